/*
 * Shows the child categories of one parent category as tabs in a ViewPager, plus four text links
 * that each open their own index activity. The content view is always set, but when offline
 * onCreate only shows a toast and attaches no listeners or data. When online, it reads the parent
 * id and title from the intent and runs VOVNews_CategoryAsynData. When that task finishes, the
 * categories are filtered into category2 and only then is the pager adapter created. Each page is
 * a VOVNewsFragment built from its child's id.
 */
package qi.corp.vovnews.news.online;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import qi.corp.vovnews.news.data.VOVNews_CategoryAsynData;
import qi.corp.vovnews.news.dto.CategoryDto_THEM;
import qi.corp.vovnews.news.network.ConnectionDetector;

public class VOVNewsBrowseChildCategoryActivity extends FragmentActivity {

	private TextView liVOV1, liVOV2, liVOV3, liVOVTV;
	private TextView title;
    private ConnectionDetector cd;
    /**
     * Read once in onCreate.
     */
    private Boolean isInternetPresent = false;
    private String title_vov;
    private VOVNews_CategoryAsynData _data;
    private List<CategoryDto_THEM> _listCategory;
    
    /**
     * Parent id from the intent's "CatID"; sortCategory compares it against each category's parent
     * id, ignoring case.
     */
    private String _cat_id;
    
    /**
     * Filtered tab list; it is assigned before the pager adapter exists, so the adapter never sees
     * it null.
     */
    private List<CategoryDto_THEM> category2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Set before the connection check, so the layout appears even when offline.
	        setContentView(R.layout.vovnews_browse_child_category);
	        
	    	cd = new ConnectionDetector(VOVNewsBrowseChildCategoryActivity.this);
	    	isInternetPresent = cd.isConnectingToInternet();
	        if (!isInternetPresent) {
	    	 // Hiển thị lên thông báo là không có kết nối mạng
	    	    Toast.makeText(VOVNewsBrowseChildCategoryActivity.this, "Không có kết nối, vui lòng kiểm tra lại kết nối", Toast.LENGTH_LONG).show();	    	    
	        } else {
		        liVOV1 = (TextView)findViewById(R.id.vov1);
		        liVOV2 = (TextView)findViewById(R.id.vov2);
		        liVOV3 = (TextView)findViewById(R.id.vov3);
		        liVOVTV = (TextView)findViewById(R.id.vovtv);
		        title = (TextView)findViewById(R.id.vov_title);
		        
		        // Each of the four links opens a fixed index activity, whatever category is shown.
		        liVOV1.setOnClickListener(new View.OnClickListener() {
		        	
		        	public void onClick(View v) {
		        		Intent intent;
		        		intent = new Intent(getApplicationContext(), VOV1IndexActivity.class);
		        		startActivity(intent);
		        	}
		        });
		        
		        liVOVTV.setOnClickListener(new View.OnClickListener() {
		        	
		        	public void onClick(View v) {
		        		Intent intent;
		        		intent = new Intent(getApplicationContext(), VOVTVIndexActivity.class);
		        		startActivity(intent);
		        	}
		        });
		        
		        liVOV2.setOnClickListener(new View.OnClickListener() {
		        	
		        	public void onClick(View v) {
		        		Intent intent;
		        		intent = new Intent(getApplicationContext(), VOV2IndexActivity.class);
		        		startActivity(intent);
		        	}
		        });
		        
		        liVOV3.setOnClickListener(new View.OnClickListener() {
		        	
		        	public void onClick(View v) {
		        		Intent intent;
		        		intent = new Intent(getApplicationContext(), VOV3IndexActivity.class);
		        		startActivity(intent);
		        	}
		        });
		        
	        	Intent i = getIntent();
	        	// If CatID is missing, equalsIgnoreCase(null) is false for every category, so the
	        	// pager gets no pages.
	        	_cat_id = i.getStringExtra("CatID");
	        	title_vov = i.getStringExtra("title");
	        	title.setText(title_vov);
	        
	        	_data = new VOVNews_CategoryAsynData() {
	        		@Override
	        		protected void onPostExecute(List<CategoryDto_THEM> result) {
	        			try {
	        				// Runs on the UI thread once the task has the categories, so the main thread
	        				// never waits for the network. The result must be an ArrayList for the cast
	        				// below; any failure only shows a toast.
	        				_listCategory = result;
	        				category2 = sortCategory((ArrayList<CategoryDto_THEM>) _listCategory);
	        				ViewPager pager = (ViewPager)findViewById(R.id.pager);
	        				FragmentManager fm = getSupportFragmentManager();
	        				VOVNewsFragmentPagerAdapter pagerAdapter = new VOVNewsFragmentPagerAdapter(fm);
	        				pager.setAdapter(pagerAdapter);
	        			}catch(Exception e) {
	        				Toast.makeText(VOVNewsBrowseChildCategoryActivity.this, "Có vấn đ\ufffd? trong quá trình tải dữ liệu, Hãy thử lại", Toast.LENGTH_LONG).show();
	        			}
	        		}
	        	};
	        	// Starts the category load in the background; the results arrive in onPostExecute
	        	// above.
	        	_data.execute();
	        }
	    }
	 
	 	/**
	 	 * FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
	 	 * getItem only for a position that has none yet.
	 	 */
	 	public class VOVNewsFragmentPagerAdapter extends FragmentPagerAdapter {
	        public VOVNewsFragmentPagerAdapter(FragmentManager fm) {
	            super(fm);
	        }
	 
	        @Override
	        public Fragment getItem(int position) {
	           // Each page gets its tab's category id under "catid_tab_page".
	           VOVNewsFragment myFragment = new VOVNewsFragment();
	           Bundle data = new Bundle();
	           data.putInt("catid_tab_page", category2.get(position).id);    
	           myFragment.setArguments(data);
	           return myFragment;
	        }
	 
	        @Override
	        public int getCount() {
	            return category2.size();
	        }
	 
	        @Override
	        public CharSequence getPageTitle(int position) {
	           // The title strip asks for page 0 even when there is no tab.
	           return position < category2.size() ? category2.get(position).name : null;
	        }
	    }
	    
	    /**
	     * Keeps only categories whose parent id matches _cat_id, ignoring case, in their input
	     * order. For example, parent ids [a, b, A] with _cat_id "a" keep items 0 and 2.
	     */
	    private ArrayList<CategoryDto_THEM> sortCategory(ArrayList<CategoryDto_THEM> list)  {
	    	ArrayList<CategoryDto_THEM> newlist = new ArrayList<CategoryDto_THEM>();
	    	CategoryDto_THEM category;
	    	int list_size = list.size();
	    	
	    	for(int i = 0 ; i < list_size; i++) {
	    		category = list.get(i);
		    	if(category.getParentID().equalsIgnoreCase(_cat_id)) {    			
		    		newlist.add(category);    		
		    	}
	    	}
	    	
	    	return newlist;
	    }
	    
		/**
		 * Calls FragmentActivity.onBackPressed directly, bypassing the override below.
		 */
		public void onBackClick(View v) {
			try{
	 			super.onBackPressed();
	 		}catch(Exception e) {e.printStackTrace();}
		}
		
		@Override
		public void onBackPressed() {
			try{
				super.onBackPressed();
				// finish is also called after the default back handling; any exception is only
				// printed.
				finish();
			}catch(Exception e) {e.printStackTrace();}
		}
}
