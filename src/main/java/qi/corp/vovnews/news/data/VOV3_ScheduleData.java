/*
 * Reads the VOV3 broadcast schedule as a list of ScheduleDto, one per element of the
 * "VOV3_Schedule" array, each with id, title and publish time. The request takes no parameters and
 * blocks the calling thread. Errors are logged and end parsing early.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.ScheduleDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOV3_ScheduleData {
	// url to get json content
	private String url = "http://203.0.113.10:8998/VOV3Schedule.aspx";
	// JSON Node names: scheduler live VOV3
	private static final String TAG_SCHEDULE ="VOV3_Schedule";
	private static final String TAG_ID = "Id";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_TIME_PUBLIC ="TimePublic";
	
	public  List<ScheduleDto> GetScheduleFromJson(){
		List<ScheduleDto> listSchedule =  new ArrayList<ScheduleDto>();
		JSONParser parser = new JSONParser();
		// getting JSON string from URL
		JSONObject json = parser.getJSONFromUrl(url);
		try {
			
			JSONArray jarray = json.getJSONArray(TAG_SCHEDULE);
			for (int i = 0;i < jarray.length();i++){
				ScheduleDto schedule = new ScheduleDto();
				JSONObject item = jarray.getJSONObject(i);
				// The id is a string in the JSON and is parsed to int; a non-numeric id aborts the
				// rest of the array.
				schedule.id= Integer.valueOf(item.getString(TAG_ID));
				schedule.timePublic = item.getString(TAG_TIME_PUBLIC);
				schedule.title = item.getString(TAG_TITLE);
				listSchedule.add(schedule);
			}
			
			
		}catch (Exception e) {
			// Covers a null json, a missing array key, missing fields and bad ids alike.
			Log.e("Error: ", e.getMessage());
		}
		
		// Never null; the items parsed before an error stay in the list.
		return listSchedule;
	}
}
