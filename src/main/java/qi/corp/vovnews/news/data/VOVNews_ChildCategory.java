/*
 * Loads the child categories of one parent category and maps the "VOVNews_GetChildJsonCategory"
 * array to CategoryDto items. The parent id is sent as a query parameter. The call blocks the
 * calling thread, and its failure handling matches the top-level category loader.
 */
package qi.corp.vovnews.news.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.json.JSONParser;

public class VOVNews_ChildCategory {

	// url to get json content
	private String url = "http://203.0.113.10:8998/VOVNewsChildCategory.aspx";

	//JSON Node names
	private static final String TAG_CATEGORY ="VOVNews_GetChildJsonCategory";
	private static final String TAG_ID = "Id";
	private static final String TAG_NAME ="Name";
	private static final String TAG_MOBILE_IMG_URL ="MobileImgUrl";
	
	
	public List<CategoryDto> GetCategoryFromJson(int categoryId){
		List<CategoryDto> listCat = null;
		// Creating JSON Parser
		JSONParser parser = new JSONParser();
		// The local url shadows the field; for example categoryId 7 gives base + "?CategoryId=7".
		String url = this.url.concat("?CategoryId="+categoryId);
		// getting JSON string from URL
		JSONObject jsonFromUrl = parser.getJSONFromUrl(url);
		
		try {
			JSONArray categories = jsonFromUrl.getJSONArray(TAG_CATEGORY);
			// Created only after the array key is found, so null means the fetch or the lookup
			// failed, and a partial list means a later item failed.
			listCat = new ArrayList<CategoryDto>();
			for(int i=0;i<categories.length();i++){
				CategoryDto category = new CategoryDto();
				JSONObject item = categories.getJSONObject(i);
				category.id = Integer.valueOf(item.getString(TAG_ID));
				category.name = item.getString(TAG_NAME);
				category.mobileImgUrl = item.getString(TAG_MOBILE_IMG_URL);
				listCat.add(category);
			}
			
		}catch (Exception e) {
			Log.e("VOVNews_CategoryData - Error: ", e.getMessage());
		}
		// May be null; an empty list means the array was present but had no elements.
		return listCat;
	}
}
