/*
 * Fetches the live VOV3 schedule object and flattens it into one string of two time:title pairs
 * joined by "###". A single call does a blocking fetch through JSONParser and returns an empty
 * string when reading the object fails.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import org.json.JSONObject;

import qi.corp.vovnews.news.json.JSONParser;

public class VOV3_CurrentScheduleData {

	// url to get json content
	private String url = "http://203.0.113.10:8998/VOV3ScheduleOnline.aspx";
	// JSON Node names: scheduler live VOV3
		private static final String TAG_CURRENT_SCHEDULE ="VOV3_CurrentScheduleOnline";
		private static final String TAG_TIME_1 = "giophat1";
		private static final String TAG_CURRENT_PLAY ="dangphat";
		private static final String TAG_TIME_2= "giophat2";
		private static final String TAG_NEXT_PLAY = "tieptheo";
		
		public String GetCurrentSchedule(){
			JSONParser parser = new JSONParser();
			// getting JSON string from URL
			JSONObject json = parser.getJSONFromUrl(url);
			StringBuilder strCurrent =  new StringBuilder();
			 // The whole line is built in one append, so the result is either complete or empty,
			 // never half-filled.
			 try {
				
				 JSONObject item = json.getJSONObject(TAG_CURRENT_SCHEDULE);
				 // item.get returns Object, and concatenation calls its toString; for example
				 // "08:00", "A", "09:00", "B" gives "08:00:A###09:00:B". If any key is missing,
				 // get throws before append runs.
				 strCurrent.append(item.get(TAG_TIME_1)+":"+item.get(TAG_CURRENT_PLAY)+"###"+item.get(TAG_TIME_2)+":"+item.get(TAG_NEXT_PLAY));
			}catch (Exception e) {
				// A missing key also lands here, and so does a null json, which makes
				// getJSONObject throw NullPointerException; the caller then receives "".
				Log.e("Error: ", e.getMessage());
			}
			
			return strCurrent.toString();
		}
}
