/*
 * Fetches a category's article list as JSON and turns each entry of its Items array into a
 * NewsDto_THEM. GetNewsFromJsonByPage asks for one numbered page, while GetNewsFromPage asks for
 * the category's listing without a page number. Both then read the same fields in the same order
 * and store the response's Count in mcount, which each call overwrites.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto_THEM;
import qi.corp.vovnews.news.json.JSONParser;

public class Chuyenmu_phantrangtrong {
	private String url = "http://data.vov.vn/chuyenmuc";
	private String url_1 = "http://data.vov.vn/chuyenmuc";
	private int mcount;
	// JSON Node names
	private static final String TAG_ITEMS = "Items";
	private static final String TAG_DISTRIBUTIONID = "DistributionID";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_DECRIPTION = "Description";
	private static final String TAG_AVATAR = "Avatar";
	private static final String TAG_ORIGINURL = "OriginUrl";
	private static final String TAG_DATE = "DistributionDate";

	public List<NewsDto_THEM> GetNewsFromJsonByPage(int catId, int page) {
		List<NewsDto_THEM> listNews = new ArrayList<NewsDto_THEM>();
		// Creating JSON Parser instance
		JSONParser jParser = new JSONParser();

		// Page URL pattern: catId 12 and page 3 give the base plus "/12/trang3.vov". The local
		// variable hides the field of the same name.
		String url = this.url + "/" + catId + "/trang" + page + ".vov";

		// getting JSON from URL
		JSONObject json = jParser.getJSONFromUrl(url);
		// Count is read in its own try, so a missing Count is only printed and parsing of Items
		// still goes ahead.
		try {
			mcount = json.getInt("Count");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Any exception here, including a non-numeric DistributionID, ends the loop. The entries
		// added before it stay in the list, so the caller may get a partial page.
		try {
			JSONArray jarr = json.getJSONArray(TAG_ITEMS);
			for (int i = 0; i < jarr.length(); i++) {
				NewsDto_THEM news = new NewsDto_THEM();
				JSONObject explrObject = jarr.getJSONObject(i);
				// The ID is read as a string and then parsed, so a quoted number such as "42" is
				// accepted.
				news.DistributionID = Integer.valueOf(explrObject
						.getString(TAG_DISTRIBUTIONID));
				news.title = explrObject.getString(TAG_TITLE);
				news.Description = explrObject.getString(TAG_DECRIPTION);
				news.Avatar = explrObject.getString(TAG_AVATAR);
				news.OriginUrl = explrObject.getString(TAG_ORIGINURL);
				news.DistributionDate = explrObject.getString(TAG_DATE);

				listNews.add(news);
			}
		} catch (Exception e) {
			Log.e("VOVNews_ContentData - Error: ", e.getMessage());
		}

		// Empty when Items is absent or its first entry fails to parse. It is never null.
		return listNews;
	}

	/**
	 * Same mapping as GetNewsFromJsonByPage, but the URL has no page part: catId 12 gives the base
	 * plus "/12.vov".
	 */
	public List<NewsDto_THEM> GetNewsFromPage(int catId) {
		List<NewsDto_THEM> listNews = new ArrayList<NewsDto_THEM>();
		JSONParser jParser = new JSONParser();
		String url_1 = this.url_1 + "/" + catId + ".vov";
		JSONObject json = jParser.getJSONFromUrl(url_1);
		try {
			mcount = json.getInt("Count");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// looping through all items
			JSONArray jarr = json.getJSONArray(TAG_ITEMS);
			for (int i = 0; i < jarr.length(); i++) {
				NewsDto_THEM news = new NewsDto_THEM();
				JSONObject explrObject = jarr.getJSONObject(i);
				news.DistributionID = Integer.valueOf(explrObject
						.getString(TAG_DISTRIBUTIONID));
				news.title = explrObject.getString(TAG_TITLE);
				news.Description = explrObject.getString(TAG_DECRIPTION);
				news.Avatar = explrObject.getString(TAG_AVATAR);
				news.OriginUrl = explrObject.getString(TAG_ORIGINURL);
				news.DistributionDate = explrObject.getString(TAG_DATE);

				listNews.add(news);
			}
		} catch (Exception e) {
			Log.e("VOVNews_ContentData - Error: ", e.getMessage());
		}

		return listNews;
	}
}
