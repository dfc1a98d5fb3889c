/*
 * Applies the same item mapping as the per-category news loader to a separate endpoint that also
 * filters by date, producing NewsDto items from the "VOV3_News" array. The URL is built from the
 * category id and the date string. The fetch is synchronous, and items are parsed one by one until
 * the end or the first error.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOV3_Search_NewsData_By_Date {

	
		// url to get json content
		private String url = "http://203.0.113.10:8998/Copy_of_VOV3News.aspx";
		//JSON Node names
		private static final String TAG_NEWS ="VOV3_News";
		private static final String TAG_ID = "Id";
		private static final String TAG_TITLE = "Title";
		private static final String TAG_SUMMARY ="Summary";
		private static final String TAG_IMAGE_URL ="ImageUrl";
		private static final String TAG_FOLDER ="Folder";
		private static final String TAG_FILE_NAME ="FileName";
		
		public List<NewsDto> GetNewsAndSearchFromJson(int id, String dateTime){
			List<NewsDto> listNews =  new ArrayList<NewsDto>();
			// Creating JSON Parser
			JSONParser parser = new JSONParser();
			// dateTime is appended as given, with no encoding, so callers must pass text that is
			// already valid in a query; for example id 3 and "2020-01-01" give base +
			// "?CategoryId=3&DateSelected=2020-01-01".
			String url = this.url.concat("?CategoryId="+id+"&DateSelected="+dateTime);
			// getting JSON string from URL
			JSONObject json = parser.getJSONFromUrl(url);
			
			try {
				JSONArray jarr = json.getJSONArray(TAG_NEWS);
				for (int i=0; i< jarr.length(); i++){
					NewsDto news = new NewsDto();
					JSONObject item = jarr.getJSONObject(i);
					// Every field uses getString, so a missing key throws and drops that item and
					// all later ones.
					news.id = Integer.valueOf(item.getString(TAG_ID));
					news.title = item.getString(TAG_TITLE);
					news.summary = item.getString(TAG_SUMMARY);
					news.imageUrl = item.getString(TAG_IMAGE_URL);
					news.Folder = item.getString(TAG_FOLDER);
					news.FileName = item.getString(TAG_FILE_NAME);
					listNews.add(news);
				}
			}catch (Exception e) {
				Log.e("Error: ", e.getMessage());
			}
			
			// Never null: empty when nothing could be read, otherwise holding the items read
			// before any failure.
			return listNews;
		}
	}
