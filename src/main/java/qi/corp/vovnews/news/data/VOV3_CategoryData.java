/*
 * Loads the third service's categories into CategoryDto objects. Each name is URL-decoded. The
 * image field is rewritten onto one of two hosts: values containing "UploadImages" go to the media
 * host, all others to the main site. The rewritten value is not URL-encoded, unlike in the other
 * category loaders. An error logs and returns the categories parsed so far.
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

public class VOV3_CategoryData {
	private String url = "http://203.0.113.10:8998/VOV3Categories.aspx";
	private static final String TAG_CATEGORY = "VOV3_Categories";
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
				// A non-numeric Id throws here and ends the loop with the earlier categories kept.
				category.id = Integer.valueOf(explrObject.getString(TAG_ID));
				category.name = Uri.decode(explrObject.getString(TAG_NAME));
				String imagesUrlDefault = explrObject
						.getString(TAG_MOBILE_IMG_URL);
				// uploaded images live on the media host, others on the main site
				if (imagesUrlDefault.contains("UploadImages")) {
					// Everything up to and including the first "/" is dropped.
					// "/UploadImages/x.jpg" keeps "UploadImages/x.jpg", while "UploadImages/x.jpg"
					// keeps only "x.jpg".
					imagesUrlDefault = "http://media.vov3.vn/"
							+ imagesUrlDefault.substring(imagesUrlDefault
									.indexOf("/") + 1);

				} else {
					// When there is no "/", indexOf gives -1, so the substring starts at 0 and the
					// whole value is appended: "a.png" stays "a.png".
					imagesUrlDefault = "http://vov3.vov.vn/"
							+ imagesUrlDefault.substring(imagesUrlDefault
									.indexOf("/") + 1);

				}
				category.mobileImgUrl = imagesUrlDefault;
				listCat.add(category);
			}
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
		}
		// Never null. It is empty when the VOV3_Categories array is missing.
		return listCat;
	}
}
