/*
 * Downloads the current-schedule JSON from a fixed address through JSONParser and turns its
 * schedule object into one Vietnamese sentence. The sentence names the program now showing, then
 * the next program's start time and title.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import org.json.JSONObject;

import qi.corp.vovnews.news.json.JSONParser;

public class VOVTV_CurrentScheduleData {
	private static final String TAG_CURRENT_SCHEDULE = "VOVTV_CurrentScheduleOnline";
	private static final String TAG_CURRENT_PLAY = "Ctdangphat";
	private static final String TAG_TIME_1 = "Giodangphat";
	private static final String TAG_TIME_2 = "Giophattieptheo";
	private static final String TAG_NEXT_PLAY = "Cttieptheo";
	private String url = "http://203.0.113.10:8998/VOVTVScheduleOnline.aspx";

	public String VOVTV_GetCurrentSchedule() {
		JSONParser parser = new JSONParser();
		// Getting JSON from URL
		JSONObject json = parser.getJSONFromUrl(url);
		StringBuilder strCurrentItem = new StringBuilder();
		try {
			JSONObject items = json.getJSONObject(TAG_CURRENT_SCHEDULE);
			// The whole sentence is concatenated before append runs, so a missing key throws
			// before anything is added. A JSON error such as that is logged, and the method then
			// returns an empty string.
			if (items.length() > 0) {

				strCurrentItem.append("Bạn đang xem chương trình: "
						+ items.getString(TAG_CURRENT_PLAY)
						+ "; Chương trình tiếp theo: "
						+ items.getString(TAG_TIME_2) + ":"
						+ items.getString(TAG_NEXT_PLAY));
			}
		} catch (Exception e) {
			Log.e("VOVTV_CurrentScheduleData - Error: ", e.getMessage());
			e.printStackTrace();
		}

		return strCurrentItem.toString();
	}
}
