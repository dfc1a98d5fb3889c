/*
 * Loads the news category list from its endpoint and maps the "VOVNews_GetJsonCategory" array to
 * CategoryDto items holding id, name and mobile image URL. The fetch is synchronous. The result is
 * null or partial on failure, depending on where the error happens.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVNews_CategoryData {

	// url to get json content
	private String url = "http://203.0.113.10:8998/VOVNewsCategory.aspx";

	//JSON Node names
	private static final String TAG_CATEGORY ="VOVNews_GetJsonCategory";
	private static final String TAG_ID = "Id";
	private static final String TAG_NAME ="Name";
	private static final String TAG_MOBILE_IMG_URL ="MobileImgUrl";
	
	
	public List<CategoryDto> GetCategoryFromJson(){
		// Stays null until the array is found, so a failed fetch or a missing key returns null.
		List<CategoryDto> listCat = null;
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// getting JSON string from URL
		JSONObject jsonFromUrl = parser.getJSONFromUrl(url);
		
		try {
			JSONArray categories = jsonFromUrl.getJSONArray(TAG_CATEGORY);
			// Created only after the array lookup succeeds; from here on a failing item gives a
			// partial list instead of null.
			listCat = new ArrayList<CategoryDto>();
			for(int i=0;i<categories.length();i++){
				CategoryDto category = new CategoryDto();
				JSONObject item = categories.getJSONObject(i);
				// A non-numeric Id throws here and ends the loop with the items added so far.
				category.id = Integer.valueOf(item.getString(TAG_ID));
				category.name = item.getString(TAG_NAME);
				category.mobileImgUrl = item.getString(TAG_MOBILE_IMG_URL);
				listCat.add(category);
			}
			
		}catch (Exception e) {
			Log.e("VOVNews_CategoryData - Error: ", e.getMessage());
		}
		// Callers must handle both null and a partial list.
		return listCat;
	}
}
