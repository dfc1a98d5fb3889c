/*
 * Loads news items for a category in two ways: the full list from one endpoint, or one page from
 * another whose path holds the category and page number. Both map array elements to NewsDto with
 * id, title, summary, image URL, last update and author, and both block the calling thread. The
 * paged call also stores the response's Count in a field.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVNews_ContentData {

	// url to get json content
	private String url = "http://203.0.113.10:8998/VOVNewsContent.aspx";
	/**
	 * Base for the paged request; the category and page are added as path segments.
	 */
	private String url_1 = "http://data.news.example/chuyenmuc";
	//JSON Node names
	private static final String TAG_NEWS ="VOVNews_GetJsonNewsContent";
	private static final String TAG_NEWS_1 ="VOVNews_GetJsonNewsContentByPage";
	private static final String TAG_CONTENT_NEWS ="ContentNew";
	private static final String TAG_ID = "Id";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_SUMMARY ="Summary";
	private static final String TAG_IMAGE_URL ="ImageUrl";
	private static final String TAG_LAST_UPDATE = "LastUpdate";
	private static final String TAG_AUTHOR ="Author";
	
	/**
	 * Set only by GetNewsFromJsonByPage; keeps its previous value when Count is missing.
	 */
	private int mcount;
	public List<NewsDto> GetNewsFromJson(int catId){
		List<NewsDto> listNews =  new ArrayList<NewsDto>();
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// For example catId 4 gives base + "?CategoryId=4"; the field itself is not changed.
		String url = this.url.concat("?CategoryId="+catId);
		// getting JSON string from URL
		JSONObject json = parser.getJSONFromUrl(url);
		
		try {
			// The full list and the paged list are read from different array keys, TAG_NEWS and
			// TAG_NEWS_1.
			JSONArray jarr = json.getJSONArray(TAG_NEWS);
			for (int i=0; i< jarr.length(); i++){
				NewsDto news = new NewsDto();
				JSONObject item = jarr.getJSONObject(i);
				news.id = Integer.valueOf(item.getString(TAG_ID));
				news.title = item.getString(TAG_TITLE);
				news.summary = item.getString(TAG_SUMMARY);
				news.imageUrl = item.getString(TAG_IMAGE_URL);
				news.lastUpdate = item.getString(TAG_LAST_UPDATE);
				news.author = item.getString(TAG_AUTHOR);
				listNews.add(news);
			}
			
		}catch (Exception e) {
			Log.e("VOVNews_ContentData - Error: ", e.getMessage());
		}
		// Never null; empty or partial when reading fails.
		return listNews;
	}
	public List<NewsDto> GetNewsFromJsonByPage(int catId, int page){
		List<NewsDto> listNews =  new ArrayList<NewsDto>();
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// For example catId 4 and page 2 give base + "/4/2".
		String url_1 = this.url_1.concat("/"+catId+"/"+page);
		// getting JSON string from URL
		JSONObject json = parser.getJSONFromUrl(url_1);
		
		try {
			// Has its own try so that a missing Count does not prevent the items from being read.
			mcount = json.getInt("Count");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		
		try {
			// Uses the paged array key; a response with the other key yields an empty list.
			JSONArray jarr = json.getJSONArray(TAG_NEWS_1);
			for (int i=0; i< jarr.length(); i++){
				NewsDto news = new NewsDto();
				JSONObject item = jarr.getJSONObject(i);
				news.id = Integer.valueOf(item.getString(TAG_ID));
				news.title = item.getString(TAG_TITLE);
				news.summary = item.getString(TAG_SUMMARY);
				news.imageUrl = item.getString(TAG_IMAGE_URL);
				news.lastUpdate = item.getString(TAG_LAST_UPDATE);
				news.author = item.getString(TAG_AUTHOR);
				listNews.add(news);
			}
			
		}catch (Exception e) {
			Log.e("VOVNews_ContentData - Error: ", e.getMessage());
		}
		// Never null; items before a failing element are kept.
		return listNews;
	}
}
