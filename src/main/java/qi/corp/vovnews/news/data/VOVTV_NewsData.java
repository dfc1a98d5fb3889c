/*
 * Requests the news list for one category from a fixed service and maps each element of the
 * returned array into a NewsDto. Along the way it builds full image addresses and encodes file
 * names. The list is filled in array order and returned whether or not parsing finished.
 */
package qi.corp.vovnews.news.data;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVTV_NewsData {
	private static final String TAG_NEWS = "VOVTV_News";
	private static final String TAG_ID = "Id";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_FOLDER = "Folder";
	private static final String TAG_FILE_NAME = "FileName";
	private static final String TAG_FILE_SUMMARY = "Summary";
	private static final String TAG_FILE_IMAGEURL = "ImageUrl";
	private static final String TAG_FILE_VIDEODURETION = "VideoDuration";
	private static final String TAG_FILE_READTIME = "ReadTime";
	private static final String TAG_FILE_LASTUPDAETE = "LastUpdate";

	private String url = "http://203.0.113.10:8998/VOVTVNews.aspx";

	public List<NewsDto> GetNewsFromJson(int catId) {
		List<NewsDto> listNews = new ArrayList<NewsDto>();
		JSONParser parser = new JSONParser();
		// For catId 12 the request goes to VOVTVNews.aspx?CategoryId=12 on the same host.
		String requestUrl = url.concat("?CategoryId=" + catId);
		JSONObject json = parser.getJSONFromUrl(requestUrl);
		try {
			JSONArray jarr = json.getJSONArray(TAG_NEWS);

			for (int i = 0; i < jarr.length(); i++) {
				NewsDto news = new NewsDto();
				JSONObject item = jarr.getJSONObject(i);
				// Ids and read times arrive as strings and are parsed, so a non-numeric value
				// throws and ends the loop at that item.
				news.id = Integer.valueOf(item.getString(TAG_ID));
				news.title = item.getString(TAG_TITLE);
				news.Folder = item.getString(TAG_FOLDER).toString();

				news.summary = item.getString(TAG_FILE_SUMMARY).toString();

				// Uri.encode percent-escapes the image name, so a name such as a b.jpg becomes
				// a%20b.jpg after the fixed upload folder.
				news.imageUrl = "http://media.example:2013/UploadImages/vovtv/"
						+ Uri.encode(item.getString(TAG_FILE_IMAGEURL)
								.toString());
				news.videoDuration = item.getString(TAG_FILE_VIDEODURETION)
						.toString();
				news.readTime = Integer.parseInt(item.getString(
						TAG_FILE_READTIME).toString());

				news.lastUpdate = item.getString(TAG_FILE_LASTUPDAETE)
						.toString();

				news.FileName = Uri.encode(item.getString(TAG_FILE_NAME));
				listNews.add(news);
			}
			return listNews;
		} catch (Exception e) {
			Log.e("VOVTV_NewsData - Error: ", e.getMessage());
			e.printStackTrace();
		}

		// Items added before the failing one stay in the list, so callers may get a partial result
		// rather than an empty one.
		return listNews;
	}
}
