/*
 * Gets the first service's programme schedule and maps each entry of the VOV1_Schedule array into
 * a ScheduleDto holding an id, a publish time string and a title. Entries are added in the order
 * they appear in the array. An exception logs and returns what was parsed before it.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.ScheduleDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOV1_ScheduleData {
	private String url = "http://203.0.113.10:8998/VOV1Schedule.aspx";
	private static final String TAG_SCHEDULE = "VOV1_Schedule";
	private static final String TAG_ID = "Id";
	private static final String TAG_TIME_PUBLIC = "TimePublic";
	private static final String TAG_TITLE = "Title";

	public List<ScheduleDto> GetScheduleFromJson() {
		List<ScheduleDto> listSchedule = new ArrayList<ScheduleDto>();
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url);
		try {
			JSONArray JSchedule = json.getJSONArray(TAG_SCHEDULE);
			for (int i = 0; i < JSchedule.length(); i++) {
				ScheduleDto schedule = new ScheduleDto();
				JSONObject explrObject = JSchedule.getJSONObject(i);
				// A non-numeric Id ends the loop at this entry, because the catch is outside the
				// loop.
				schedule.id = Integer.valueOf(explrObject.getString(TAG_ID));
				// TimePublic is kept as a raw string. Nothing here parses or checks it.
				schedule.timePublic = explrObject.getString(TAG_TIME_PUBLIC);
				schedule.title = explrObject.getString(TAG_TITLE);
				listSchedule.add(schedule);
			}
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
		}
		// Never null. It is empty when the array is missing.
		return listSchedule;
	}
}
