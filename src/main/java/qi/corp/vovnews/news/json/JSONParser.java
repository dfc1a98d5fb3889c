/*
 * Shared HTTP fetch for the JSON feeds. getStringFromUrl downloads a body, and getJSONFromUrl
 * wraps it in a JSONObject, turning any network, status or parse error into a logged empty object.
 */
package qi.corp.vovnews.news.json;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL with a plain GET and parses the body as a JSON object. On any failure the result
 * is an empty object, so the callers' getJSONArray/getInt throw JSONException into their catches.
 */
public class JSONParser {
	private static final String TAG = "JSONParser";

	public JSONObject getJSONFromUrl(String url) {
		try {
			return new JSONObject(getStringFromUrl(url));
		} catch (Exception e) {
			Log.e(TAG, "Error getting " + url + ": " + e);
			return new JSONObject();
		}
	}

	/**
	 * Reads the body of a GET as UTF-8; a status other than 200 throws.
	 */
	static String getStringFromUrl(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getResponseCode sends the request and waits for the status, so the timeouts above
			// apply from this point.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
