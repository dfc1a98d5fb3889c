/*
 * Downloads the category list for the first service and maps each entry of the VOV1_Categories
 * array into a CategoryDto. The name is URL-decoded, and the image field becomes a full URL under
 * a fixed image path. A failure at any point is logged, and the categories parsed before it are
 * returned.
 */
package qi.corp.vovnews.news.data;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOV1_CategoryData {
	private String url = "http://203.0.113.10:8998/VOV1Categories.aspx";
	private static final String TAG_CATEGORY = "VOV1_Categories";
	private static final String TAG_ID = "Id";
	private static final String TAG_NAME = "Name";
	private static final String TAG_MOBILE_IMG_URL = "MobileImgUrl";

	public List<CategoryDto> GetCategoryFromJson() {
		List<CategoryDto> listCat = new ArrayList<CategoryDto>();
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url);
		try {
			JSONArray JCategories = json.getJSONArray(TAG_CATEGORY);
			for (int i = 0; i < JCategories.length(); i++) {
				CategoryDto category = new CategoryDto();
				JSONObject explrObject = JCategories.getJSONObject(i);
				// Id is fetched as a string and parsed, so a non-numeric value throws and stops
				// the loop here.
				category.id = Integer.valueOf(explrObject.getString(TAG_ID));
				category.name = Uri.decode(explrObject.getString(TAG_NAME));
				// Uri.encode is called without allowed characters, so slashes are escaped too:
				// "img/a b.png" becomes "img%2Fa%20b.png" after the fixed prefix.
				category.mobileImgUrl = "http://vov2.vn:8998/VOV1/"
						+ Uri.encode(explrObject.getString(TAG_MOBILE_IMG_URL));
				listCat.add(category);
			}
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
		}
		return listCat;
	}
}
