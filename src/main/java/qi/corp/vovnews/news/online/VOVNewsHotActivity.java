/*
 * Shows hot news as pages of a flip view, but only if a connection check passes when the activity
 * is created; otherwise only a toast appears and no content view is set. The inner adapter starts
 * a background fetch of the news list when it is built and redraws the pages once the list
 * arrives. Each page shows one item's title, summary, image and relative update time, and tapping
 * the title opens the details screen with that item's id. The activity passes resume and pause on
 * to the flip view, clears the image cache on destroy, and offers an exit option in its menu that
 * asks for confirmation first.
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
import android.widget.TextView;
import android.widget.Toast;

import com.aphidmobile.flip.FlipViewController;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import qi.corp.vovnews.news.data.VOVNews_HotNewsData;
import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.network.ConnectionDetector;
import qi.corp.vovnews.news.utils.ImageLoader;
import qi.corp.vovnews.news.utils.Utils;

public class VOVNewsHotActivity extends Activity
{
	private FlipViewController flipView;
	private ConnectionDetector cd;
	/**
	 * Read once in onCreate and reused by change_activity_zone, so a later tap goes by the
	 * connection state at creation, not the state at the time of the tap.
	 */
	private Boolean isInternetPresent = false;
	private MyBaseAdapter adapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
	    if(!isInternetPresent)
	    {
	    	Toast.makeText(getApplicationContext(), "Không có kết nối, vui lòng kiểm tra lại kết nối", Toast.LENGTH_LONG).show();
	    }
	    else
	    {
	    	flipView = new FlipViewController(this);
	    	flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
	        adapter = new MyBaseAdapter(this);
	        flipView.setAdapter(adapter);
	        
	        setContentView(flipView);
	        
	        // Fires after each flip; on the first page (position 0 or below) the adapter is marked
	        // changed and then invalidated, so the flip view rebuilds its pages from whatever list
	        // the adapter now holds.
	        flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {				
				@Override
				public void onViewFlipped(View view, int position) {				
					if(position <=0)
					{
						try
						{
				    		adapter.notifyDataSetChanged();
				    		adapter.notifyDataSetInvalidated();
						}
						catch (Exception ex) 
						{
							Log.e("setOnViewFlipListener - Error: ", ex.getMessage());
						}
					}
				}
			});
	        
	    }
	        
	}
	
	/**
	 * Feeds the flip view one page per news item; getCount is the list size, so there are no pages
	 * until the background fetch lands, and getItem and getItemId both just return the position.
	 */
	public class MyBaseAdapter extends BaseAdapter 
	{
	    private LayoutInflater mInflater;
	    private Context mContext;
	    public ImageLoader imageLoader; 
	    
	    VOVNews_HotNewsData call  = null;
	    // Empty, not null, until the fetch in the constructor has brought the list.
	    List<NewsDto> news = new ArrayList<NewsDto>();
	    
	    /**
	     * The context is also kept in mContext, which change_activity_zone uses to start the
	     * details activity.
	     */
	    public MyBaseAdapter(Context context) 
	    {
	    	try
			{
		    	mContext = context; 	
		        mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		        imageLoader = new ImageLoader(context, "/VOV/VOVNews/Cache/");
		        
		        call = new VOVNews_HotNewsData();
		    	// The list is fetched off the UI thread, and the pages are drawn again once it is there.
		    	new AsyncTask<Void, Void, List<NewsDto>>() {
		    		@Override
		    		protected List<NewsDto> doInBackground(Void... params) {
		    			return call.GetHotNewsFromJson();
		    		}
		    		@Override
		    		protected void onPostExecute(List<NewsDto> result) {
		    			// onPostExecute runs on the UI thread, so the list is swapped there and
		    			// not while getView may be reading it.
		    			news = result;
		    			notifyDataSetChanged();
		    		}
		    	}.execute();
			}
			catch (Exception e) 
		    { 
		    	Log.e("VOVNews - MyBaseAdapter Error: ", e.getMessage());
		    }
	    }

	    public int getCount() {
	        return news.size();
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	        // With no items yet, no view is built for the position.
	        if(news.size() <= 0)
	        {
	        	return null;
	        }
	        
	        try
	        {
		        ViewHolder holder;
		        String tempText, tempDate, fixTemp, timeTemp, timeString = "";
		        
		        // A recycled page keeps its ViewHolder in the view tag, so the five child lookups
		        // happen only once for each inflated page.
		        if (convertView == null) 
		        {
		            convertView = mInflater.inflate(R.layout.vovnews_hot, null);
		
		            // Creates a ViewHolder and store references to the  views inside the layout
		            holder = new ViewHolder();
		            holder.txtName = (TextView)  convertView.findViewById(R.id.txt_name_1);
		            holder.txtTitle = (TextView)  convertView.findViewById(R.id.txt_title_1);
		            holder.txtSummary = (TextView)  convertView.findViewById(R.id.txt_summary_1);
		            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar_1);
		            holder.txtDateTimeUpdate = (TextView) convertView.findViewById(R.id.zone_date_1);
		
		            convertView.setTag(holder);
		        }
		        else 
		        {
		            // Get the ViewHolder back to get fast access to the TextViews
		            // No need to call findViewById on the views !
		            holder = (ViewHolder) convertView.getTag();
		        }
		        
		        timeString = "";
		        // Newlines are stripped only when the title starts or ends with one, but then
		        // every newline goes, including any in the middle.
		        tempText = news.get(position).title;
	            if (tempText.startsWith("\n") || tempText.endsWith("\n")) 
	            {        	
	            	tempText = tempText.replace("\n", "");        	
	            }
	            // The same label is set on every page, whatever the item.
	            holder.txtName.setText("Tin nóng");        
	            holder.txtTitle.setText(tempText);
		        
		        // The listener looks up news at click time with the captured position, so it uses
		        // the list as it is when the title is tapped.
		        holder.txtTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						change_activity_zone(String.valueOf(news.get(position).id));					
					}
				});
		        
	            tempText = news.get(position).summary;
	            // "&nbsp;" entities become plain spaces so the summary does not show the raw
	            // entity text.
	            if (tempText.startsWith("\n") || tempText.endsWith("\n") || tempText.contains("&nbsp;"))
	            {        	
	            	tempText = tempText.replace("\n", "").replace("&nbsp;", " ");
	            }
	            holder.txtSummary.setText(tempText);
		        
	            if(news.get(position).imageUrl != "" && news.get(position).imageUrl.length() > 0)
	            {
		            // The image loader fetches off the UI thread, caches, and shows the
		            // placeholder until the image is there.
		            imageLoader.DisplayImage(news.get(position).imageUrl, R.drawable.cat_no_image, holder.imgAvatar);
	            }
	            else
	            {
	            	Drawable myDrawable = getResources().getDrawable(R.drawable.cat_no_image);
		            holder.imgAvatar.setImageDrawable(myDrawable);
	            }
	            
	            // The part after the first colon is split on commas: part 0 is a time of hours and
	            // minutes, which gets ":00" for seconds, and part 1 is a day/month/year date. So
	            // "label:hh:mm,dd/MM/yyyy" becomes "dd/MM/yyyy hh:mm:00". With no colon, indexOf
	            // gives -1 and the whole text is kept.
	            tempDate = news.get(position).lastUpdate;
	            fixTemp = tempDate.substring(tempDate.indexOf(":")+1);
	            timeTemp = "";
	            tempDate = "";
	            String tempDateTime = "";
	            try
	            {
		            if(fixTemp.contains(","))
		            {
		            	tempDate = fixTemp.split(",")[1].toString();
		            	timeTemp = fixTemp.split(",")[0].toString() + ":00";
		            }
	            }
	            catch (Exception ex) 
	            {
	            	// Reached when the text has a comma but nothing after it, so index 1 is out of
	            	// range; the current day at midnight is used instead. getMonth is zero-based
	            	// and getYear counts from 1900, hence the +1 and +1900.
	            	Date date = new Date();
	            	tempDate = date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);
	            	timeTemp = "00:00:00";
	            	tempDateTime = tempDate + " " + timeTemp;
				}
	            
	            // With no comma in the text, tempDateTime stays empty, so parse throws. The outer
	            // catch then skips setText, and the date text stays cleared.
	            holder.txtDateTimeUpdate.setText("");
	            // Both parts are set in the comma case and in the fallback case, and in the
	            // fallback case this rebuilds the same string the catch already made.
	            if(tempDate != "" && timeTemp != "")
	            {
	            	tempDateTime = tempDate + " " + timeTemp;
	            }
	            
	            // The pattern matches the "dd/MM/yyyy HH:mm:ss" string built above, and
	            // Utils.getLastUpdateInfo turns the parsed date into the text shown on the page.
	            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	            Date d = sdf.parse(tempDateTime);
	            timeString = Utils.getLastUpdateInfo(d);
	            holder.txtDateTimeUpdate.setText(timeString);
	        }
	        catch (Exception e) { Log.e("VOVNews - MyBaseAdapter  Error: ", "getView - "+e.getMessage()); }
	        // Any failure while binding is only logged, so the page is still returned with
	        // whatever fields were set before the failure.
	        return convertView;
	    }
	    
	    private  Drawable LoadImageFromWebOperations(String linkImage)
	    {	
	        Drawable d = null;
			try
			{
	            InputStream is = (InputStream) new URL(linkImage).getContent();
	            d = Drawable.createFromStream(is, "src name");
	            is.close();
			}
			catch (Exception e) { System.out.println("Exc="+e); }
	        return d;
	    }
	    
	    /**
	     * Starts the details activity with the id under the "newsID" extra, and
	     * overridePendingTransition on the outer activity sets the slide-in and slide-out
	     * animations for the switch.
	     */
	    private void change_activity_zone(String newsId)
		{
			if(!isInternetPresent)
		    {
		    	Toast.makeText(getApplicationContext(), "Không có kết nối, vui lòng kiểm tra lại kết nối", Toast.LENGTH_LONG).show();
		    }
		    else
		    {
		    	Intent i = new Intent(mContext, VOVNewsDetailsActivity.class);
		    	i.putExtra("newsID", String.valueOf(newsId));
			    mContext.startActivity(i);
			    
			    overridePendingTransition(R.anim.right_in, R.anim.left_out);
		    }
			
		}
	}
	
	/**
	 * Holds the page's five child views, found once when a page is inflated and reused when the
	 * page is recycled.
	 */
	private class ViewHolder 
	{
	    TextView txtName;
	    TextView txtTitle;
	    TextView txtSummary;
	    ImageView imgAvatar;
	    TextView txtDateTimeUpdate;
	}
	 
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// adapter is null when there was no connection at creation, since nothing was built then.
		if(adapter != null)
		{
			adapter.imageLoader.clearCache();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// flipView is only created when there is a connection
		if(flipView != null)
		{
			flipView.onResume();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		if(flipView != null)
		{
			flipView.onPause();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi)
	{
		// The single item added in onCreateOptionsMenu asks for confirmation; a positive answer
		// finishes the activity, moves the task to the back and ends the process.
		if (mi.getTitle() == "Thoát chương trình") 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage("Bạn muốn thoát Báo điện tử VOV?")
	    	.setCancelable(false)
	    	.setPositiveButton("\ufffd?ồng ý", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			VOVNewsHotActivity.this.finish(); 
	    			moveTaskToBack(true);
	    			// Ending the process also ends every other activity of the app.
	    			System.exit(0);
	    		}
	    	})
	    	.setNegativeButton("Không", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			dialog.cancel();
	    		}
	    	});
	    
	    	AlertDialog alert = builder.create();
	    	alert.show();
		}
		return super.onOptionsItemSelected(mi);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean result = super.onCreateOptionsMenu(menu);
	    menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Thoát chương trình").setIcon(R.drawable.icon_close);
	    return result;
	}
	
	/**
	 * Calls Activity's back handling directly, so the override below, with its extra finish(), is
	 * not run.
	 */
	public void onBackClick(View v) 
	{
		super.onBackPressed();
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
}
