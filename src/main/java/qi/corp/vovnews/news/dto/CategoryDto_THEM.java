/*
 * Plain record of one feed category with public fields. The three getters return id, name and
 * parentID unchanged, and the other fields have no accessors.
 */
package qi.corp.vovnews.news.dto;

/**
 * Holder for one category of the news feed; parentID is "0" for a top-level category.
 */
public class CategoryDto_THEM {
	public int id;

	public String name;

	public String description;

	public String realUrl;

	public String order;

	public String avatar;

	public String level;

	public String parentID;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentID() {
		return parentID;
	}
}
