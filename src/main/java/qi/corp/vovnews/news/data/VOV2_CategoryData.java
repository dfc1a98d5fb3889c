/*
 * Loads the second service's categories into a fixed-size array, sized from the JSON array. Names
 * are kept as received, unlike the first service, where they are URL-decoded. Each image field is
 * URL-encoded and appended to a fixed VOV2 image path.
 */
package qi.corp.vovnews.news.data;

import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOV2_CategoryData {
	private String url = "http://203.0.113.10:8998/VOV2Category.aspx";
	private static final String TAG_CATEGORY = "VOV2_Category";
	private static final String TAG_ID = "Id";
	private static final String TAG_NAME = "Name";
	private static final String TAG_MOBILE_IMG_URL = "MobileImgUrl";

	public CategoryDto[] GetCategoryFromJson() {
		// Stays null if the request or the lookup of VOV2_Category fails before the array is
		// allocated, so callers must check for null.
		CategoryDto[] arrCat = null;
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(url);
		try {
			JSONArray JCategories = json.getJSONArray(TAG_CATEGORY);
			// The array is allocated before parsing. If entry i fails, slots i and after stay null
			// while the array keeps its full length.
			arrCat = new CategoryDto[JCategories.length()];
			for (int i = 0; i < JCategories.length(); i++) {
				CategoryDto category = new CategoryDto();
				JSONObject explrObject = JCategories.getJSONObject(i);
				category.id = Integer.valueOf(explrObject.getString(TAG_ID));
				category.name = explrObject.getString(TAG_NAME);
				// Uri.encode also escapes "/", so nested paths in MobileImgUrl arrive as %2F.
				category.mobileImgUrl = "http://vov2.vn:8998/VOV2/"
						+ Uri.encode(explrObject.getString(TAG_MOBILE_IMG_URL));
				arrCat[i] = category;
			}
		} catch (Exception e) {
			Log.e("VOV2_CategoryData - Error: ", e.getMessage());
		}
		return arrCat;
	}
}
