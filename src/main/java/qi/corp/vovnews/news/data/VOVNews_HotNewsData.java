/*
 * Loads the hot news list and maps the "VOVNews_GetJsonHotNews" array to NewsDto items with id,
 * title, summary, image URL, last update and author. The request takes no parameters and runs on
 * the calling thread. Failures are logged and return the items read so far.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVNews_HotNewsData {
	// url to get json content
	private String url = "http://203.0.113.10:8998/VOVNewsHotNews.aspx";
	
	//JSON Node names
	private static final String TAG_HOT_NEWS ="VOVNews_GetJsonHotNews";
	private static final String TAG_ID = "Id";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_SUMMARY ="Summary";
	private static final String TAG_IMG_URL ="ImageUrl";
	private static final String TAG_LAST_UPDATE = "LastUpdate";
	private static final String TAG_AUTHOR = "Author";
	
	public List<NewsDto> GetHotNewsFromJson(){
		// 5 is only the starting capacity; more items still fit.
		List<NewsDto> listNews =  new ArrayList<NewsDto>(5);
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// getting JSON string from URL
		JSONObject json = parser.getJSONFromUrl(url);
		
		try {
			JSONArray jarr = json.getJSONArray(TAG_HOT_NEWS);
			for (int i=0; i< jarr.length(); i++){
				NewsDto news = new NewsDto();
				JSONObject item = jarr.getJSONObject(i);
				// The id is parsed from a string; a non-numeric value ends the loop at that item.
				news.id = Integer.valueOf(item.getString(TAG_ID));
				news.summary = item.getString(TAG_SUMMARY);
				news.title = item.getString(TAG_TITLE);
				news.imageUrl = item.getString(TAG_IMG_URL);
				news.lastUpdate = item.getString(TAG_LAST_UPDATE);
				news.author = item.getString(TAG_AUTHOR);
				listNews.add(news);
			}
		}catch (Exception e) {
			Log.e("Error: ", e.getMessage());
		}
		
		// Never null: empty when the fetch or the array lookup fails.
		return listNews;
	}
}
