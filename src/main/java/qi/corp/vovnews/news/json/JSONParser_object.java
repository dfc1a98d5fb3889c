/*
 * Reuses JSONParser's package-private download helper, so timeouts, status handling and UTF-8
 * decoding are the same; errors are logged under this class's own tag.
 */
package qi.corp.vovnews.news.json;

import android.util.Log;

import org.json.JSONArray;

/**
 * Same fetch as JSONParser for feeds whose body is a JSON array. On any failure the result is an
 * empty array.
 */
public class JSONParser_object {
	private static final String TAG = "JSONParser_object";

	public JSONArray getJSONFromUrl(String url) {
		try {
			return new JSONArray(JSONParser.getStringFromUrl(url));
		} catch (Exception e) {
			Log.e(TAG, "Error getting " + url + ": " + e);
			return new JSONArray();
		}
	}
}
