/*
 * AsyncTask that loads the news items of one category on a background thread and maps the "Items"
 * array to NewsDto_THEM. The category id arrives as the first execute parameter and becomes part
 * of the URL path. A "Count" value is read into a field separately from the items.
 */
package qi.corp.vovnews.news.data;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto_THEM;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVNews_ContentAsynData extends AsyncTask<Integer, Void, List<NewsDto_THEM>>{
	// url to get json content
	private String url = "http://data.news.example/chuyenmuc";

	//JSON Node names
	//Array
	private static final String TAG_NEWS ="Items";
	private static final String TAG_ID = "DistributionID";
	private static final String TAG_TITLE ="Title";
	private static final String TAG_DECRIPTION ="Description";
	private static final String TAG_AVATAR ="Avatar";
	private static final String TAG_ORINGINURL = "OriginUrl";
	private static final String TAG_DISTRIBUTIONDATE = "DistributionDate";
	
	/**
	 * Holds the "Count" value from the last response; it is left unchanged when that key is
	 * missing.
	 */
	private int mcount;
	@Override
	protected List<NewsDto_THEM> doInBackground(Integer... params) {
		// Only params[0] is used; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException.
		int cat_id = params[0];
		List<NewsDto_THEM> listNews = null;
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// Writes the suffix back into the field; an AsyncTask instance executes only once, so for
		// example cat_id 12 gives base + "/12.vov".
		url = url.concat("/"+cat_id+".vov");
		Log.e("", "url:    "+url);
		// getting JSON string from URL
		JSONObject json = parser.getJSONFromUrl(url);
		
		try {
			// Has its own try so that a missing Count only prints a stack trace and does not stop
			// the item parsing below.
			mcount = json.getInt("Count");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			JSONArray jarr = json.getJSONArray(TAG_NEWS);
			int sizeArr =jarr.length(); 
			// The list is created only for a non-empty array, so the result is null when there are
			// no items or the array cannot be read.
			if( sizeArr > 0)
			{
				// 5 is only the starting capacity; the list grows to hold every item.
				listNews = new ArrayList<NewsDto_THEM>(5);
				for (int i=0; i< sizeArr; i++){
					NewsDto_THEM news = new NewsDto_THEM();
					JSONObject item = jarr.getJSONObject(i);
					news.DistributionID = Integer.valueOf(item.getString(TAG_ID));
					news.title = item.getString(TAG_TITLE);	
					news.Description = item.getString(TAG_DECRIPTION);
					news.Avatar	= item.getString(TAG_AVATAR);
					news.OriginUrl = item.getString(TAG_ORINGINURL);
					news.DistributionDate = item.getString(TAG_DISTRIBUTIONDATE);			
					listNews.add(news);
				}
			}
			
		}catch (Exception e) {
			Log.e("VOVNews_ContentData - Error: ", e.getMessage());
		}
		// Null or a list with at least one item; an error partway through keeps the items built
		// before it.
		return listNews;
	}

}
