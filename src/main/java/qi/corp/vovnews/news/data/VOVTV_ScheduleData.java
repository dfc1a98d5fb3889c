/*
 * Downloads the TV schedule from a fixed address through JSONParser. It converts each element of
 * its schedule array into a ScheduleDto holding id, publish time and title, in array order.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.ScheduleDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVTV_ScheduleData {
	// (JSON name for files)
	private static final String TAG_SCHEDULE = "VOVTV_Schedule";
	private static final String TAG_ID = "Id";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_TIME_PUBLIC = "TimePublic";

	private String url = "http://203.0.113.10:8998/VOVTVSchedule.aspx";

	public List<ScheduleDto> GetScheduleFromJson() {
		List<ScheduleDto> listSchedule = new ArrayList<ScheduleDto>();
		JSONParser parser = new JSONParser();
		// Getting JSON from URL
		JSONObject json = parser.getJSONFromUrl(url);
		try {
			// A response without this array key throws at once and yields an empty list.
			JSONArray jarray = json.getJSONArray(TAG_SCHEDULE);

			for (int i = 0; i < jarray.length(); i++) {
				ScheduleDto schedule = new ScheduleDto();
				JSONObject item = jarray.getJSONObject(i);
				// The id arrives as a string, so a non-numeric value throws and the catch below
				// returns the entries already added.
				schedule.id = Integer.valueOf(item.getString(TAG_ID));
				schedule.timePublic = item.getString(TAG_TIME_PUBLIC);
				schedule.title = item.getString(TAG_TITLE);

				listSchedule.add(schedule);
			}

			return listSchedule;
		} catch (Exception e) {
			Log.e("VOVtv_ScheduleData - Error: ", e.getMessage());
			e.printStackTrace();
		}

		return listSchedule;
	}
}
