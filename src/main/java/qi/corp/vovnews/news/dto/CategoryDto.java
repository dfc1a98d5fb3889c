/*
 * Plain mutable record of a category's id, name and mobile image address.
 */
package qi.corp.vovnews.news.dto;

/**
 * Holder for one station or news category; the data classes assign the fields directly.
 */
public class CategoryDto {
	public int id;

	public String name;

	public String mobileImgUrl;
}
