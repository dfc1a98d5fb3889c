/*
 * Shows one radio channel's news categories as pages in a flip view, with a live stream player and
 * a programme schedule on the first page. onCreate checks the Vitamio libraries and connectivity,
 * creates the shared MediaPlayer, records the screen size and attaches MyBaseAdapter. The adapter
 * loads the categories once and packs them into six parallel groups of static arrays, where one
 * index is one page. getView fills up to six tiles per page; tapping a tile stops the stream and
 * opens the news list for that category. On page 0, setLayoutView loads the full schedule into a
 * drop-down and starts GetCurrentScheduleAsyn to fill the now/next labels. mPlayer is stopped on
 * pause, stop, back and navigation, and released in onDestroy.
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

import qi.corp.vovnews.news.data.VOV1_CategoryData;
import qi.corp.vovnews.news.data.VOV1_CurrentScheduleData;
import qi.corp.vovnews.news.data.VOV1_ScheduleData;
import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.dto.ScheduleDto;
import qi.corp.vovnews.news.network.ConnectionDetector;
import qi.corp.vovnews.news.network.AlertDialogManager;
import qi.corp.vovnews.news.utils.ImageLoader;

/**
 * The flip view, the adapter, the player and the screen width are all set in onCreate, so every
 * later callback depends on onCreate having got past its early returns.
 */
public class VOV1IndexActivity extends Activity{
	private ImageLoader imageLoader;

	private FlipViewController flipView;

	private AlertDialogManager al;
	private ConnectionDetector cd;

	private MyBaseAdapter adapter;

	/**
	 * Written on the background thread by GetCurrentScheduleAsyn.doInBackground and read in its
	 * onPostExecute.
	 */
	private String strCurrentSchedule;

	private ImageView imageViewRefresh;

	private LinearLayout linearLayoutRefresh;

	private LinearLayout layoutPagingIndicatorImages;

	private PopupWindow popupWindowSchedules;

	/**
	 * Display lines for the schedule drop-down, in "time : title" form. setLayoutView fills this
	 * before it calls popupWindowSchedules(), which reads it.
	 */
	private String[] popUpContents;
	/**
	 * The one player for the live stream. Its handlers check for null because onDestroy releases
	 * it and sets it to null.
	 */
	private MediaPlayer mPlayer;
	/**
	 * The screen width in pixels from onCreate, used as the width of the schedule popup.
	 */
	private int srcWidth;
	private int srcHeight;

	/**
	 * Each group of three arrays (title, image URL, category id) holds one tile slot, and the
	 * index is the page number. The groups are static, so they outlive a single activity instance
	 * and are replaced whenever a new adapter is built.
	 */
	private static String[] TITLE;
	private static String[] IMG;
	private static String[] CATID;

	private static String[] TITLE1;
	private static String[] IMG1;
	private static String[] CATID1;

	private static String[] TITLE2;
	private static String[] IMG2;
	private static String[] CATID2;

	private static String[] TITLE3;
	private static String[] IMG3;
	private static String[] CATID3;

	private static String[] TITLE4;
	private static String[] IMG4;
	private static String[] CATID4;

	private static String[] TITLE5;
	private static String[] IMG5;
	private static String[] CATID5;

	

	/**
	 * The setup stops early, leaving the later fields null, if the Vitamio check fails or there is
	 * no connection. Any exception thrown during setup is swallowed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vov1_main_flipview);
		try {
			// A false result from the library check ends setup here, before the connection check
			// or any view lookup.
			if (!LibsChecker.checkVitamioLibs(this))
				return;

			/****** NETWORK CONNECTION **********/

			cd = new ConnectionDetector(getApplicationContext());

			al = new AlertDialogManager();

			// Kiem tra ket noi mang
			isInternetPresent = cd.isConnectingToInternet();
			// The result is kept in isInternetPresent. change_activity_zone reads that stored
			// value later and never checks the connection again.
			if (!isInternetPresent) {
				Toast.makeText(
						getApplicationContext(),
						"Không có kết nối mạng , vui lòng kiểm tra lại kết nối mạng !!!",
						Toast.LENGTH_LONG).show();
				return;
			}

			/****************************/
			findViewById();

			// Keeps the screen dimmed-on while the stream plays. There is one player for the whole
			// activity, so playAudio and stopAudio always act on the same instance.
			mPlayer = new MediaPlayer(getApplicationContext());
			mPlayer.setWakeMode(getApplicationContext(),
					PowerManager.SCREEN_DIM_WAKE_LOCK);

			// Get device width.
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			srcWidth = size.x;
			srcHeight = size.y;

			// Building the adapter loads the categories and sets size, which decides how many
			// pages the flip view gets.
			adapter = new MyBaseAdapter(VOV1IndexActivity.this);
			flipView.setAdapter(adapter);

			// Flip animation bitmaps use RGB_565, which takes two bytes per pixel instead of four.
			flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
			flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {

				@Override
				public void onViewFlipped(View view, int position) {
					// Coming back to the first page forces a rebind. That runs setLayoutView for
					// page 0 again, which reloads both schedules and resets the play button.
					if (position <= 0) {
						adapter.notifyDataSetChanged();
						adapter.notifyDataSetInvalidated();
					}
				}
			});
		} catch (Exception e1) {
		}

	}

	/**
	 * The exit entry is matched by comparing its title with the same string resource that
	 * onCreateOptionsMenu used for it. Any other item falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle() == getResources().getString(
				R.string.thoatchuontrinh)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getResources().getString(R.string.thucsumuonthoat))
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.dongy),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// finish() closes this screen, moveTaskToBack hides the task,
									// and System.exit(0) then ends the whole process.
									VOV1IndexActivity.this.finish();
									moveTaskToBack(true);
									System.exit(0);

								}
							})
					.setNegativeButton(
							getResources().getString(R.string.khong),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adds a single exit entry with Menu.FIRST as its id.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getResources().getString(R.string.thoatchuontrinh))
				.setIcon(R.drawable.icon_close);
		return result;
	}

	/**
	 * Set only in onCreate. It stays false if onCreate returned before the connection check.
	 */
	private Boolean isInternetPresent = false;

	/**
	 * The page count. ConvertCategoryToArray sets it and getCount returns it; it stays 0 if no
	 * categories were loaded.
	 */
	int size = 0;

	int mode = 1;
	
	private Animation.AnimationListener animationListener;

	/**
	 * Back is consumed here: the stream is stopped and the activity finished, and true is returned
	 * so the superclass never sees the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				VOV1IndexActivity.this.finish();
				return true;
			} catch (Exception e) {
				Log.e("onKeyDown: ", e.getMessage());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pauses the flip view's rendering and stops the stream. Without the catch, a null flipView or
	 * mPlayer left by an early return in onCreate would throw here.
	 */
	@Override
	public void onPause() {
		try {
			super.onPause();
			flipView.onPause();
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		} catch (Exception e) {
			Log.e("onPause: ", e.getMessage());
		}
	}

	/**
	 * Stops the stream again, in case onPause's catch skipped the stop.
	 */
	@Override
	public void onStop() {
		try {
			super.onStop();
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		} catch (Exception e) {
			Log.e("onBackPressed: ", e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			finish();
		} catch (Exception e) {
			Log.e("onBackPressed: ", e.getMessage());
		}
	}

	/**
	 * Releasing here frees the native player. Setting the field to null makes the null checks in
	 * the other handlers skip it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Caches the views of one inflated page so that a reused view skips the lookups. The zones map
	 * to arrays as follows: zone11 to TITLE, zone12 to TITLE1, zone21 to TITLE2, zone22 to TITLE3,
	 * zone31 to TITLE4 and zone32 to TITLE5.
	 */
	public class ViewHolder {

		LinearLayout bgzone11;
		LinearLayout bgzone12;
		LinearLayout bgzone21;
		LinearLayout bgzone22;
		LinearLayout bgzone31;
		LinearLayout bgzone32;
		ImageView imgzone11;
		TextView txtzone11;
		ImageView imgzone12;
		TextView txtzone12;
		ImageView imgzone21;
		TextView txtzone21;
		ImageView imgzone22;
		TextView txtzone22;
		ImageView imgzone31;
		TextView txtzone31;
		ImageView imgzone32;
		TextView txtzone32;
		TextView txtItemTitle;
		TextView txtItemTimer;
		TextView txtNextItemTitle;
		TextView txtNextItemTimer;
		ImageButton btnLivePlay;
		ImageButton btnScheduleList;
		ImageButton btnBackHome;
		
		ProgressBar progressBar;

	}

	/**
	 * Supplies one flip-view page per array index. The data comes from the static arrays, and the
	 * stream controls come from the enclosing activity.
	 */
	public class MyBaseAdapter extends BaseAdapter {
		private Context mContext;

		private LayoutInflater inflater;


		private VOV1_CategoryData data;

		private List<CategoryDto> categories;

		/**
		 * Packs the categories in order: four per page on page 0 and six per page after that. For
		 * 10 categories, size = ceil(12/6) = 2; page 0 gets items 0 to 3 and page 1 gets items 4
		 * to 9. Slots with no category stay null. Any exception is only logged.
		 */
		public void ConvertCategoryToArray(List<CategoryDto> categories) {
			// Each page holds up to six categories; the first page only four
			try {
				CategoryDto[] ct = new CategoryDto[categories.size()];
				categories.toArray(ct);
				
				// Adding 2 allows for the two empty slots on page 0. For 11 categories, ceil(13/6)
				// = 3 pages, and page 2 holds only item 10.
				float x = (float) ((ct.length + 2) / 6.0);
				size = (int) Math.ceil(x);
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
				

				int temp = 0;
				// j is the page and i the first category on it. After filling a page, i jumps to
				// the last index used, and the loop's i++ moves it to the next page's first item.
				for (int i = 0, j = 0; i < ct.length; i++, j++) {

					TITLE[j] = ct[i].name.toString();
					IMG[j] = ct[i].mobileImgUrl.toString();
					CATID[j] = String.valueOf(ct[i].id);
					temp = i;

					// Each slot is filled only while categories remain, so the last page's
					// trailing slots stay null. getView hides those tiles.
					if ((i + 1) < ct.length) {
						TITLE1[j] = ct[i + 1].name.toString();
						IMG1[j] = ct[i + 1].mobileImgUrl.toString();
						CATID1[j] = String.valueOf(ct[i + 1].id);

						temp = i + 1;

					}

					if ((i + 2) < ct.length) {
						TITLE2[j] = ct[i + 2].name.toString();
						IMG2[j] = ct[i + 2].mobileImgUrl.toString();
						CATID2[j] = String.valueOf(ct[i + 2].id);

						temp = i + 2;

					}

					if ((i + 3) < ct.length) {
						TITLE3[j] = ct[i + 3].name.toString();
						IMG3[j] = ct[i + 3].mobileImgUrl.toString();
						CATID3[j] = String.valueOf(ct[i + 3].id);
						
						temp = i + 3;
						
					}
					
					// Page 0 always leaves slots 4 and 5 empty; for that page setLayoutView shows
					// the current-programme zone instead of zone_3.
					if (j == 0) {
						TITLE4[j] = null;
						IMG4[j] = null;
						CATID4[j] = null;

						TITLE5[j] = null;
						IMG5[j] =null;
						CATID5[j] =null;
						
					} else {
						if ((i + 4) < ct.length) {
							TITLE4[j] = ct[i + 4].name.toString();
							IMG4[j] = ct[i + 4].mobileImgUrl.toString();
							CATID4[j] = String.valueOf(ct[i + 4].id);
							
							temp = i + 4;
							
						}
						
						if ((i + 5) < ct.length) {
							TITLE5[j] = ct[i + 5].name.toString();
							IMG5[j] = ct[i + 5].mobileImgUrl.toString();
							CATID5[j] = String.valueOf(ct[i + 5].id);
							
							temp = i + 5;
							
						}
					}
					
					// temp always lies between i and ct.length - 1, so this moves i to the last
					// category placed on this page.
					if (temp < ct.length) {
						i = temp;						
					}
					
				}
			} catch (Exception e) {
				Log.e("Convert to Array",e.getMessage());
			}
			
		}

		/**
		 * Runs GetCategoryFromJson on the calling thread, which is the UI thread when called from
		 * onCreate. If it returns null, a toast is shown and size keeps its old value, so getCount
		 * can return 0.
		 */
		public MyBaseAdapter(Context c) {
			// context
			mContext = c;
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			data = new VOV1_CategoryData();

			categories = data.GetCategoryFromJson();
			if (categories != null) {
				ConvertCategoryToArray(categories);
			} else {
				Toast.makeText(
						getApplicationContext(),
						"Có lỗi trong quá trình tải dữ liệu , Hệ thống đang được nâng cấp hoặc bảo trì",
						Toast.LENGTH_LONG).show();
			}

			// Created after the categories are loaded. getView uses it to fill every tile image,
			// with this cache folder.
			imageLoader = new ImageLoader(c, "/VOV/VOV1/Cache/");

		}

		/**
		 * One page per array index, as computed by ConvertCategoryToArray.
		 */
		public int getCount() {
			// return number of items in collection
			return size;
		}

		/**
		 * Returns the position itself; page data is read straight from the static arrays by index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one page. position is always below size, which equals each array's length, so
		 * position % length is just position. A tile is hidden only on the last page and only when
		 * its slot is null.
		 */
		public View getView(final int position, View convertView, ViewGroup par) {

			View mView = convertView;
			final ViewHolder viewHolder;
			// A new view is inflated only when there is none to reuse. The holder is stored in the
			// tag and read back on later calls.
			if (mView == null) {

				mView = inflater.inflate(R.layout.vov1_index, null);

				viewHolder = new ViewHolder();

				viewHolder.btnScheduleList = (ImageButton) mView
						.findViewById(R.id.btnpProgramlist);

				viewHolder.btnLivePlay = (ImageButton) mView
						.findViewById(R.id.btnplay);

				viewHolder.txtItemTitle = (TextView) mView
						.findViewById(R.id.txt_current_name);
				
				viewHolder.txtItemTimer = (TextView) mView
						.findViewById(R.id.txt_current_time);
				
				viewHolder.txtNextItemTitle = (TextView) mView
						.findViewById(R.id.txt_next_name);
				
				viewHolder.txtNextItemTimer = (TextView) mView
						.findViewById(R.id.txt_next_time);
				
				viewHolder.btnBackHome = (ImageButton) mView
						.findViewById(R.id.vov_btn_home);
				
				
				viewHolder.txtzone11 = (TextView) mView.findViewById(R.id.txt_zone11);
				viewHolder.txtzone12 = (TextView) mView.findViewById(R.id.txt_zone12);
				viewHolder.txtzone21 = (TextView) mView.findViewById(R.id.txt_zone21);
				viewHolder.txtzone22 = (TextView) mView.findViewById(R.id.txt_zone22);
				viewHolder.txtzone31 = (TextView) mView.findViewById(R.id.txt_zone31);
				viewHolder.txtzone32 = (TextView) mView.findViewById(R.id.txt_zone32);
				
				viewHolder.imgzone11 = (ImageView) mView.findViewById(R.id.img_zone11);
				viewHolder.imgzone12 = (ImageView) mView.findViewById(R.id.img_zone12);
				viewHolder.imgzone21 = (ImageView) mView.findViewById(R.id.img_zone21);
				viewHolder.imgzone22 = (ImageView) mView.findViewById(R.id.img_zone22);
				viewHolder.imgzone31 = (ImageView) mView.findViewById(R.id.img_zone31);
				viewHolder.imgzone32 = (ImageView) mView.findViewById(R.id.img_zone32);
				
				viewHolder.bgzone11 = (LinearLayout)mView.findViewById(R.id.bgzone11);
				viewHolder.bgzone12 = (LinearLayout)mView.findViewById(R.id.bgzone12);
				viewHolder.bgzone21 = (LinearLayout)mView.findViewById(R.id.bgzone21);
				viewHolder.bgzone22 = (LinearLayout)mView.findViewById(R.id.bgzone22);
				viewHolder.bgzone31 = (LinearLayout)mView.findViewById(R.id.bgzone31);
				viewHolder.bgzone32 = (LinearLayout)mView.findViewById(R.id.bgzone32);
				
				mView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) mView.getTag();
			}

			// Runs before the tiles are filled. On page 0 it loads the schedules and wires the
			// play button; on other pages it stops the stream.
			setLayoutView(mView, viewHolder, position);
			Log.e("", "position: " + position);
			// Example: with 11 categories, page 2 holds only TITLE[2]. TITLE1[2] through TITLE5[2]
			// are null, so zones 12 through 32 are hidden and only zone11 stays visible.
			if((position == size-1) && (TITLE[position % TITLE.length] == null)){
				viewHolder.imgzone11.setVisibility(View.GONE);
				viewHolder.txtzone11.setVisibility(View.GONE);
				viewHolder.bgzone11.setVisibility(View.GONE);
			}else{
				if (viewHolder.txtzone11 != null) {
					viewHolder.txtzone11
							.setText(TITLE[position % TITLE.length]);
				}
				if (viewHolder.imgzone11 != null) {
					imageLoader.DisplayImage(IMG[position % IMG.length],viewHolder.
							imgzone11);
				}
				
				// The listener captures position and the holder. A reused view gets a new listener
				// on every bind, so a click always opens the page's current category.
				viewHolder.imgzone11.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						stopAudio(viewHolder);
						change_activity_zone(
								CATID[position % CATID.length],
								TITLE[position % TITLE.length]);
						
					}
				});
				// Visibility is set back to VISIBLE because a reused view may have been hidden
				// when it last showed the final page.
				viewHolder.imgzone11.setVisibility(View.VISIBLE);
				viewHolder.txtzone11.setVisibility(View.VISIBLE);
				viewHolder.bgzone11.setVisibility(View.VISIBLE);
			}
			
			if((position == size-1) && (TITLE1[position % TITLE1.length] == null)){
				viewHolder.imgzone12.setVisibility(View.GONE);
				viewHolder.txtzone12.setVisibility(View.GONE);
				viewHolder.bgzone12.setVisibility(View.GONE);
			}else{
				if (viewHolder.txtzone12 != null) {
					viewHolder.txtzone12
							.setText(TITLE1[position % TITLE1.length]);
				}
				if (viewHolder.imgzone12 != null) {
					imageLoader.DisplayImage(IMG1[position % IMG1.length],viewHolder.
							imgzone12);
				}
				
				viewHolder.imgzone12.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						stopAudio(viewHolder);
						change_activity_zone(
								CATID1[position % CATID1.length],
								TITLE1[position % TITLE1.length]);
					}
				});
				viewHolder.imgzone12.setVisibility(View.VISIBLE);
				viewHolder.txtzone12.setVisibility(View.VISIBLE);
				viewHolder.bgzone12.setVisibility(View.VISIBLE);
			}
			
			if((position == size-1) && (TITLE2[position % TITLE2.length] == null)){
				viewHolder.imgzone21.setVisibility(View.GONE);
				viewHolder.txtzone21.setVisibility(View.GONE);
				viewHolder.bgzone21.setVisibility(View.GONE);
			}else{
				if (viewHolder.txtzone21 != null) {
					viewHolder.txtzone21
							.setText(TITLE2[position % TITLE2.length]);
				}
				if (viewHolder.imgzone21 != null) {
					imageLoader.DisplayImage(IMG2[position % IMG2.length],viewHolder.
							imgzone21);
				}
				
				viewHolder.imgzone21.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						stopAudio(viewHolder);
						change_activity_zone(
								CATID2[position % CATID2.length],
								TITLE2[position % TITLE2.length]);
					}
				});
				viewHolder.imgzone21.setVisibility(View.VISIBLE);
				viewHolder.txtzone21.setVisibility(View.VISIBLE);
				viewHolder.bgzone21.setVisibility(View.VISIBLE);
			}
			
			
			if((position == size-1) && (TITLE3[position % TITLE3.length] == null)){
				viewHolder.imgzone22.setVisibility(View.GONE);
				viewHolder.txtzone22.setVisibility(View.GONE);
				viewHolder.bgzone22.setVisibility(View.GONE);
			}else{
				if (viewHolder.txtzone22 != null) {
					viewHolder.txtzone22
							.setText(TITLE3[position % TITLE3.length]);
				}
				
				if (viewHolder.imgzone22 != null) {
					imageLoader.DisplayImage(IMG3[position % IMG3.length],viewHolder.
							imgzone22);
				}
				
				
				viewHolder.imgzone22.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						stopAudio(viewHolder);
						change_activity_zone(
								CATID3[position % CATID3.length],
								TITLE3[position % TITLE3.length]);
					}
				});
				viewHolder.imgzone22.setVisibility(View.VISIBLE);
				viewHolder.txtzone22.setVisibility(View.VISIBLE);
				viewHolder.bgzone22.setVisibility(View.VISIBLE);
			}
			
			
			// On page 0 these slots are null. The tile is hidden only when page 0 is also the last
			// page; otherwise setLayoutView has already hidden zone_3 on that page.
			if((position == size-1) && (TITLE4[position % TITLE4.length] == null)){
				viewHolder.imgzone31.setVisibility(View.GONE);
				viewHolder.txtzone31.setVisibility(View.GONE);
				viewHolder.bgzone31.setVisibility(View.GONE);
			}else{
				if (viewHolder.txtzone31 != null) {
					viewHolder.txtzone31
							.setText(TITLE4[position % TITLE4.length]);
				}
				
				if (viewHolder.imgzone31 != null) {
					imageLoader.DisplayImage(IMG4[position % IMG4.length],viewHolder.
							imgzone31);
				}

				
				viewHolder.imgzone31.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						stopAudio(viewHolder);
						change_activity_zone(
								CATID4[position % CATID4.length],
								TITLE4[position % TITLE4.length]);
					}
				});
				viewHolder.imgzone31.setVisibility(View.VISIBLE);
				viewHolder.txtzone31.setVisibility(View.VISIBLE);
				viewHolder.bgzone31.setVisibility(View.VISIBLE);
			}
			
			if((position == size-1) && (TITLE5[position % TITLE5.length] == null)){
				viewHolder.imgzone32.setVisibility(View.GONE);
				viewHolder.txtzone32.setVisibility(View.GONE);
				viewHolder.bgzone32.setVisibility(View.GONE);
			}else{
				if (viewHolder.txtzone32 != null) {
					viewHolder.txtzone32
							.setText(TITLE5[position % TITLE5.length]);
				}
				
				if (viewHolder.imgzone32 != null) {
					imageLoader.DisplayImage(IMG5[position % IMG5.length],viewHolder.
							imgzone32);
				}
				
				
				viewHolder.imgzone32.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						stopAudio(viewHolder);
						change_activity_zone(
								CATID5[position % CATID5.length],
								TITLE5[position % TITLE5.length]);
					}
				});
				viewHolder.imgzone32.setVisibility(View.VISIBLE);
				viewHolder.txtzone32.setVisibility(View.VISIBLE);
				viewHolder.bgzone32.setVisibility(View.VISIBLE);
			}
				
				// Opens the channel index screen and then stops the stream, so returning home also
				// ends playback.
				viewHolder.btnBackHome
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Stop media kenh vov1
						Intent itBack = new Intent(
								getApplicationContext(),
								VOVIndexActivity.class);
						startActivity(itBack);
						stopAudio(viewHolder);
					}
				});
			
			

			return mView;

		}

		/**
		 * Sets the layout view.
		 * 
		 * @param mView
		 *            the m view
		 * @param viewHolder
		 *            the view holder
		 */
		private void setLayoutView(final View mView, final ViewHolder viewHolder,
				int pos) {
			
			// Every exception in this method is swallowed, so a failed schedule load leaves the
			// zone without its schedule or popup.
			try {
				// Only page 0 carries the live-stream controls. The current schedule is fetched
				// asynchronously, while the full schedule below is fetched on the calling thread.
				if (pos == 0) {

					mView.findViewById(R.id.zone_curent_item).setVisibility(
							View.VISIBLE);

					mView.findViewById(R.id.zone_3).setVisibility(View.GONE);

					// REQUEST CURRENT SCHEDULE
					new GetCurrentScheduleAsyn().execute(viewHolder);

					VOV1_ScheduleData scheduledata = new VOV1_ScheduleData();
					List<ScheduleDto> ct = scheduledata.GetScheduleFromJson();

					if (ct != null) {

						List<String> schedulesList = new ArrayList<String>();

						for (ScheduleDto item : ct) {

							String title = (item.title).trim();
							// Titles of 30 characters or more are cut to their first 30 characters
							// plus "...". A 40-character title becomes 33 characters long.
							if (title.length() >= 30) {
								title = title.substring(0, 30) + "...";
							}

							schedulesList.add((item.timePublic).trim() + " : " + title);

						}
						// The popup is rebuilt from this array each time page 0 is bound with a
						// non-null schedule. If the schedule is null, the previous popup stays in
						// place.
						popUpContents = new String[schedulesList.size()];
						schedulesList.toArray(popUpContents);

						popupWindowSchedules = popupWindowSchedules();
					}

					// The click reads the popupWindowSchedules field when the click happens, so it
					// shows whichever popup was built last.
					final View.OnClickListener handler = (new View.OnClickListener() {
						public void onClick(View v) {
							switch (v.getId()) {
							// When click button Schedules List
							case R.id.btnpProgramlist:

								popupWindowSchedules.showAsDropDown(v, -223, 0);
								break;
							}
						}
					});

					// Both buttons are wired only on page 0. Other pages replace the zone that
					// contains them.
					viewHolder.btnScheduleList.setOnClickListener(handler);

					viewHolder.btnLivePlay
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									playAudio(viewHolder);
								}

							});

				} else {
					mView.findViewById(R.id.zone_curent_item).setVisibility(
							View.GONE);
					mView.findViewById(R.id.zone_3).setVisibility(View.VISIBLE);
					// Binding any page other than the first stops a playing stream and resets the
					// shared play button.
					stopAudio(viewHolder);
				}

			} catch (Exception e) {
			}
		}

		/**
		 * Change_activity_zone.
		 * 
		 * @param catId
		 *            the cat id
		 * @param catTitle
		 *            the cat title
		 */
		private void change_activity_zone(String catId, String catTitle) {
			// Uses the connection state saved in onCreate, not the current one.
			if (!isInternetPresent) {
				Toast.makeText(getApplicationContext(),
						"Lỗi kết nối tới máy chủ, hãy thử lại",
						Toast.LENGTH_LONG).show();
			} else {
				// The news screen gets the category id and title inside a Bundle stored under
				// "CATEGORY", with the keys "CatId" and "CatTitle".
				Intent i = new Intent(mContext,
						VOV1NewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("CatId", catId);
				bundle.putString("CatTitle", catTitle);
				i.putExtra("CATEGORY", bundle);
				mContext.startActivity(i);
				overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
			}
		}

	}

	/**
	 * A no-argument helper, separate from Activity.findViewById(int), which it calls to look up
	 * the flip view and the refresh views.
	 */
	private void findViewById() {

		flipView = (FlipViewController) findViewById(R.id.flipView);

		linearLayoutRefresh = (LinearLayout) findViewById(R.id.linearLayout_refresh);

		imageViewRefresh = (ImageView) findViewById(R.id.imageView_fullRefresh);

	}

	/**
	 * Resumes the flip view's rendering. It throws, and only logs, if onCreate returned before
	 * flipView was set.
	 */
	@Override
	protected void onResume() {

		try {
			super.onResume();

			flipView.onResume();

		} catch (Exception e) {
			Log.e("onResume: ", e.getMessage());
		}
	}

	/**
	 * Works as a toggle. If the player is playing it stops; otherwise it sets the stream source,
	 * prepares asynchronously, shows a waiting dialog and starts playback in onPrepared.
	 */
	private void playAudio(final ViewHolder viewHolder) {
		if (mPlayer != null && mPlayer.isPlaying()) {
			viewHolder.btnLivePlay
					.setBackgroundResource(R.drawable.iconplay);
			// reset() after stop() returns the player to its idle state, so the next play can call
			// setDataSource again.
			mPlayer.stop();
			mPlayer.reset();
		
		} else {
			// Failures here are only printed. The prepareAsync call below is what decides whether
			// to go on.
			try {
				mPlayer.setDataSource("http://203.0.113.10:1935/vov1/vov1/playlist.m3u8");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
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
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// The pause icon is shown as soon as preparation starts, before any audio plays.
			viewHolder.btnLivePlay
					.setBackgroundResource(R.drawable.iconpause);

			// Touching outside the dialog does not close it. Only onPrepared or onError dismisses
			// it.
			final ProgressDialog progressDialog = ProgressDialog
					.show(VOV1IndexActivity.this,
							"Chương trình phát thanh trực tiếp",
							"Xin vui lòng đợi trong giây lát....");
			progressDialog.setCanceledOnTouchOutside(false);

			// Runs once the stream is ready: it closes the waiting dialog and starts playback.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {

					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					mp.start();

				}
			});
			// A stream that fails while preparing closes the waiting dialog and shows play again.
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					viewHolder.btnLivePlay.setBackgroundResource(R.drawable.iconplay);
					// Resetting returns the player to idle so a later tap can set the source
					// again. Returning true marks the error as handled.
					mp.reset();
					return true;
				}
			});
		}

	}

	/**
	 * Does nothing unless the stream is playing. Otherwise it switches the button back to play,
	 * and stop then reset leave the player ready for the next play.
	 */
	private void stopAudio(final ViewHolder viewHolder) {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				viewHolder.btnLivePlay
						.setBackgroundResource(R.drawable.iconplay);
				mPlayer.stop();
				mPlayer.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	/*
	 * Pop up program schedules list
	 */
	public PopupWindow popupWindowSchedules() {

		// initialize a pop up window type
		PopupWindow scWindow = new PopupWindow(this);

		// the drop down list is a list view
		ListView listViewSchedules = new ListView(this);

		// set our adapter and pass our pop up window contents
		listViewSchedules.setAdapter(schedulesAdapter(popUpContents));

		// make our pop up window focusable so the list will be scrollable
		scWindow.setFocusable(true);

		// set the list view as pop up window content
		scWindow.setWidth(srcWidth);
		// Wraps its height to the list, while its width is the full screen width measured in
		// onCreate.
		scWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		scWindow.setContentView(listViewSchedules);

		return scWindow;
	}

	// Schedules adapter
	private ArrayAdapter<String> schedulesAdapter(String[] schedulesArray) {

		// Builds a new white TextView for every row and ignores convertView. Each row is one
		// popUpContents line with a leading space.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				VOV1IndexActivity.this, android.R.layout.simple_list_item_1,
				schedulesArray) {

			@Override
			public View getView(int position, View convertView,
					android.view.ViewGroup parent) {

				String item = getItem(position);

				TextView listItem = new TextView(VOV1IndexActivity.this);

				listItem.setText(" " + item);

				listItem.clearFocus();

				// some styling
				listItem.setTextSize(13);
				listItem.setTextColor(Color.WHITE);

				return listItem;
			}

		};

		return adapter;
	}
	
	/**
	 * Fetches the current and next programme off the UI thread, then writes them into the page-0
	 * holder that was passed to execute.
	 */
	private class GetCurrentScheduleAsyn extends AsyncTask<ViewHolder, Void, ViewHolder>{
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ViewHolder doInBackground(ViewHolder... params) {
			// The holder is passed straight through so onPostExecute can fill that page's labels.
			ViewHolder viewHolder = params[0];
			
			VOV1_CurrentScheduleData current = new VOV1_CurrentScheduleData();

			// The result goes into the activity field rather than the task result, and
			// onPostExecute reads it back.
			strCurrentSchedule = current.GetCurrentSchedule();
			
			return viewHolder;
		}
		
		@Override
		protected void onPostExecute(ViewHolder result) {
			super.onPostExecute(result);
			
			// The text is split on "###" into now and next parts, and each part is split on ":"
			// into time and title. Example: "A : B###C : D" gives a current title of "B" at time
			// "A" and a next title of "D" at time "C". An empty string only shows a toast.
			if (strCurrentSchedule.length() > 0) {
				try {
					// split schedule
					String strSchedule[] = strCurrentSchedule.split("###");

					// Current schedule
					String currentItemText = strSchedule[0].split(":")[1]
							.toString().trim();
					// Titles of 25 characters or more are cut to their first 25 characters plus
					// "...".
					if (currentItemText.length() >= 25) {
						currentItemText = currentItemText.substring(0, 25)
								+ "...";
					}

					// Current program timer
					String currentItemTimer = strSchedule[0].split(":")[0]
							.toString().trim();

					// Next programe
					String nextItemText = strSchedule[1].split(":")[1]
							.toString().trim();
					// The next programme's title is cut at the same 25-character limit.
					if (nextItemText.length() >= 25) {
						nextItemText = nextItemText.substring(0, 25) + "...";
					}
					// Next program timer
					String nextItemTimer = strSchedule[1].split(":")[0]
							.toString().trim();

					// Set data
					result.txtItemTitle
							.setText(getResources().getString(
									R.string.dangphat)
									+ currentItemText);

					result.txtItemTimer.setText(getResources().getString(
							R.string.giophat)
							+ currentItemTimer);
					
					result.txtNextItemTitle
							.setText(getResources().getString(
									R.string.tieptheo)
									+ nextItemText);

					result.txtNextItemTimer.setText(getResources().getString(
							R.string.giophat)
							+ nextItemTimer);
					
				} catch (Exception e) {

					// Any parse failure, such as a missing "###" part or a missing ":", falls back
					// to the four "_Dangcapnhat" string resources.
					result.txtItemTitle
							.setText(getResources().getString(
									R.string.dangphat_Dangcapnhat));

					result.txtItemTimer.setText(getResources().getString(
							R.string.giophat_Dangcapnhat));
					
					result.txtNextItemTitle.setText(getResources().getString(
							R.string.tieptheo_Dangcapnhat));
					
					result.txtNextItemTimer.setText(getResources().getString(
							R.string.giophat_Dangcapnhat));
				
				}

			} else {
				Toast.makeText(getApplicationContext(),
						"Có lỗi trong quá trình lấy dữ liệu", Toast.LENGTH_LONG)
						.show();
			}
			
		}
		
	}

}
