/*
 * Downloads VOV3 news items for one category and maps each element of the "VOV3_News" array onto a
 * NewsDto. The category id goes into the query string and the fetch runs on the calling thread.
 * Any error stops the loop and returns the items built before it.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOV3_NewsData {
	// url to get json content
	private String url = "http://203.0.113.10:8998/VOV3News.aspx";
	//JSON Node names
	private static final String TAG_NEWS ="VOV3_News";
	private static final String TAG_ID = "Id";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_SUMMARY ="Summary";
	private static final String TAG_IMAGE_URL ="ImageUrl";
	private static final String TAG_FOLDER ="Folder";
	private static final String TAG_FILE_NAME ="FileName";
	
	public List<NewsDto> GetNewsFromJson(int catId){
		List<NewsDto> listNews =  new ArrayList<NewsDto>();
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// The local url shadows the field, so the base stays unchanged across calls; for example
		// catId 5 gives base + "?CategoryId=5".
		String url = this.url.concat("?CategoryId="+catId);
		// getting JSON string from URL
		JSONObject json = parser.getJSONFromUrl(url);
		
		try {
			JSONArray jarr = json.getJSONArray(TAG_NEWS);
			for (int i=0; i< jarr.length(); i++){
				NewsDto news = new NewsDto();
				JSONObject item = jarr.getJSONObject(i);
				// Id arrives as a string and is parsed; a non-numeric value throws
				// NumberFormatException, which ends the loop at that item.
				news.id = Integer.valueOf(item.getString(TAG_ID));
				news.title = item.getString(TAG_TITLE);
				news.summary = item.getString(TAG_SUMMARY);
				news.imageUrl = item.getString(TAG_IMAGE_URL);
				news.Folder = item.getString(TAG_FOLDER);
				news.FileName = item.getString(TAG_FILE_NAME);
				listNews.add(news);
			}
		}catch (Exception e) {
			Log.e("Error: ", e.getMessage());
		}
		
		// Never null: the list is empty when the fetch or the array lookup fails, and partial when
		// a later item fails.
		return listNews;
	}
}
