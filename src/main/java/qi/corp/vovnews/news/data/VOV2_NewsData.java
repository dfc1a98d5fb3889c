/*
 * Loads a category's news items from the second service and builds a media location for each:
 * Folder becomes a full base URL and FileName an encoded name. Title and id are copied as
 * received. Summary and image are not read, so they stay at NewsDto's defaults. An error logs and
 * returns the items built so far.
 */
package qi.corp.vovnews.news.data;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.json.JSONParser;

/* Data for VOV2_News page
 * 
 * */
public class VOV2_NewsData {
	private String url = "http://203.0.113.10:8998/VOV2News.aspx";

	private static final String TAG_NEWS = "VOV2_News";
	private static final String TAG_ID = "Id";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_FOLDER = "Folder";
	private static final String TAG_FILE_NAME = "FileName";

	public VOV2_NewsData() {
	}

	public List<NewsDto> GetNewsFromJson(int CategoryId) {

		List<NewsDto> listNews = new ArrayList<NewsDto>();
		JSONParser jParser = new JSONParser();
		// CategoryId 7 adds "?CategoryId=7" to the base page.
		String url = this.url + "?CategoryId=" + CategoryId;

		JSONObject json = jParser.getJSONFromUrl(url);
		try {
			JSONArray jarr = json.getJSONArray(TAG_NEWS);
			for (int i = 0; i < jarr.length(); i++) {
				NewsDto news = new NewsDto();
				JSONObject explrObject = jarr.getJSONObject(i);
				news.id = Integer.valueOf(explrObject.getString(TAG_ID));
				news.title = explrObject.getString(TAG_TITLE);
				// Backslashes are first turned into "/". Then "/" is passed as an allowed
				// character, so folder separators survive while other characters are escaped. For
				// example, "a b\c" becomes "a%20b/c" after the fixed prefix.
				news.Folder = "http://vov2.vn:1953/vov2/"
						+ Uri.encode(explrObject.getString(TAG_FOLDER).replace(
								"\\", "/"), "/");
				// The file name is encoded on its own, so a "/" inside it would become %2F.
				news.FileName = Uri.encode(explrObject.getString(TAG_FILE_NAME));
				listNews.add(news);
			}
		} catch (Exception e) {
			Log.e("VOV2_NewsData - Error: ", e.getMessage());
		}
		// Never null. It is empty when the VOV2_News array is missing or its first entry fails.
		return listNews;
	}
}
