/*
 * Loads the TV categories into an array of CategoryDto and builds each image URL from one of two
 * fields. When MobileImgUrl is empty, the default image path is used with backslashes turned into
 * slashes. Otherwise the file name is percent-encoded under a fixed upload folder. The call is
 * synchronous.
 */
package qi.corp.vovnews.news.data;

import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVTV_CategoryData {

	// url to get json content
	private String url = "http://203.0.113.10:8998/VOVTVCategory.aspx";

	//JSON Node names
	private static final String TAG_CATEGORY ="VOVTV_Categories";
	private static final String TAG_ID = "Id";
	private static final String TAG_NAME ="Name";
	private static final String TAG_MOBILE_IMG_URL ="MobileImgUrl";
	private static final String TAG_IMAGEURLDEFAULT ="ImageUrlDefault";
	
	
	public CategoryDto[] GetCategoryFromJson(){
		// Stays null when the fetch or the array lookup fails.
		CategoryDto[] arrCat = null;
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// getting JSON string from URL
		JSONObject jsonFromUrl = parser.getJSONFromUrl(url);
		
		try {
			JSONArray categories = jsonFromUrl.getJSONArray(TAG_CATEGORY);
			// Sized to the JSON array, so each index i matches element i.
			arrCat = new CategoryDto[categories.length()];
			for(int i=0;i<categories.length();i++){
				CategoryDto category = new CategoryDto();
				JSONObject item = categories.getJSONObject(i);
				category.id = Integer.valueOf(item.getString(TAG_ID).toString());
				category.name = item.getString(TAG_NAME).toString();
				
				// getString throws when the key is absent, so only an empty string picks the
				// default image.
				if (item.getString(TAG_MOBILE_IMG_URL).toString().equals("")) {
						// Backslashes become slashes; for example "img\a.png" becomes "img/a.png"
						// after the host prefix.
						category.mobileImgUrl = "http://tv.news.example:2013/"+ item.getString(TAG_IMAGEURLDEFAULT).toString().replace("\\", "/");
				} else {
						// Uri.encode percent-encodes the name; for example "my img.png" becomes
						// "my%20img.png".
						category.mobileImgUrl = "http://tv.news.example:2013/UploadImages/vovtv/"+ Uri.encode(item.getString(TAG_MOBILE_IMG_URL).toString());
				}
				arrCat[i] = category;
			}
			
		}catch (Exception e) {
			Log.e("VOVTV_CategoryData - Error: ", e.getMessage());
			e.printStackTrace();
		}
		// If an element fails, its slot and every later slot stay null, while earlier entries are
		// filled.
		return arrCat;
	}
}
