/*
 * Plain holder for a news article with distribution id, description, avatar image, origin address,
 * author, body, source and distribution date. All of these are public and also reachable through
 * getters and setters. One constructor takes every field, while the other omits the id and leaves
 * it 0. toString prints all nine fields.
 */
package qi.corp.vovnews.news.dto;

public class NewsDto_THEM {

	/**
	 * Integer identifier, which is 0 when the id-less constructor is used or nothing is assigned.
	 */
	public int DistributionID;

	public String title;

	public String Description;

	public String Avatar;

	public String AvatarDescription;

	public String OriginUrl;

	public String Author;

	public String Body;

	public String Source;

	public String DistributionDate;

	public NewsDto_THEM() {
	}

	/**
	 * Assigns each argument to its field. The capitalised fields need no this prefix because no
	 * parameter shares their exact names, while title does.
	 */
	public NewsDto_THEM(int distributionID, String title, String description,
			String avatar, String originUrl, String author, String body,
			String source, String distributionDate) {
		super();
		DistributionID = distributionID;
		this.title = title;
		Description = description;
		Avatar = avatar;
		OriginUrl = originUrl;
		Author = author;
		Body = body;
		Source = source;
		DistributionDate = distributionDate;
	}

	/**
	 * Without an id argument, DistributionID keeps its default 0.
	 */
	public NewsDto_THEM(String title, String description, String avatar,
			String originUrl, String author, String body, String source,
			String distributionDate) {
		super();
		this.title = title;
		Description = description;
		Avatar = avatar;
		OriginUrl = originUrl;
		Author = author;
		Body = body;
		Source = source;
		DistributionDate = distributionDate;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String body) {
		Body = body;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public int getDistributionID() {
		return DistributionID;
	}

	public void setDistributionID(int distributionID) {
		DistributionID = distributionID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getOriginUrl() {
		return OriginUrl;
	}

	public void setOriginUrl(String originUrl) {
		OriginUrl = originUrl;
	}

	public String getDistributionDate() {
		return DistributionDate;
	}

	public void setDistributionDate(String distributionDate) {
		DistributionDate = distributionDate;
	}

	/**
	 * Null fields print as the text null, and Body is printed in full, so the result can be as
	 * long as the article.
	 */
	@Override
	public String toString() {
		return "NewsDto_THEM [DistributionID=" + DistributionID + ", title="
				+ title + ", Description=" + Description + ", Avatar="
				+ Avatar + ", OriginUrl=" + OriginUrl + ", Author=" + Author
				+ ", Body=" + Body + ", Source=" + Source
				+ ", DistributionDate=" + DistributionDate + "]";
	}

}
