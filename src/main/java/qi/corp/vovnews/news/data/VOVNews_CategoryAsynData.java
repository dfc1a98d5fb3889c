/*
 * AsyncTask that downloads the top-level category list as a bare JSON array through
 * JSONParser_object and maps each element to CategoryDto_THEM on a background thread. The list is
 * handed to onPostExecute or get() of the code that runs the task. It is empty when the array
 * cannot be read, and partial when one element fails.
 */
package qi.corp.vovnews.news.data;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import qi.corp.vovnews.news.dto.CategoryDto_THEM;
import qi.corp.vovnews.news.json.JSONParser_object;

public class VOVNews_CategoryAsynData extends AsyncTask<Void, Void, List<CategoryDto_THEM>> {
	// url to get json content
	private static String url = "http://data.news.example/chuyenmuc.vov";

	//JSON Node names
	private static final String TAG_ID = "ZoneID";
	private static final String TAG_TITLE ="Title";
	private static final String TAG_DESCRIPTION ="Description";
	private static final String TAG_REALURL ="RealUrl";
	private static final String TAG_ORDEL = "Order";
	private static final String TAG_AVATA = "Avatar";
	private static final String TAG_LEVEL = "Level";
	private static final String TAG_PARENTID = "ParentID";
	
	

	@Override
	protected List<CategoryDto_THEM> doInBackground(Void... params) {
		// Assigned at the top of the try, before anything there can throw, so the returned list is
		// never null.
		List<CategoryDto_THEM> listCat = null;
		// Creating JSON Parser
		JSONParser_object parser = new JSONParser_object();
		// The array arrives without a wrapping object, so no key lookup is needed before indexing.
		JSONArray json =  parser.getJSONFromUrl(url);
		try {
		
			listCat = new ArrayList<CategoryDto_THEM>();
			for(int i = 0 ; i < json.length() ; i++){
				CategoryDto_THEM category = new CategoryDto_THEM();
				JSONObject item = json.getJSONObject(i);
				// Only ZoneID is parsed to int; Order, Level and ParentID are kept as strings.
				category.id = Integer.valueOf(item.getString(TAG_ID));
				category.name = item.getString(TAG_TITLE);
				category.description = item.getString(TAG_DESCRIPTION);
				category.realUrl = item.getString(TAG_REALURL);
				category.order = item.getString(TAG_ORDEL);
				category.avatar = item.getString(TAG_AVATA);
				category.level = item.getString(TAG_LEVEL);
				category.parentID = item.getString(TAG_PARENTID);
				listCat.add(category);
			}
			// Writes the whole list at error level through ArrayList.toString, which prints each
			// element's toString.
			Log.e("", "Test Mang Category"+ listCat.toString());
			
		}catch (Exception e) {
			// A null json makes json.length() throw NullPointerException, which is caught here and
			// leaves the list empty.
			Log.e("VOVNews_CategoryData - Error: ", e.getMessage());
		}
		return listCat;
	}

}
