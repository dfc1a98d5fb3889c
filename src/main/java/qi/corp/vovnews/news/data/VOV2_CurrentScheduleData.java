/*
 * Reads the second service's now-playing information into a four-slot array. The slots hold, in
 * order, the values for Ctdangphat, Giodangphat, Cttieptheo and Giophattieptheo.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import org.json.JSONObject;

import qi.corp.vovnews.news.json.JSONParser;

public class VOV2_CurrentScheduleData {
	private String url = "http://203.0.113.10:8998/VOV2ScheduleOnline.aspx";
	private static final String TAG_CURRENT_SCHEDULE = "VOV2_CurrentScheduleOnline";
	private static final String TAG_CURRENT_PLAY = "Ctdangphat";
	private static final String TAG_TIME_1 = "Giodangphat";
	private static final String TAG_NEXT_PLAY = "Cttieptheo";
	private static final String TAG_TIME_2 = "Giophattieptheo";
		
	public String[] GetCurrentSchedule()
	{
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url); 
		// Always has length 4, even on failure, so callers can index it safely but must expect
		// null elements.
		String[] strCurrentItem = new String[4];
		try {
			JSONObject jCurrentScheduleOnline = json.getJSONObject(TAG_CURRENT_SCHEDULE);
			// An empty object leaves every slot null. A missing key throws part-way through, so
			// slots filled before it keep their values and later ones stay null.
			if (jCurrentScheduleOnline.length() > 0) {
				strCurrentItem[0] = jCurrentScheduleOnline.getString(TAG_CURRENT_PLAY);
				strCurrentItem[1] = jCurrentScheduleOnline.getString(TAG_TIME_1);
				strCurrentItem[2] = jCurrentScheduleOnline.getString(TAG_NEXT_PLAY);
				strCurrentItem[3] = jCurrentScheduleOnline.getString(TAG_TIME_2);
			}
		} catch (Exception e) {
			Log.e("VOV2_CurrentScheduleData - Error: ",e.getMessage());
		}
		return strCurrentItem;
	}
}
