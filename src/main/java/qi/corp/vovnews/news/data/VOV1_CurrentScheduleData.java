/*
 * Asks the service what is playing now and what plays next, and packs the four values into one
 * string. The string looks like "time1:current###time2:next", so a caller can split it on "###"
 * and then on the first ":".
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import org.json.JSONObject;

import qi.corp.vovnews.news.json.JSONParser;

public class VOV1_CurrentScheduleData {
	private String url = "http://203.0.113.10:8998/VOV1ScheduleOnline.aspx";
	private static final String TAG_CURRENT_SCHEDULE = "VOV1_CurrentScheduleOnline";
	private static final String TAG_CURRENT_PLAY = "dangphat";
	private static final String TAG_NEXT_PLAY = "tieptheo";
	private static final String TAG_TIME_1 = "giophat1";
	private static final String TAG_TIME_2 = "giophat2";

	public String GetCurrentSchedule() {
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url);
		StringBuilder strCurrent = new StringBuilder();
		try {
			JSONObject jCurrentScheduleOnline = json
					.getJSONObject(TAG_CURRENT_SCHEDULE);
			// The whole argument is built before append runs. If any key is missing, get throws
			// and nothing is appended, so the method returns an empty string rather than a
			// half-filled one. Example: "08:00", "News", "09:00", "Music" give
			// "08:00:News###09:00:Music".
			strCurrent.append(jCurrentScheduleOnline.get(TAG_TIME_1) + ":"
					+ jCurrentScheduleOnline.get(TAG_CURRENT_PLAY) + "###"
					+ jCurrentScheduleOnline.get(TAG_TIME_2)
					+ ":"
					+ jCurrentScheduleOnline.get(TAG_NEXT_PLAY));
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
		}
		return strCurrent.toString();
	}
}
