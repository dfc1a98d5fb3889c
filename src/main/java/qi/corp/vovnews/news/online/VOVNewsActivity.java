/*
 * Shows one news category as pages the user flips through. When there is no connection, onCreate
 * only shows a toast and sets no content view, and flipView and adapter stay null; every lifecycle
 * method checks for that. When online, a FlipViewController draws its pages from MyBaseAdapter.
 * The adapter reads the category from the launching intent, loads the news list in the background,
 * and fills each page with its title, summary, image and update time. Tapping a title opens
 * VOVNewsDetailsActivity with that item's id, but only if the connection check in onCreate passed.
 */
package qi.corp.vovnews.news.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aphidmobile.flip.FlipViewController;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import qi.corp.vovnews.news.data.VOVNews_ContentData;
import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.network.ConnectionDetector;
import qi.corp.vovnews.news.utils.ImageLoader;
import qi.corp.vovnews.news.utils.Utils;

public class VOVNewsActivity extends Activity {
	
	/**
	 * Null when the activity starts offline, so onResume and onPause forward to it only when it
	 * was built.
	 */
	private FlipViewController flipView;
	private MyBaseAdapter adapter;
	
    private ConnectionDetector cd;
    /**
     * Read once in onCreate; change_activity_zone reuses this value and does not check the
     * connection again.
     */
    private Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
               
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
       	 // Hiển thị lên thông báo là không có kết nối mạng
   	    Toast.makeText(getApplicationContext(), "Không có kết nối, vui lòng kiểm tra lại kết nối", Toast.LENGTH_LONG).show();
   	    
        } else {
        

		flipView = new FlipViewController(this);
		// Flip animation bitmaps use the 16-bit RGB_565 format, which has no alpha and needs half
		// the memory of ARGB_8888.
		flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
		
		adapter = new MyBaseAdapter(this);
		flipView.setAdapter(adapter);
		setContentView(flipView);
		
		flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
			
			public void onViewFlipped(View view, int position) {
				// Flipping back to the first page makes the adapter redraw its pages, so a list
				// that arrived after the first draw can be shown; errors here are only logged.
				if(position<=0){
					try{
						adapter.notifyDataSetChanged();
						adapter.notifyDataSetInvalidated();
					}catch(Exception ex){
						Log.e("setOnViewFlipListener - Error: ", ex.getMessage());
					}
				}
			
			}
		});
		
      }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( adapter != null){
        	// The adapter is null when the activity started offline, so the image cache is cleared
        	// only if it was created.
        	adapter.imageLoader.clearCache();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flipView != null) {
            flipView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (flipView != null) {
            flipView.onPause();
        }
    }
    
	/**
	 * Adapter behind the flip view, with one page per NewsDto in news. The list is set by the
	 * AsyncTask started in the constructor and then read by getCount and getView on the UI thread.
	 */
	public class MyBaseAdapter extends BaseAdapter {
	    private Context mContext;
	    private LayoutInflater mInflater;
	    /**
	     * Public so that onDestroy in the activity can clear its cache.
	     */
	    public ImageLoader imageLoader; 
	    String cat_id;
	    String cat_title;
	    
	    VOVNews_ContentData call = null;
	    /**
	     * Null until the background fetch finishes; getCount reports 0 while it is null.
	     */
	    List<NewsDto> news = null;
	 
	    /**
	     * Needs the "CATEGORY" bundle with "CatId", which must parse as an int, and "CatTitle".
	     * Any failure is only logged, and news stays null; else it is set once the fetch is done.
	     */
	    public MyBaseAdapter(Context c) {
	    	try{
	           mContext = c;
	           mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	           imageLoader=new ImageLoader(c, "/VOV/VOVNews/Cache/");
	           call = new VOVNews_ContentData();
	           // getIntent is the outer activity's intent, which is why the adapter is an inner
	           // class.
	           Bundle extra = getIntent().getBundleExtra("CATEGORY");
	           cat_id = extra.getString("CatId");
	           cat_title = extra.getString("CatTitle");
	           // The list is fetched off the UI thread, and the pages are drawn again once it is there.
	           new AsyncTask<Integer, Void, List<NewsDto>>() {
	           	@Override
	           	protected List<NewsDto> doInBackground(Integer... params) {
	           		// params[0] is the category id parsed in the execute call below.
	           		return call.GetNewsFromJson(params[0]);
	           	}
	           	@Override
	           	protected void onPostExecute(List<NewsDto> result) {
	           		news = result;
	           		notifyDataSetChanged();
	           	}
	           }.execute(Integer.parseInt(cat_id));
	    	}catch(Exception e){
	    		Log.e("VOVNews - MyBaseAdapter Error: ", e.getMessage());
	    	}
	    }
	    /**
	     * Returns the number of loaded items, or 0 before the list arrives or on any exception.
	     */
	    public int getCount() {
	    	try{
	    		if(news != null || news.size()>0)
	    			return news.size();
	    		else return 0;
	    	}catch(Exception e){
	    		return 0;
	    	}        
	    }
	 
	    /**
	     * Returns the position itself rather than a NewsDto; the item data is read from news
	     * directly.
	     */
	    public Object getItem(int position) {
	        return position;
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    /**
	     * Binds one news item to a page and reuses the page's ViewHolder when the flip view passes
	     * in a recycled view. On any exception it logs the error and returns the view with only
	     * part of it filled.
	     */
	    public View getView(final int position, View view, ViewGroup parent)  {
	    	  if(news.size()<=0)
	    		  return null;
	    	try{
	        ViewHolder holder;
	        if (view == null) {
	            view = mInflater.inflate(R.layout.vovnews_content, null);
	            holder = new ViewHolder();
	            holder.txtName = (TextView)view.findViewById(R.id.txt_name_1);
	            holder.txtTitle = (TextView)view.findViewById(R.id.txt_title_1);
	            holder.txtSummary = (TextView)view.findViewById(R.id.txt_summary_1);
	            holder.imgAvatar = (ImageView) view.findViewById(R.id.img_avatar_1);
	            holder.txtDateTimeUpdate = (TextView)view.findViewById(R.id.zone_date_update);
	            holder.layout_img = (RelativeLayout)view.findViewById(R.id.layout_img_news);
	            view.setTag(holder);
	        } else {
	            holder = (ViewHolder) view.getTag();
	        }
	        
	        String title = news.get(position).title;
	        // Newlines are removed everywhere only when one is at an edge; for example
	        // "\nAbc\nDef" becomes "AbcDef".
	        if(title.startsWith("\n") || title.endsWith("\n"))
	        	title = title.replace("\n", "");
	           
	        holder.txtName.setText(cat_title);
	        holder.txtTitle.setText(title);
	        // The listener is set again on every bind, so a recycled page opens the item at its
	        // current position.
	        holder.txtTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						change_activity_zone(String.valueOf(news.get(position).id));
				}
			});
	        
	        String summary = news.get(position).summary;
	        // For example, "A&nbsp;B\n" becomes "A B".
	        if(summary.startsWith("\n") || summary.endsWith("\n") || summary.contains("&nbsp;"))
	        	summary = summary.replace("\n", "").replace("&nbsp;", " ");
	        holder.txtSummary.setText(summary);
	        
	        if(news.get(position).imageUrl != "" && news.get(position).imageUrl.length()>0) {
	    		  // The image loader fetches off the UI thread and shows the placeholder until
	    		  // the image is there.
	    		  imageLoader.DisplayImage(news.get(position).imageUrl, R.drawable.cat_no_image, holder.imgAvatar);
	    	  }else {
	    		  // The placeholder is set explicitly so a recycled page does not keep the
	    		  // previous item's picture.
	    		  Drawable myDrawable = getResources().getDrawable(R.drawable.cat_no_image);
	    		  holder.imgAvatar.setImageDrawable(myDrawable);
	    	  }
	        
	        // lastUpdate holds "<label>:<time>,<date>"
	        String dateTime = news.get(position).lastUpdate.substring(news.get(position).lastUpdate.indexOf(":") + 1);
	        String date = "";
	        String time = "";
	        String dateAndTime = "";
	        try {
		        if (dateTime.contains(",")) {
		        	// indexOf finds the label's colon first, so the colon inside the time is kept.
		        	// For example, "<label>:hh:mm,dd/MM/yyyy" gives date "dd/MM/yyyy" and time
		        	// "hh:mm:00".
		        	date = dateTime.split(",")[1].trim().toString();
			        time = dateTime.split(",")[0].trim().toString() + ":00";
		        }
		   } catch (Exception e) {
			   // Fallback is today's date at midnight. Date.getMonth is zero-based and getYear
			   // counts years since 1900, which is why 1 and 1900 are added.
			   Date datenow = new Date();
			   dateAndTime = datenow.getDate() + "/" + (datenow.getMonth() + 1) + "/" + (datenow.getYear() + 1900) + " 00:00:00";
		   }
	        
	        if(date != "" && time != "")
	        	dateAndTime = date + " " + time;
	        // The pattern must match the "date time" string built above. When there is no comma
	        // the string stays empty, the parse throws into the outer catch, and the date label
	        // stays cleared.
	        holder.txtDateTimeUpdate.setText("");
	        Date datetime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dateAndTime);
	        holder.txtDateTimeUpdate.setText(Utils.getLastUpdateInfo(datetime));
	        
	    	}catch(Exception e){
	    		// Any failure while binding leaves the page partly filled. Labels not reached yet
	    		// keep their text from the previous binding.
	    		Log.e("VOVNews - MyBaseAdapter  Error: ", "getView - " + e.getMessage());
	    	}
	        return view; 
	    }
	 	    
	    /**
	     * Reads the URL's content as a stream on the calling thread and decodes it into a
	     * Drawable. It closes the stream and returns null on any error.
	     */
	    private Drawable LoadImageFromWebOperations(String url) {
	    	  try {
	    	    InputStream is = (InputStream) new URL(url).getContent();
	    	    Drawable d = Drawable.createFromStream(is, "src name");
	    	    is.close();
	    	    return d;
	    	  } catch (Exception e) {
	    	    System.out.println("Exc=" + e);
	    	    return null;
	    	  }
	    } 
	    
	    private void change_activity_zone(String id) {
	 	        if(!isInternetPresent) {
	 		       	 // Hiển thị lên thông báo là không có kết nối mạng
	 		   	    Toast.makeText(getApplicationContext(), "Không có kết nối, vui lòng kiểm tra lại kết nối", Toast.LENGTH_LONG).show();		    	    
	 	        } else {
	 	        	Intent i = new Intent(mContext, VOVNewsDetailsActivity.class);
				    i.putExtra("newsID", id);
				    mContext.startActivity(i);
				    // Called right after startActivity so the new screen slides in with these
				    // animations.
				    overridePendingTransition(R.anim.right_in, R.anim.left_out);					
	 	        }            
	    }
	    
	}
	/**
	 * Caches the child views found once per inflated page, stored in the page's tag.
	 */
	private class ViewHolder {

	    RelativeLayout layout_img;
	    ImageView imgAvatar;   
	    TextView txtTitle;
	    TextView txtName;
	    TextView txtSummary;
	    TextView txtDateTimeUpdate;
	}
	
	/**
	 * The dialog cannot be dismissed with back. Agreeing finishes the activity, moves the task to
	 * the background and ends the process; declining only closes the dialog.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getTitle() == "Thoát chương trình")
    	{		    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Bạn muốn thoát Báo điện tử VOV?")
	       .setCancelable(false)
	       .setPositiveButton(getString(R.string.dongy), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   VOVNewsActivity.this.finish();
	        	   moveTaskToBack(true);
	        	   System.exit(0);
	           }
	       })
	       .setNegativeButton(getString(R.string.khong), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	                dialog.cancel();
	           }
	       })
	       ;
			AlertDialog alert = builder.create();
			alert.show();
    	}
    	// The superclass result is returned for every item, the exit item included.
    	return super.onOptionsItemSelected(item);
	}
    
	public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
    	// The single menu item, with id Menu.FIRST.
    	menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Thoát chương trình").setIcon(R.drawable.icon_close);
	    return result;
	}
	
	/**
	 * Calls Activity.onBackPressed directly, so this class's override and its slide-out animation
	 * are skipped.
	 */
	public void onBackClick(View v) {
		super.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The reverse of the slide used when opening details.
		overridePendingTransition(R.anim.right_out,R.anim.left_in);
	}

}
