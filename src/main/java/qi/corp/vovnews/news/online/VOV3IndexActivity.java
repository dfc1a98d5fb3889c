/*
 * Shows a flip-through grid of radio categories, with a live-stream player on the first page.
 * Setup runs only after the Vitamio library check and a connectivity check both pass. The
 * adapter's constructor loads the category list and packs it into six parallel slot arrays, with
 * four slots on page 0 and six on each later page. getView binds each page's slots to an image, a
 * text and a click handler that opens the category screen. Page 0 also fetches the current and
 * next program in the background, builds a schedule drop-down and wires a play button; all pages
 * share one Vitamio MediaPlayer and one wake lock, which onDestroy releases.
 */
package qi.corp.vovnews.news.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aphidmobile.flip.FlipViewController;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import qi.corp.vovnews.news.data.VOV3_CategoryData;
import qi.corp.vovnews.news.data.VOV3_CurrentScheduleData;
import qi.corp.vovnews.news.data.VOV3_ScheduleData;
import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.dto.ScheduleDto;
import qi.corp.vovnews.news.network.ConnectionDetector;
import qi.corp.vovnews.news.network.AlertDialogManager;
import qi.corp.vovnews.news.utils.ImageLoader;

public class VOV3IndexActivity extends Activity {

	private MyBaseAdapter adapter;

	/**
	 * Parallel slot arrays indexed by page: TITLE, IMG and CATID hold slot 0, and the suffixes 1
	 * to 5 hold slots 1 to 5. They are static, so a new adapter replaces the arrays every instance
	 * sees.
	 */
	private static String[] TITLE,TITLE1,TITLE2,TITLE3,TITLE4,TITLE5;
	private static String[] IMG,IMG1,IMG2,IMG3,IMG4,IMG5;
	private static String[] CATID,CATID1,CATID2,CATID3,CATID4,CATID5;

	private FlipViewController flipView;
	private ImageLoader imageLoader;
	
	private Animation.AnimationListener animationListener;

	private LinearLayout layoutPagingIndicatorImages;
	private LinearLayout linearLayoutRefresh;
	private ImageView imageViewRefresh;
	
	/**
	 * Page count, set only by ConvertCategoryToArray and returned by getCount.
	 */
	int size=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.vov3_main_flipview);
		
		// Returning here leaves mPlayer, flipView and adapter unset, because none of the later
		// setup runs.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		
		cd = new ConnectionDetector(getApplicationContext());
		al = new AlertDialogManager();
		// Connectivity is checked once here, and change_activity_zone reuses this stored result
		// rather than checking again.
		isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			Toast.makeText(getApplicationContext(), "Không có kết nối mạng, xin vui lòng thử lại", Toast.LENGTH_LONG).show();
			return;
		}
		
		// One player serves the whole screen; playAudio, stopAudio and the lifecycle methods all
		// act on it.
		mPlayer = new MediaPlayer(getApplicationContext());
		mPlayer.setWakeMode(getApplicationContext(), PowerManager.SCREEN_DIM_WAKE_LOCK);
		
		findViewById();
		
		// Finding Screen Resolution
		Display display = getWindowManager().getDefaultDisplay();
		// This local Point hides the int field size, so the page count is not touched here.
		Point size = new Point();
		display.getSize(size);	
		// Stored for popupWindowSchedules, which sizes the schedule drop-down to the full screen
		// width.
		srcWidth  = size.x;
		srcHeight = size.y;
		
		// The adapter loads and converts the categories in its constructor and creates the
		// imageLoader that getView uses, so size and the slot arrays are ready before the flip
		// view asks for pages.
		adapter = new MyBaseAdapter(this);

        flipView.setAdapter(adapter);
        // Flip animation bitmaps use 16-bit RGB_565, which takes half the memory of ARGB_8888 and
        // has no alpha.
        flipView.setAnimationBitmapFormat( Bitmap.Config.RGB_565 );
        
		flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
		@Override
			public void onViewFlipped(View view, int position) {
				// Reaching page 0 notifies the adapter's observers that the data changed and is
				// invalid, which prompts the pages to rebind.
				if (position <= 0) {
					
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
				}
			}
		});
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the exit item by comparing its title reference with the literal passed to
		// menu.add in onCreateOptionsMenu, so the two strings must stay the same.
		if(item.getTitle()=="Thoát chương trình")
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.thucsumuonthoat))
			       .setCancelable(false)
			       .setPositiveButton(getResources().getString(R.string.dongy), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // Confirming finishes the activity, sends the task to the back and then
			        	   // ends the whole process with System.exit.
			        	   VOV3IndexActivity.this.finish();
							moveTaskToBack(true);
							System.exit(0);
			           }
			       })
			       .setNegativeButton(getResources().getString(R.string.khong), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
		return super.onOptionsItemSelected(item);
	}
	
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    boolean result = super.onCreateOptionsMenu(menu);
	    // Adds the single exit item; onOptionsItemSelected matches on its title text.
	    menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Thoát chương trình").setIcon(R.drawable.icon_close);

	    return result;
	  }
	  
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	      // Back stops a playing stream and finishes the activity, and returning true consumes the
	      // key. If anything throws, the error is logged and the key falls through to the default
	      // handling.
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	  try {
					if (mPlayer != null && mPlayer.isPlaying() )
					    mPlayer.stop();
					finish();
					return true;
				 } catch (Exception e) {
						Log.e("onKeyDown: ", e.getMessage());
				 }
	      }
	      return super.onKeyDown(keyCode, event);
	  }

	@Override
	public void onPause() {
		try {
			super.onPause();
			// Pauses the flip view's own rendering along with the activity, and any stream that is
			// playing is stopped whenever the screen is paused.
			flipView.onPause();
			if (mPlayer.isPlaying() )
			    mPlayer.stop();
		} catch (Exception e) {
			Log.e("onPause: ", e.getMessage());
		}

	}
	@Override
	public void onStop() {
		try {
			super.onStop();
			
			if (mPlayer.isPlaying() )
			    mPlayer.stop();
		} catch (Exception e) {
			Log.e("onBackPressed: ", e.getMessage());
		}

	}
	
	@Override
	public void onBackPressed() {
		try {
			if (mPlayer != null && mPlayer.isPlaying() )
			    mPlayer.stop();
			finish();
		} catch (Exception e) {
			Log.e("onBackPressed: ", e.getMessage());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the native player and any held wake lock; setting mPlayer to null lets the null
		// checks in onKeyDown and onBackPressed skip it afterwards.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
	}

	/**
	 * Caches views from the flip layout. This private overload takes no arguments, so it does not
	 * clash with Activity.findViewById(int), which it calls.
	 */
	private void findViewById() {

		flipView = (FlipViewController)findViewById(R.id.flipView);
		linearLayoutRefresh = (LinearLayout)findViewById(R.id.linearLayout_refresh);
		imageViewRefresh = (ImageView)findViewById(R.id.imageView_fullRefresh);

	}

	@Override
    protected void onResume() {
		try {
			super.onResume();
			// Resumes the flip view's rendering; it pairs with flipView.onPause in onPause.
			flipView.onResume();
		} catch (Exception e) {
			Log.e("onResume: ", e.getMessage());
		}
    }


	/**
	 * The items of this adapter are pages, not categories: getCount is the page count, and getItem
	 * and getItemId just echo the position.
	 */
	public class MyBaseAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private VOV3_CategoryData data;
		private List<CategoryDto> categories;

		/**
		 * Packs the category list into the slot arrays page by page. The page count comes from
		 * capacity: page 0 holds four slots and every later page holds six, so p pages fit 6p - 2
		 * categories, and ceil((n + 2) / 6) is the smallest p that fits n. For n = 10, (10 + 2) /
		 * 6 = 2 pages. For n = 0 it still gives one page whose slots are all null.
		 */
		public void ConvertCategoryToArray(List<CategoryDto> categories) {
			try {
				CategoryDto[] ct = new CategoryDto[categories.size()];
				categories.toArray(ct);
				
				// lấy ra số lượng page
				float pageCount=(float) ((ct.length+2)/6.0);
				size= (int) Math.ceil(pageCount);

				//tao mang
				TITLE = new String[size];
				IMG = new String[size];
				CATID = new String[size];
				TITLE1 = new String[size];
				IMG1 = new String[size];
				CATID1 = new String[size];
				TITLE2 = new String[size];
				IMG2 = new String[size];
				CATID2 = new String[size];
				TITLE3 = new String[size];
				IMG3 = new String[size];
				CATID3 = new String[size];
				TITLE4 = new String[size];
				IMG4 = new String[size];
				CATID4 = new String[size];
				TITLE5 = new String[size];
				IMG5 = new String[size];
				CATID5 = new String[size];
				
				int temp=0;
				// i is the next category to place and j is the page being filled. Each pass fills
				// slot 0 from ct[i] and the following slots from i+1 onward, temp records the last
				// index used, and setting i to temp lets the loop's i++ start the next page right
				// after it. For n = 10, page 0 takes ct[0..3] with temp 3; page 1 starts at 4 and
				// takes ct[4..9] with temp 9; then i becomes 10 and the loop ends. Slots past the
				// end of the list stay null.
				for (int i = 0, j = 0; i <= (ct.length - 1); i++, j++) {
					TITLE[j] = ct[i].name.toString();
					IMG[j] = ct[i].mobileImgUrl.toString();
					CATID[j] = String.valueOf(ct[i].id);
					temp=i;
					
					if (i + 1 < ct.length) {
						TITLE1[j] = ct[i + 1].name.toString();
						IMG1[j] = ct[i + 1].mobileImgUrl.toString();
						CATID1[j] = String.valueOf(ct[i + 1].id);
						temp=i+1;
					}
					if (i + 2 < ct.length) {
						TITLE2[j] = ct[i + 2].name.toString();
						IMG2[j] = ct[i + 2].mobileImgUrl.toString();
						CATID2[j] = String.valueOf(ct[i + 2].id);
						temp=i+2;
					}
					if (i + 3 < ct.length) {
						TITLE3[j] = ct[i + 3].name.toString();
						IMG3[j] = ct[i + 3].mobileImgUrl.toString();
						CATID3[j] = String.valueOf(ct[i + 3].id);
						temp=i+3;
					}
					// the first page only holds four categories
					if(j==0){
						TITLE4[j]=IMG4[j]=CATID4[j]=TITLE5[j]=IMG5[j]=CATID5[j]=null;
					}
					else {
						if (i + 4 < ct.length) {
							TITLE4[j] = ct[i + 4].name.toString();
							IMG4[j] = ct[i + 4].mobileImgUrl.toString();
							CATID4[j] = String.valueOf(ct[i + 4].id);
							temp=i+4;
						}
						if (i + 5 < ct.length) {
							TITLE5[j] = ct[i + 5].name.toString();
							IMG5[j] = ct[i + 5].mobileImgUrl.toString();
							CATID5[j] = String.valueOf(ct[i + 5].id);
							temp=i+5;
						}
					}
					
					
					if( temp < ct.length){
						i=temp;
					}
				}
			} catch (Exception e) {
				Log.e("Convert to Array", e.getMessage());
			}

		}

		/**
		 * Loads the categories, packs them and creates the image loader with its cache subfolder
		 * before the adapter is first queried, so getCount and getView can rely on size, the slot
		 * arrays and imageLoader.
		 */
		public MyBaseAdapter(Context context) {
			super();
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			data = new VOV3_CategoryData();
			categories = data.GetCategoryFromJson();
			ConvertCategoryToArray(categories);
			
			imageLoader = new ImageLoader(context,"/VOV/VOV3/Cache/");
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			final ViewHolder holder;
			// Inflates the page and looks up its views only once, then stores them in a ViewHolder
			// tag. A recycled view reuses that holder, so every binding below must reset text,
			// images, listeners and visibility.
			if (view == null) {
				view = inflater.inflate(R.layout.vov3_index, null);
				holder = new ViewHolder();

				holder.btnScheduleList = (ImageButton)view.findViewById(R.id.btnpProgramlist);
				holder.btnLivePlay = (ImageButton)view.findViewById(R.id.btnplay);
				holder.txtItemTitle = (TextView)view.findViewById(R.id.txt_current_name);
				holder.txtItemTimer = (TextView)view.findViewById(R.id.txt_current_time);
				holder.txtNextItemTitle = (TextView)view.findViewById(R.id.txt_next_name);
				holder.txtNextItemTimer = (TextView)view.findViewById(R.id.txt_next_time);
				holder.btnBackHome = (ImageButton)view.findViewById(R.id.vov_btn_home);
				
				holder.txtzone11 = (TextView)view.findViewById(R.id.txt_zone11);
				holder.txtzone12 = (TextView)view.findViewById(R.id.txt_zone12);
				holder.txtzone21 = (TextView)view.findViewById(R.id.txt_zone21);
				holder.txtzone22 = (TextView)view.findViewById(R.id.txt_zone22);
				holder.txtzone31 = (TextView)view.findViewById(R.id.txt_zone31);
				holder.txtzone32 = (TextView)view.findViewById(R.id.txt_zone32);
				
				holder.imgzone11 = (ImageView)view.findViewById(R.id.img_zone11);
				holder.imgzone12 = (ImageView)view.findViewById(R.id.img_zone12);
				holder.imgzone21 = (ImageView)view.findViewById(R.id.img_zone21);
				holder.imgzone22 = (ImageView)view.findViewById(R.id.img_zone22);
				holder.imgzone31 = (ImageView)view.findViewById(R.id.img_zone31);
				holder.imgzone32 = (ImageView)view.findViewById(R.id.img_zone32);
				
				holder.bgzone11 = (LinearLayout)view.findViewById(R.id.bgzone11);
				holder.bgzone12 = (LinearLayout)view.findViewById(R.id.bgzone12);
				holder.bgzone21 = (LinearLayout)view.findViewById(R.id.bgzone21);
				holder.bgzone22 = (LinearLayout)view.findViewById(R.id.bgzone22);
				holder.bgzone31 = (LinearLayout)view.findViewById(R.id.bgzone31);
				holder.bgzone32 = (LinearLayout)view.findViewById(R.id.bgzone32);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			setLayoutView(view, holder, position);
			Log.e("", "position: " + position);
			//category1
			if(position == size-1 && TITLE[position % TITLE.length] == null){
				holder.imgzone11.setVisibility(View.GONE);
				holder.txtzone11.setVisibility(View.GONE);
				holder.bgzone11.setVisibility(View.GONE);
			}
			else{
				if (holder.txtzone11 != null) {
					holder.txtzone11.setText(TITLE[position % TITLE.length]);
				}
				if (holder.imgzone11 != null) {
					imageLoader.DisplayImage(IMG[position % IMG.length], holder.imgzone11);
				}
				
				holder.imgzone11.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0){
						stopAudio(holder);
						// The listener reads the arrays when the slot is tapped, using this
						// binding's position, and stops the stream before opening the category.
						change_activity_zone(CATID[position % CATID.length],TITLE[position % TITLE.length]);
					}
				});
				
				// Visibility is set again because this view may have been recycled from a last
				// page where the slot was hidden.
				holder.imgzone11.setVisibility(View.VISIBLE);
				holder.txtzone11.setVisibility(View.VISIBLE);
				holder.bgzone11.setVisibility(View.VISIBLE);
			}
			
			//category2
			if(position == size-1 && TITLE1[position % TITLE1.length] == null){
				holder.imgzone12.setVisibility(View.GONE);
				holder.txtzone12.setVisibility(View.GONE);
				holder.bgzone12.setVisibility(View.GONE);
			}else{
				if (holder.txtzone12 != null) {
					holder.txtzone12.setText(TITLE1[position % TITLE1.length]);
				}
				if (holder.imgzone12 != null) {
					imageLoader.DisplayImage(IMG1[position % IMG1.length], holder.imgzone12);
				}
				
				holder.imgzone12.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0) {
						stopAudio(holder);
						change_activity_zone(CATID1[position % CATID1.length],TITLE1[position % TITLE1.length]);

					}
				});
				holder.imgzone12.setVisibility(View.VISIBLE);
				holder.txtzone12.setVisibility(View.VISIBLE);
				holder.bgzone12.setVisibility(View.VISIBLE);
			}
			
			//category3
			if(position == size-1 && TITLE2[position % TITLE2.length] == null){
				holder.imgzone21.setVisibility(View.GONE);
				holder.txtzone21.setVisibility(View.GONE);
				holder.bgzone21.setVisibility(View.GONE);
				
			}else{
				if (holder.txtzone21 != null) {
					holder.txtzone21.setText(TITLE2[position % TITLE2.length]);
				}
				if (holder.imgzone21 != null) {
					imageLoader.DisplayImage(IMG2[position % IMG2.length], holder.imgzone21);
				}
				
				holder.imgzone21.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0){
						stopAudio(holder);
						change_activity_zone(CATID2[position % CATID2.length],TITLE2[position % TITLE2.length]);

					}
				});
				holder.imgzone21.setVisibility(View.VISIBLE);
				holder.txtzone21.setVisibility(View.VISIBLE);
				holder.bgzone21.setVisibility(View.VISIBLE);
			}
			
			//category4
			if(position == size-1 && TITLE3[position % TITLE3.length] == null){
				holder.imgzone22.setVisibility(View.GONE);
				holder.txtzone22.setVisibility(View.GONE);
				holder.bgzone22.setVisibility(View.GONE);
			}else{
				if (holder.txtzone22 != null) {
					holder.txtzone22.setText(TITLE3[position % TITLE3.length]);
				}
				if (holder.imgzone22 != null) {
					imageLoader.DisplayImage(IMG3[position % IMG3.length], holder.imgzone22);
				}
				
				holder.imgzone22.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0){
						stopAudio(holder);
						change_activity_zone(CATID3[position % CATID3.length],TITLE3[position % TITLE3.length]);

					}
				});
				holder.imgzone22.setVisibility(View.VISIBLE);
				holder.txtzone22.setVisibility(View.VISIBLE);
				holder.bgzone22.setVisibility(View.VISIBLE);
			}
			
			
			//category5
			if(position == size-1 && TITLE4[position % TITLE4.length] == null){
				holder.imgzone31.setVisibility(View.GONE);
				holder.txtzone31.setVisibility(View.GONE);
				holder.bgzone31.setVisibility(View.GONE);
			}else{
				if (holder.txtzone31 != null) {
					holder.txtzone31.setText(TITLE4[position % TITLE4.length]);
				}
				if (holder.imgzone31 != null) {
					imageLoader.DisplayImage(IMG4[position % IMG4.length], holder.imgzone31);
				}
				
				holder.imgzone31.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0){
						stopAudio(holder);
						change_activity_zone(CATID4[position % CATID4.length],TITLE4[position % TITLE4.length]);

					}
				});
				holder.imgzone31.setVisibility(View.VISIBLE);
				holder.txtzone31.setVisibility(View.VISIBLE);
				holder.bgzone31.setVisibility(View.VISIBLE);
			}
			
			//category6
			if(position == size-1 && TITLE5[position % TITLE5.length] == null){
				holder.imgzone32.setVisibility(View.GONE);
				holder.txtzone32.setVisibility(View.GONE);
				holder.bgzone32.setVisibility(View.GONE);
			}else{
				if (holder.txtzone32 != null) {
					holder.txtzone32.setText(TITLE5[position % TITLE5.length]);
				}
				if (holder.imgzone32 != null) {
					imageLoader.DisplayImage(IMG5[position % IMG5.length], holder.imgzone32);
				}
				
				holder.imgzone32.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0){
						stopAudio(holder);
						change_activity_zone(CATID5[position % CATID5.length],TITLE5[position % TITLE5.length]);

					}
				});
				holder.imgzone32.setVisibility(View.VISIBLE);
				holder.txtzone32.setVisibility(View.VISIBLE);
				holder.bgzone32.setVisibility(View.VISIBLE);
			}
				
				// The home button opens VOVIndexActivity without finishing this screen, and then
				// stops the stream.
				holder.btnBackHome.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0){
						Intent itBack = new Intent(getApplicationContext(),VOVIndexActivity.class);
						startActivity(itBack);
						stopAudio(holder);
					}
				});
			return view;
		}

		/**
		 * Switches a page between its two layouts. Only page 0 gets the live-radio controls; any
		 * other page shows zone_3 and stops playback, so binding another page ends the stream.
		 * Every exception here is swallowed without a log, and the page stays as far as binding
		 * got.
		 */
		private void setLayoutView(View view, final ViewHolder holder, int pos) {
			try {
				if (pos == 0) {
					view.findViewById(R.id.zone_curent_item).setVisibility(View.VISIBLE);
					view.findViewById(R.id.zone_3).setVisibility(View.GONE);
					
					/**
					 * 
					 * lấy nội dung chương trình đang chạy và chương trình tiếp theo 
					 */
					
					new GetCurrentScheduleAsyn().execute(holder);
					
					/**
					 * 
					 * Lấy dữ liệu lịch phát
					 */
					VOV3_ScheduleData scheduledata= new VOV3_ScheduleData();
					// The schedule is fetched on this thread each time page 0 is bound, while the
					// current program comes from GetCurrentScheduleAsyn.
					List<ScheduleDto> ct = scheduledata.GetScheduleFromJson();
					if(ct!=null)
					{
						List<String> schedulesList = new ArrayList<String>();
						for (ScheduleDto item : ct) {
							String title = item.title.trim();
							// Titles of 30 or more characters become their first 30 characters
							// plus "...", so a 35-character title shows as 33 characters. Each row
							// reads as "time : title".
							if(title.length()>=30)
								title = title.substring(0, 30) + "...";
							schedulesList.add(item.timePublic.trim() + " : "+title); 
						}
						// The popup is rebuilt on every binding of page 0. If the schedule is
						// null, the previous popup is kept, or there is none.
						popUpContents = new String[schedulesList.size()];
						schedulesList.toArray(popUpContents);
						popupWindowSchedules = popupWindowSchedules();
					}
					View.OnClickListener handler = new View.OnClickListener() {
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btnpProgramlist:
								// Shows the schedule list under the button, shifted 223 pixels to
								// the left.
								popupWindowSchedules.showAsDropDown(v,-223,0);
								break;
							}
						}
					};
					holder.btnScheduleList.setOnClickListener(handler);
					// Every binding of page 0 replaces these listeners with ones tied to the
					// current holder, so playAudio updates the icon of the view now on screen.
					holder.btnLivePlay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							playAudio(holder);
						}
					});
				
				} else{
					view.findViewById(R.id.zone_curent_item).setVisibility(View.GONE);
					view.findViewById(R.id.zone_3).setVisibility(View.VISIBLE);
					stopAudio(holder);
				}

			} catch (Exception e) {
			}
		}
		
		/**
		 * Opens the category's news list with the id and title packed in a Bundle under the
		 * CATEGORY extra, so the receiver must read that bundle rather than top-level extras. It
		 * relies on the connectivity result stored in onCreate. The custom transition must follow
		 * startActivity to apply to it.
		 */
		private void change_activity_zone(String catId, String catTitle){
			if (!isInternetPresent) {
				Toast.makeText(getApplicationContext(), "Không tìm thấy kết nối, hãy thử lại", Toast.LENGTH_LONG).show();
			}else{
				Intent i = new Intent(mContext, VOV3NewsActivity.class);
				Bundle b = new Bundle();
				b.putString("CatId", catId);
				b.putString("CatTitle", catTitle);
				i.putExtra("CATEGORY", b);
				mContext.startActivity(i);
				overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);	
				}
			}

	}

	/**
	 * Views of one inflated page. zone11 and zone12 show slots 0 and 1, zone21 and zone22 show
	 * slots 2 and 3, and zone31 and zone32 show slots 4 and 5.
	 */
	public class ViewHolder {
		ProgressBar progressBar;
		ImageButton btnScheduleList, btnLivePlay, btnBackHome;
		
		TextView txtItemTitle;
		TextView txtNextItemTitle;
		TextView txtItemTimer;
		TextView txtNextItemTimer;
		
		TextView txtzone11,txtzone12;
		TextView txtzone21,txtzone22;
		TextView txtzone31,txtzone32;
		
		ImageView imgzone11,imgzone12;
		ImageView imgzone21,imgzone22;
		ImageView imgzone31,imgzone32;
		
		LinearLayout bgzone11,bgzone12;
		LinearLayout bgzone21,bgzone22;
		LinearLayout bgzone31,bgzone32;
		
	}

	/**
	 * Created in onCreate and released in onDestroy; it is null before creation and after release.
	 */
	private MediaPlayer mPlayer;
	private PowerManager.WakeLock mWakeLock;
	private AlertDialogManager al;
	private ConnectionDetector cd;
	/**
	 * Set once in onCreate and read by change_activity_zone.
	 */
	private Boolean isInternetPresent = false;

	/**
	 * Toggles the live stream from page 0's play button. If the player is playing, it stops and
	 * resets it, which returns it to the idle state so a data source can be set again next time.
	 * Otherwise it sets the stream source, starts asynchronous preparation, switches the icon to
	 * pause and shows a waiting dialog; onPrepared or onError finishes the sequence.
	 */
	private void playAudio(final ViewHolder holder) {
		if (mPlayer != null && mPlayer.isPlaying() ){
			holder.btnLivePlay.setBackgroundResource(R.drawable.iconplay);
			mPlayer.stop();
			mPlayer.reset();
		}else{
			try {
				// A fixed live HLS playlist. Failures in setting it are only printed, and the
				// prepareAsync step below then decides whether playback goes on.
				mPlayer.setDataSource("http://203.0.113.10:1935/vov3/vov3/playlist.m3u8");
				mPlayer.setLooping(false);
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (SecurityException e) {
				e.printStackTrace();
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			try {
				try {
					mPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					// The source could not be set or prepared: no wait, the button stays on play.
					mPlayer.reset();
					return;
				} //takes some time to actually transpire 
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			holder.btnLivePlay.setBackgroundResource(R.drawable.iconpause);
			
			// The dialog stays up until onPrepared or onError dismisses it.
			final ProgressDialog progressDialog= ProgressDialog.show(VOV3IndexActivity.this,"Chương trình phát thanh trực tiếp", "Xin vui lòng đợi trong giây lát....");
			// Each play tap installs new listeners that capture this tap's dialog and holder.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				// called when MediaPlayer is ready to play
				public void onPrepared(MediaPlayer mp) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					// A partial wake lock keeps the CPU running for playback. The one lock is taken
					// when preparation completes and released when the screen is destroyed.
					if (mWakeLock == null)
						mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myWakeLock");
					if (!mWakeLock.isHeld())
						mWakeLock.acquire();

					mp.start();
				}
			});
			// A stream that fails while preparing closes the waiting dialog and shows play again.
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					holder.btnLivePlay.setBackgroundResource(R.drawable.iconplay);
					mp.reset();
					// Returning true marks the error as handled.
					return true;
				}
			});
			
		}
	}
	
	/**
	 * Stops and resets the player only if it is playing, and restores the play icon on the holder
	 * passed in. Callers pass whichever holder they are bound to. Any error is only printed.
	 */
	private void stopAudio(final ViewHolder holder) {
		try {
			if (mPlayer != null && mPlayer.isPlaying() ){
				holder.btnLivePlay.setBackgroundResource(R.drawable.iconplay);
				mPlayer.stop();
				mPlayer.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Rebuilt by setLayoutView on page 0; it stays null until a schedule has loaded, and the
     * schedule button uses it as it is.
     */
    private PopupWindow popupWindowSchedules;
    /**
     * Written by the background step of GetCurrentScheduleAsyn and read in its onPostExecute on
     * the UI thread.
     */
    private String strCurrentSchedule;
	/**
	 * Filled by setLayoutView just before popupWindowSchedules reads it.
	 */
	private    String[] popUpContents;
	private int srcWidth, srcHeight;

	/* Popup window */
	public PopupWindow popupWindowSchedules() {
		// Builds the drop-down from popUpContents and srcWidth, so both must be set first. The
		// method shares its name with the field it is assigned to.
		PopupWindow scWindow = new PopupWindow(this);
		// the drop down list is a list view
		ListView listViewSchedules = new ListView(this);
		// set our adapter and pass our pop up window contents
		listViewSchedules.setAdapter(schedulesAdapter(popUpContents));

		// some other visual settings
		scWindow.setFocusable(true);
		// Uses the full screen width recorded in onCreate, with a height that wraps the list.
		scWindow.setWidth(srcWidth);
		scWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// set the list view as pop up window content
		scWindow.setContentView(listViewSchedules);
		return scWindow;
	}
	
	@SuppressWarnings("hiding")
	private ArrayAdapter<String> schedulesAdapter(String[] schedulesArray) {
		// Each row is a plain white 13sp TextView created fresh for its position, with a space
		// before the text. The simple_list_item_1 layout passed here is not inflated by this
		// getView.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, schedulesArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// setting the text for every item
				String item = getItem(position);
				// visual settings for the list item
				TextView listItem = new TextView(VOV3IndexActivity.this);

				listItem.setText(" " + item);
				listItem.clearFocus();
				listItem.setTextSize(13);
				listItem.setTextColor(Color.WHITE);

				return listItem;
			}
		};
		return adapter;
	}

	/**
	 * Fetches the current-program string off the UI thread and fills page 0's now-playing and next
	 * fields. The holder passes through doInBackground unchanged, so onPostExecute knows which
	 * views to update.
	 */
	private class GetCurrentScheduleAsyn extends AsyncTask<ViewHolder, Void, ViewHolder> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ViewHolder doInBackground(ViewHolder... params) {
			ViewHolder holder=params[0];
			VOV3_CurrentScheduleData current = new VOV3_CurrentScheduleData();
			strCurrentSchedule = current.GetCurrentSchedule();
			
			return holder;
	    }

		@Override
		protected void onPostExecute(ViewHolder holder) {
			super.onPostExecute(holder);

			// An empty result shows an error toast and leaves the four fields as they were.
			if(strCurrentSchedule.length()>0){
				try {
					String currentItemText="";
					String currentItemTimer="";
					String nextItemText="";
					String nextItemTimer="";
					
					// Entry 0 of the "###"-separated string is the current program and entry 1 is
					// the next. In each entry, the text before the first colon is the time and the
					// text between the first and second colons is the title. For
					// "T1:News###T2:Music", the current time is T1 and the current title is News.
					String[] strSchedule = strCurrentSchedule.split("###");
					currentItemText=strSchedule[0].split(":")[1].toString().trim().replace("::", ":");
					// Titles of 25 or more characters are cut to 25 characters plus "...".
					if(currentItemText.length()>=25)
						currentItemText = currentItemText.substring(0, 25) + "...";
					currentItemTimer=strSchedule[0].split(":")[0].toString().trim();
					
					nextItemText=strSchedule[1].split(":")[1].toString().trim();
					if(nextItemText.length()>=25)
						nextItemText = nextItemText.substring(0, 25) + "...";
					nextItemTimer=strSchedule[1].split(":")[0].toString().trim();
					
					holder.txtItemTitle.setText(getResources().getString(R.string.dangphat) + currentItemText);
					holder.txtItemTimer.setText(getResources().getString(R.string.giophat) + currentItemTimer);
					
					holder.txtNextItemTitle.setText(getResources().getString(R.string.tieptheo) + nextItemText);
					holder.txtNextItemTimer.setText(getResources().getString(R.string.giophat) + nextItemTimer);
				} catch (Exception e) {
					// Any parse failure, such as a missing "###" entry or a missing colon, puts
					// the *_Dangcapnhat placeholder strings into all four fields.
					holder.txtItemTitle.setText(getResources().getString(R.string.dangphat_Dangcapnhat));
					holder.txtItemTimer.setText(getResources().getString(R.string.giophat_Dangcapnhat));
					
					holder.txtNextItemTitle.setText(getResources().getString(R.string.tieptheo_Dangcapnhat));
					holder.txtNextItemTimer.setText(getResources().getString(R.string.giophat_Dangcapnhat));
				}
			}
			else
				Toast.makeText(getApplicationContext(), "Có lỗi trong quá trình lấy dữ liệu, hãy thử lại", Toast.LENGTH_LONG).show();
		}
    }
}
