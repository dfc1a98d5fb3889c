/*
 * Fetches the full detail of one article by id and copies its top-level fields into a
 * NewsDto_THEM. The id becomes part of the URL path, and the call blocks the calling thread.
 * Failures are logged, and the method returns null or the object built so far.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto_THEM;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVNews_ContentDetailData {
	
	// url to get json content
	private String url = "http://data.news.example/tinbai";
	//JSON Node names
	private static final String TAG_TITLE = "Title";
	private static final String TAG_DECRIPTION ="Description";
	//thong tin anh
	private static final String TAG_AVATARDECRIPSTION ="AvatarDescription";
	private static final String TAG_AVARTA = "Avatar";
	//thong tin sau
	private static final String TAG_DATE = "DistributionDate";
	private static final String TAG_SOURE = "Source";
	private static final String TAG_AUTHOR = "Author";
	// thong tin content
	private static final String TAG_BODY = "Body";
	private static final String TAG_SUBTITLE = "SubTitle";
	
	
	public NewsDto_THEM GetNewsFromJson(int id){
		NewsDto_THEM news =  null;
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// For example id 42 gives base + "/42.vov".
		String url = this.url.concat("/"+id+".vov");
		// getting JSON string from URL
		JSONObject json = parser.getJSONFromUrl(url);
		try {
			// json.length() counts the top-level keys, and each pass reads the same keys from
			// json, so the returned object holds those values; with zero keys news stays null.
			for (int i=0; i< json.length(); i++){
				news = new NewsDto_THEM();
				news.title = json.getString(TAG_TITLE);
				// optString gives "" when the key is absent, so only AvatarDescription may be
				// missing without aborting; every other field uses getString and throws.
				news.AvatarDescription = json.optString(TAG_AVATARDECRIPSTION);
				news.Author = json.getString(TAG_AUTHOR);
				news.Body = json.getString(TAG_BODY);
				news.Description = json.getString(TAG_DECRIPTION);
				news.Avatar = json.getString(TAG_AVARTA);
				news.DistributionDate = json.getString(TAG_DATE);
				// Body is read a second time from the same key, so the value stays the same.
				news.Body	= json.getString(TAG_BODY);		
			}
			
		}catch (Exception e) {
			Log.e("VOVNews_ContentDetailData - Error: ", e.getMessage());
		}
		
		// Null when json has no keys or throws before the first object is created; otherwise the
		// object may lack fields read after a failure.
		return news;
	}

}
