/*
 * Plain holder for one news item, with public fields plus accessors, filled by VOVTV_NewsData from
 * the service JSON or through either constructor. Both constructors copy every argument into its
 * field and differ only in whether id is given. Every field except id also has a setter.
 */
package qi.corp.vovnews.news.dto;

public class NewsDto {
	public int id;

	public String title;

	public String summary;

	public String contentNews;

	/**
	 * When filled by VOVTV_NewsData this is already a full address with the image name
	 * percent-encoded.
	 */
	public String imageUrl;

	public String dateTime;

	public String videoDuration;

	/**
	 * Whole number, which VOVTV_NewsData parses from a JSON string with Integer.parseInt.
	 */
	public int readTime;

	public String lastUpdate;

	public String Folder;

	/**
	 * VOVTV_NewsData stores this value already passed through Uri.encode, so encoding it again
	 * would double-escape its percent signs.
	 */
	public String FileName;

	public String author;

	public String UrlSource;

	public NewsDto() {
	}

	/**
	 * Leaves id at its default of 0, so items built this way cannot be told apart by id.
	 */
	public NewsDto(String title, String summary, String contentNews,
			String imageUrl, String videoDuration, int readTime,
			String lastUpdate, String folder, String fileName, String author,
			String urlSource, String dateTime) {
		this.title = title;
		this.summary = summary;
		this.contentNews = contentNews;
		this.imageUrl = imageUrl;
		this.videoDuration = videoDuration;
		this.readTime = readTime;
		this.lastUpdate = lastUpdate;
		this.Folder = folder;
		this.FileName = fileName;
		this.author = author;
		this.UrlSource = urlSource;
		this.dateTime = dateTime;
	}

	public NewsDto(int id, String title, String summary, String contentNews,
			String imageUrl, String videoDuration, int readTime,
			String lastUpdate, String folder, String fileName, String author,
			String UrlSource, String dateTime) {
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.contentNews = contentNews;
		this.imageUrl = imageUrl;
		this.videoDuration = videoDuration;
		this.readTime = readTime;
		this.lastUpdate = lastUpdate;
		this.Folder = folder;
		this.FileName = fileName;
		this.author = author;
		this.UrlSource = UrlSource;
		this.dateTime = dateTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getUrlSource() {
		return UrlSource;
	}

	public void setUrlSource(String urlSource) {
		UrlSource = urlSource;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContentNews() {
		return contentNews;
	}

	public void setContentNews(String contentNews) {
		this.contentNews = contentNews;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}

	public int getReadTime() {
		return readTime;
	}

	public void setReadTime(int readTime) {
		this.readTime = readTime;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getFolder() {
		return Folder;
	}

	public void setFolder(String folder) {
		this.Folder = folder;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		this.FileName = fileName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String _author) {
		this.author = _author;
	}

	/**
	 * id has no setter and is set only through the public field or the id-taking constructor.
	 */
	public int getId() {
		return id;
	}
}
