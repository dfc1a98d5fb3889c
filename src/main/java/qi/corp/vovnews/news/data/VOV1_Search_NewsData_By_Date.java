/*
 * Searches the first service's news for one category on a chosen date. It maps the VOV1_News array
 * of the response into NewsDto objects, field by field, in the same way as VOV1_NewsData, but it
 * calls a different page with an extra date parameter. An error logs and returns the items
 * collected so far.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOV1_Search_NewsData_By_Date {
	private String url = "http://203.0.113.10:8998/Copy_of_VOV1News.aspx";

	private static final String TAG_NEWS = "VOV1_News";
	private static final String TAG_ID = "Id";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_SUMMARY = "Summary";
	private static final String TAG_IMAGE_URL = "ImageUrl";
	private static final String TAG_FOLDER = "Folder";
	private static final String TAG_FILE_NAME = "FileName";

	public List<NewsDto> GetNewsAndSearchFromJson(int CategoryId,
			String DateSelected) {
		List<NewsDto> listNews = new ArrayList<NewsDto>();
		JSONParser jParser = new JSONParser();
		// DateSelected is added exactly as given, with no URL encoding, so the caller must pass
		// text that is already safe in a query. CategoryId 5 and "x" give
		// "?CategoryId=5&DateSelected=x".
		String url = this.url + "?CategoryId=" + CategoryId + "&DateSelected="
				+ DateSelected;
		JSONObject json = jParser.getJSONFromUrl(url);
		try {
			JSONArray jarr = json.getJSONArray(TAG_NEWS);
			for (int i = 0; i < jarr.length(); i++) {
				NewsDto news = new NewsDto();
				JSONObject explrObject = jarr.getJSONObject(i);
				// A non-numeric Id throws here. The items added before it are kept, and the loop
				// stops.
				news.id = Integer.valueOf(explrObject.getString(TAG_ID));
				news.title = explrObject.getString(TAG_TITLE);
				news.summary = explrObject.getString(TAG_SUMMARY);
				news.imageUrl = explrObject.getString(TAG_IMAGE_URL);
				news.Folder = explrObject.getString(TAG_FOLDER);
				news.FileName = explrObject.getString(TAG_FILE_NAME);
				listNews.add(news);
			}
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
		}
		// Never null. It is empty when the search returns no VOV1_News array.
		return listNews;
	}
}
