/*
 * Shows one radio channel's home screen as pages in a flip view. The first page carries
 * live-stream controls, the now/next programme texts and a schedule popup, and every page shows
 * category tiles that open a category news screen. onCreate checks the Vitamio libraries and
 * connectivity, then builds VOV2CategoryAdapter, which loads all categories when it is constructed
 * and splits them into parallel per-slot arrays: four on the first page and six on each later one.
 * Binding page 0 through setLayoutView starts two background tasks that fill strCurrentSchedule
 * and popUpContents, which are shared fields read back on the UI thread. A single MediaPlayer,
 * created in onCreate and released in onDestroy, is toggled by playAudio and halted by stopAudio
 * when a tile or the home button is tapped, or when another page is bound.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aphidmobile.flip.FlipViewController;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import qi.corp.vovnews.news.data.VOV2_CategoryData;
import qi.corp.vovnews.news.data.VOV2_CurrentScheduleData;
import qi.corp.vovnews.news.data.VOV2_ScheduleData;
import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.dto.ScheduleDto;
import qi.corp.vovnews.news.network.ConnectionDetector;
import qi.corp.vovnews.news.utils.ImageLoader;

public class VOV2IndexActivity extends Activity {
	private ImageView imageViewRefresh;
	private LinearLayout linearLayoutRefresh;
	/**
	 * One player for the whole activity; it is null until onCreate passes both checks, and null
	 * again after onDestroy releases it.
	 */
	private MediaPlayer mPlayer;
	private FlipViewController flipView;
	private VOV2CategoryAdapter adapter;
	/**
	 * Built only after GetScheduleList succeeds, so it stays null until then and the schedule
	 * button does nothing while it is.
	 */
	PopupWindow popupWindowSchedules;
	/**
	 * Schedule lines in the form "time : title", written by GetScheduleList on a background thread
	 * and read by popupWindowSchedules on the UI thread; a failed fetch leaves the previous array
	 * in place.
	 */
	String[] popUpContents = null;
	/**
	 * Four strings from the current-schedule fetch: current title, current time, next title and
	 * next time, in the order onPostExecute shows them.
	 */
	String[] strCurrentSchedule = null;
	/**
	 * Set in onDestroy, so background tasks that start their work afterwards skip their fetch.
	 */
	private boolean isCancelled = false;
	private ConnectionDetector cd;
	/**
	 * Checked once in onCreate and never refreshed, so change_activity_zone acts on the state at
	 * launch.
	 */
	private Boolean isInternetPresent = false;
	/**
	 * Screen width in pixels, used as the width of the schedule popup.
	 */
	private int srcWidth;
	private int srcHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vov2_main_flipview);
		// checkVitamioLibs returns false while the native libraries still need setting up; then
		// nothing below runs, and flipView, adapter and mPlayer stay null, which the null checks
		// in onResume, onPause and onDestroy allow for.
		if (LibsChecker.checkVitamioLibs(this)) {
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			// With no connection the same null state results, and only a toast is shown.
			if (!isInternetPresent) {
				Toast.makeText(getApplicationContext(),
						"Không có kết nối, vui lòng kiểm tra lại kết nối", Toast.LENGTH_LONG)
						.show();
			} else {
				// Initialize vitamio
				mPlayer = new MediaPlayer(getApplicationContext());
				// The views must be looked up before the adapter is attached to flipView.
				findViewById();
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				srcWidth = size.x;
				srcHeight = size.y;
				// Constructing the adapter loads the categories at once, on this thread, so the
				// page count is known before setAdapter.
				adapter = new VOV2CategoryAdapter(this);
				flipView.setAdapter(adapter);
				// RGB_565 takes two bytes per pixel, half of ARGB_8888, for the animation bitmaps.
				flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
				flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
					public void onViewFlipped(View view, int position) {
						// Flipping back to the first page rebinds its views, which makes
						// setLayoutView rerun the now-playing and schedule fetches.
						if (position <= 0) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	
	/**
	 * Create a AlertDialog for user confirm that close application
	 * 
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the single item added in onCreateOptionsMenu by its title text; the confirm
		// button finishes the activity, sends the task back and exits the process, while the other
		// button only closes the dialog.
		if (item.getTitle() == "Thoát chương trình") {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so only one of the two buttons can close it.
			builder.setMessage(getResources().getString(R.string.thucsumuonthoat))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.dong_y),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									VOV2IndexActivity.this.finish();
									moveTaskToBack(true);
									System.exit(0);
								}
							})
					.setNegativeButton(getResources().getString(R.string.khong),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
		// Every item falls through to the default handling, the exit item too once its dialog is
		// shown.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Menu.FIRST is the item id; the title string is what onOptionsItemSelected tests.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Thoát chương trình").setIcon(R.drawable.icon_close);
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the native player and nulls the field, so the null check in stopAudio then
		// skips it.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (adapter != null) {
			// Clears the image cache that the adapter created and holds.
			adapter.imageLoader.clearCache();
		}
		// Background tasks that have not yet reached their fetch see this flag and skip it;
		// fetches already running are not stopped.
		isCancelled = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// flipView is null when onCreate stopped early, so lifecycle calls are forwarded only when
		// it exists.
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
	 * Find current view by id
	 */
	private void findViewById() {
		// These ids come from vov2_main_flipview, set as the content view in onCreate.
		flipView = (FlipViewController) findViewById(R.id.flipView);
		linearLayoutRefresh = (LinearLayout) findViewById(R.id.linearLayout_refresh);
		imageViewRefresh = (ImageView) findViewById(R.id.imageView_fullRefresh);
	}

	/**
	 * Initialize data
	 * 
	 * @param view
	 */
	private void setLayoutView(View view, final ViewHolder viewHolder, int pos) {
		// Page 0 shows the live zone and hides zone_3; every other page does the reverse and stops
		// playback, so binding any later page ends the stream.
		if (pos == 0) {
			try {
				view.findViewById(R.id.zone_curent_item).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.zone_3).setVisibility(View.GONE);
				// Get current playing title
				new SetLayoutViewCurrentItem().execute(viewHolder);
				// Each bind of page 0 refetches the schedule, and GetScheduleList.onPostExecute
				// then builds a new popup.
				new GetScheduleList().execute();
				// Event to display schedules list
				View.OnClickListener handler = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btnpProgramlist:
							// Null until the first schedule fetch succeeds, so earlier taps are
							// ignored.
							if (popupWindowSchedules != null) {
								// The negative x offset moves the popup to the left of the
								// button's left edge.
								popupWindowSchedules.showAsDropDown(v, -223, 0);
							}
							break;
						default:
							break;
						}
					}
				};
				// Listeners are set on every bind and replace those from an earlier bind of a
				// reused view.
				viewHolder.btnScheduleList.setOnClickListener(handler);
				// Event to play audio
				viewHolder.btnLivePlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						playAudio(viewHolder);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			view.findViewById(R.id.zone_curent_item).setVisibility(View.GONE);
			view.findViewById(R.id.zone_3).setVisibility(View.VISIBLE);
			stopAudio(viewHolder);
		}

		// The home button is bound on every page; it stops audio before opening VOVIndexActivity,
		// and this activity is not finished.
		viewHolder.btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stopAudio(viewHolder);
				Intent i = new Intent(getApplicationContext(), VOVIndexActivity.class);
				startActivity(i);
			}
		});

	}

	/**
	 * Start new activity
	 * 
	 * @param catId
	 * @param catTitle
	 */
	private void change_activity_zone(String catId, String catTitle) {
		if(!isInternetPresent)
			Toast.makeText(getApplicationContext(),
					"Lỗi kết nối, vui lòng thử lại", Toast.LENGTH_LONG).show();
		else {
			// A tile whose id or title is the empty string opens nothing.
			if (!"".equals(catId) && !"".equals(catTitle)) {
				Intent i = new Intent(this, VOV2NewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("CatId", catId);
				bundle.putString("CatTitle", catTitle);
				// The id and title travel inside a nested Bundle under the CATEGORY extra, not as
				// top-level extras, so the receiving screen must unpack them that way.
				i.putExtra("CATEGORY", bundle);
				startActivity(i);
				// The transition is overridden right after startActivity so that it applies to
				// this switch.
				overridePendingTransition(R.anim.activity_open_translate,
						R.anim.activity_close_scale);
			}
		}
	}

	/**
	 * Event to play audio
	 * 
	 * @param viewHolder
	 */
	private void playAudio(final ViewHolder viewHolder) {
		// Acts as a toggle: while playing, stop and then reset return the player to idle, so the
		// next tap can set the source again.
		if (mPlayer != null && mPlayer.isPlaying()) {
			viewHolder.btnLivePlay.setBackgroundResource(R.drawable.iconplay);
			mPlayer.stop();
			mPlayer.reset();
		} else {
			try {
				// setDataSource must come before prepareAsync; its exceptions are only logged, and
				// a failure then surfaces from prepareAsync below.
				mPlayer.setDataSource("http://203.0.113.10:1935/vov2/vov2/playlist.m3u8");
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
			// The pause icon appears as soon as preparing starts, before any sound plays.
			viewHolder.btnLivePlay.setBackgroundResource(R.drawable.iconpause);
			final ProgressDialog progressDialog = ProgressDialog
					.show(VOV2IndexActivity.this,
							"Chương trình phát thanh trực tiếp",
							"Xin vui lòng đợi trong giây lát....");
			// start is called only from this callback, after prepareAsync has finished; the dialog
			// stays up until then, or until the stream fails.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					mp.start();
				}
			});
			// A stream that fails while preparing closes the waiting dialog and shows play again.
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					viewHolder.btnLivePlay.setBackgroundResource(R.drawable.iconplay);
					mp.reset();
					// Returning true marks the error as handled by this listener.
					return true;
				}
			});
		}
	}

	/**
	 * Stop audio play
	 * 
	 * @param viewHolder
	 */
	private void stopAudio(final ViewHolder viewHolder) {
		try {
			// Only a player that is playing is stopped; a player still preparing is left as it is,
			// and its button icon is unchanged.
			if (mPlayer != null && mPlayer.isPlaying()) {
				viewHolder.btnLivePlay.setBackgroundResource(R.drawable.iconplay);
				mPlayer.stop();
				mPlayer.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create a PopupWindow on Schedule list
	 */
	public PopupWindow popupWindowSchedules() {
		// Returns null until GetScheduleList has filled popUpContents.
		if (popUpContents == null) {
			return null;
		} else {
			// A new window is made on each call, and the caller replaces popupWindowSchedules with
			// it.
			final PopupWindow scWindow = new PopupWindow(this);
			ListView listViewSchedules = new ListView(this);
			// Adapter for liste view
			listViewSchedules.setAdapter(schedulesAdapter(popUpContents));
			// Set PopupWindow
			scWindow.setFocusable(true);
			// Spans the full screen width, while the height wraps the list.
			scWindow.setWidth(srcWidth);
			scWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			scWindow.setContentView(listViewSchedules);
			return scWindow;
		}
	}

	// Connecting to array adapter
	private ArrayAdapter<String> schedulesAdapter(String[] schedulesArray) {
		ArrayAdapter<String> schedulesAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, schedulesArray) {
			// Ignores convertView and the simple_list_item_1 layout, and builds a fresh white 13sp
			// TextView for each row.
			public View getView(int position, View convertView, ViewGroup parent) {
				// Setup your custom list item view
				String item = getItem(position);
				TextView listItem = new TextView(VOV2IndexActivity.this);
				listItem.setText(item);
				listItem.setTextSize(13);
				listItem.setTextColor(Color.WHITE);
				return listItem;
			}
		};
		return schedulesAdapter;
	}

	/**
	 * Fetches the now/next strings off the UI thread and passes the holder through to
	 * onPostExecute, which writes them into page 0's texts.
	 */
	private class SetLayoutViewCurrentItem extends AsyncTask<ViewHolder, Void, ViewHolder> {
		@Override
		protected ViewHolder doInBackground(ViewHolder... params) {
			ViewHolder viewHolder = params[0];
			// Background work here
			if (isCancelled == false) {
				VOV2_CurrentScheduleData call = new VOV2_CurrentScheduleData();
				// Writes the shared field directly, so onPostExecute reads the field rather than a
				// returned value.
				strCurrentSchedule = call.GetCurrentSchedule();
			}
			return viewHolder;
		}

		@Override
		protected void onPostExecute(ViewHolder viewHolder) {
			super.onPostExecute(viewHolder);
			// A failed fetch (its last slot left null) leaves the texts as they were.
			if(strCurrentSchedule != null && strCurrentSchedule[3] != null){
				// Executed on UI thread, post the result
				viewHolder.txtItemTitle.setText(getResources().getString(R.string.dangphat)
						+ strCurrentSchedule[0].toString());
				viewHolder.txtItemTimer.setText(getResources().getString(R.string.giophat)
						+ strCurrentSchedule[1].toString());
				viewHolder.txtNextItemTitle.setText(getResources().getString(R.string.tieptheo)
						+ strCurrentSchedule[2].toString());
				viewHolder.txtNextItemTimer.setText(getResources().getString(R.string.giophat)
						+ strCurrentSchedule[3].toString());
			}
		}
	}
	
	/**
	 * Get Schedule List
	 */
	private class GetScheduleList extends AsyncTask<Void, Void, String[]> {
		/**
		 * Builds one line per schedule entry, trimming both parts; for example, time "08:00 " and
		 * title " News" give "08:00 : News".
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			// Background work here
			if (isCancelled == false) {
				try {
					VOV2_ScheduleData call = new VOV2_ScheduleData();
					List<ScheduleDto> ct = call.GetScheduleFromJson();
					List<String> sl = new ArrayList<String>();

					for (ScheduleDto item : ct) {
						sl.add(item.timePublic.trim() + " : "
								+ item.title.trim());
					}
					// The field is replaced only after the whole list is built, so an exception
					// keeps the previous array and returns it.
					popUpContents = new String[sl.size()];
					sl.toArray(popUpContents);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return popUpContents;
		}

		/**
		 * This parameter shadows the field of the same name; here both hold the same array.
		 */
		protected void onPostExecute(String[] popUpContents) {
			super.onPostExecute(popUpContents);
			// Executed on UI thread, post the result
			if (popUpContents != null) {
				// Replaces any earlier popup with one built from the new lines.
				popupWindowSchedules = popupWindowSchedules();
			}
		}
	}

	/**
	 * Each flip page is one adapter position; six parallel array families hold the title, image
	 * URL and id for the page's six tile slots, with TITLE to TITLE5 mapping to zones 11, 12, 21,
	 * 22, 31 and 32.
	 */
	public class VOV2CategoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Page count; it stays 0 when the category fetch returns null, and getView then returns
		 * null.
		 */
		int size = 0;
		private String[] TITLE;
		private String[] TITLE1;
		private String[] TITLE2;
		private String[] TITLE3;
		private String[] TITLE4;
		private String[] TITLE5;
		private String[] IMG;
		private String[] IMG1;
		private String[] IMG2;
		private String[] IMG3;
		private String[] IMG4;
		private String[] IMG5;
		private String[] CATID;
		private String[] CATID1;
		private String[] CATID2;
		private String[] CATID3;
		private String[] CATID4;
		private String[] CATID5;
		public ImageLoader imageLoader;

		public VOV2CategoryAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			GetCat();
			// The cache is created after GetCat, and onDestroy clears it.
			imageLoader = new ImageLoader(context, "/VOV/VOV2/Cache/");// Load image file
		}

		public void GetCat() {
			VOV2_CategoryData call = new VOV2_CategoryData();
			CategoryDto[] ct = call.GetCategoryFromJson();
			if(ct != null){
				// Page 0 holds four categories and each later page six, so two empty slots are
				// added before dividing by six; 10 categories give 12/6 = 2 pages (4 + 6), 11 give
				// ceil(13/6) = 3 (4 + 6 + 1), and an empty array gives 1 page with no entries.
				float x = (float) (ct.length + 2) / 6;
				size = (int) Math.ceil(x);
				TITLE = new String[size];
				TITLE1 = new String[size];
				TITLE2 = new String[size];
				TITLE3 = new String[size];
				TITLE4 = new String[size];
				TITLE5 = new String[size];
				IMG = new String[size];
				IMG1 = new String[size];
				IMG2 = new String[size];
				IMG3 = new String[size];
				IMG4 = new String[size];
				IMG5 = new String[size];
				CATID = new String[size];
				CATID1 = new String[size];
				CATID2 = new String[size];
				CATID3 = new String[size];
				CATID4 = new String[size];
				CATID5 = new String[size];
				// temp tracks the last category index used on the current page, so the loop can
				// move past it.
				int temp = 0;
				// j counts pages while i jumps through categories; after each page, i is set to
				// temp and the loop's i++ moves to the first unused category.
				for (int i = 0, j = 0; i < ct.length; i++, j++) {
					TITLE[j] = ct[i].name.toString();
					IMG[j] = ct[i].mobileImgUrl.toString();
					CATID[j] = String.valueOf(ct[i].id);
					temp = i;
					// A slot is filled only if a category remains, so the trailing slots of the
					// last page stay null.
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
					// Page 0 leaves slots 4 and 5 empty, matching setLayoutView hiding zone_3
					// there; with 7 categories, page 0 takes 0-3, temp becomes 3, i moves to 4,
					// and page 1 takes 4-6 while its slots 3 to 5 stay null.
					if (j == 0) {
						TITLE4[j] = null;
						IMG4[j] = null;
						CATID4[j] = null;
						TITLE5[j] = null;
						IMG5[j] = null;
						CATID5[j] = null;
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
					if (temp < ct.length) {
						i = temp;
					}
				}
			} else {
				// A null result leaves size at 0 and every array null.
				Toast.makeText(getApplicationContext(), "Có lỗi trong quá trình tải dữ liệu, hãy thử lại", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Items are only page indexes; getView reads the arrays directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// With no pages, no view is returned.
			if (size != 0) {
				View view = convertView;
				try {
					final ViewHolder holder;
					// A fresh page inflates vov2_index and caches every child view in a ViewHolder
					// tagged on it; a reused view takes its holder from the tag.
					if (view == null) {
						holder = new ViewHolder();
						view = mInflater.inflate(R.layout.vov2_index, null); // Copy or inflate a layout
						holder.btnScheduleList = (ImageButton) view.findViewById(R.id.btnpProgramlist);
						holder.btnLivePlay = (ImageButton) view.findViewById(R.id.btnplay);
						holder.btnHome = (ImageButton) view.findViewById(R.id.vov_btn_home);
						holder.txtItemTitle = (TextView) view.findViewById(R.id.txt_current_name);
						holder.txtItemTimer = (TextView) view.findViewById(R.id.txt_current_time);
						holder.txtNextItemTitle = (TextView) view.findViewById(R.id.txt_next_name);
						holder.txtNextItemTimer = (TextView) view.findViewById(R.id.txt_next_time);
						holder.txtzone11 = (TextView) view.findViewById(R.id.txtZone11);
						holder.txtzone12 = (TextView) view.findViewById(R.id.txtZone12);
						holder.txtzone21 = (TextView) view.findViewById(R.id.txtZone21);
						holder.txtzone22 = (TextView) view.findViewById(R.id.txtZone22);
						holder.txtzone31 = (TextView) view.findViewById(R.id.txtZone31);
						holder.txtzone32 = (TextView) view.findViewById(R.id.txtZone32);
						holder.imgzone11 = (ImageView) view.findViewById(R.id.imgZone11);
						holder.imgzone12 = (ImageView) view.findViewById(R.id.imgZone12);
						holder.imgzone21 = (ImageView) view.findViewById(R.id.imgZone21);
						holder.imgzone22 = (ImageView) view.findViewById(R.id.imgZone22);
						holder.imgzone31 = (ImageView) view.findViewById(R.id.imgZone31);
						holder.imgzone32 = (ImageView) view.findViewById(R.id.imgZone32);
						holder.bgzone11 = (LinearLayout) view.findViewById(R.id.bgZone11);
						holder.bgzone12 = (LinearLayout) view.findViewById(R.id.bgZone12);
						holder.bgzone21 = (LinearLayout) view.findViewById(R.id.bgZone21);
						holder.bgzone22 = (LinearLayout) view.findViewById(R.id.bgZone22);
						holder.bgzone31 = (LinearLayout) view.findViewById(R.id.bgZone31);
						holder.bgzone32 = (LinearLayout) view.findViewById(R.id.bgZone32);
						view.setTag(holder);
					} else {
						holder = (ViewHolder) view.getTag();
					}
					// Set data
					setLayoutView(view, holder, position);
					// position is below size, which is the length of each array, so the modulo
					// leaves it unchanged; a null title hides a slot only on the last page.
					if ((position == (size - 1)) && TITLE[position % TITLE.length] == null) {
						holder.imgzone11.setVisibility(View.GONE);
						holder.txtzone11.setVisibility(View.GONE);
						holder.bgzone11.setVisibility(View.GONE);
					} else {
						if (holder.txtzone11 != null)
							holder.txtzone11.setText(TITLE[position % TITLE.length]);
						if (holder.imgzone11 != null) {
							imageLoader.DisplayImage(IMG[position
									% IMG.length], holder.imgzone11);
							// Each tap stops the stream before switching to the category's news
							// screen; the listener captures this position, so a reused view gets a
							// new listener on each bind.
							holder.imgzone11.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									stopAudio(holder);
									change_activity_zone(
											CATID[position% CATID.length],
											TITLE[position% TITLE.length]);
								}
							});
						}
						// Shown again explicitly because a reused view may have had this slot
						// hidden by an earlier bind of the last page.
						holder.imgzone11.setVisibility(View.VISIBLE);
						holder.txtzone11.setVisibility(View.VISIBLE);
						holder.bgzone11.setVisibility(View.VISIBLE);
					}

					if ((position == (size - 1)) && TITLE1[position % TITLE1.length] == null) {
						holder.imgzone12.setVisibility(View.GONE);
						holder.txtzone12.setVisibility(View.GONE);
						holder.bgzone12.setVisibility(View.GONE);
					} else {
						if (holder.txtzone12 != null)
							holder.txtzone12.setText(TITLE1[position% TITLE1.length]);
						if (holder.imgzone12 != null) {
							imageLoader.DisplayImage(IMG1[position
									% IMG1.length], holder.imgzone12);
							holder.imgzone12.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									stopAudio(holder);
									change_activity_zone(
											CATID1[position% CATID1.length],
											TITLE1[position% TITLE1.length]);
								}
							});
						}
						holder.imgzone12.setVisibility(View.VISIBLE);
						holder.txtzone12.setVisibility(View.VISIBLE);
						holder.bgzone12.setVisibility(View.VISIBLE);
					}

					if ((position == (size - 1)) && TITLE2[position % TITLE2.length] == null) {
						holder.imgzone21.setVisibility(View.GONE);
						holder.txtzone21.setVisibility(View.GONE);
						holder.bgzone21.setVisibility(View.GONE);
					} else {
						if (holder.txtzone21 != null)
							holder.txtzone21.setText(TITLE2[position% TITLE2.length]);
						if (holder.imgzone21 != null) {
							imageLoader.DisplayImage(IMG2[position
									% IMG2.length], holder.imgzone21);
							holder.imgzone21.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									stopAudio(holder);
									change_activity_zone(
											CATID2[position% CATID2.length],
											TITLE2[position % TITLE2.length]);
								}
							});
						}
						holder.imgzone21.setVisibility(View.VISIBLE);
						holder.txtzone21.setVisibility(View.VISIBLE);
						holder.bgzone21.setVisibility(View.VISIBLE);
					}

					if ((position == (size - 1)) && TITLE3[position % TITLE3.length] == null) {
						holder.imgzone22.setVisibility(View.GONE);
						holder.txtzone22.setVisibility(View.GONE);
						holder.bgzone22.setVisibility(View.GONE);
					} else {
						if (holder.txtzone22 != null)
							holder.txtzone22.setText(TITLE3[position% TITLE3.length]);
						if (holder.imgzone22 != null) {
							imageLoader.DisplayImage(IMG3[position
									% IMG3.length], holder.imgzone22);
							holder.imgzone22.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									stopAudio(holder);
									change_activity_zone(
											CATID3[position% CATID3.length],
											TITLE3[position % TITLE3.length]);
								}
							});
						}
						holder.imgzone22.setVisibility(View.VISIBLE);
						holder.txtzone22.setVisibility(View.VISIBLE);
						holder.bgzone22.setVisibility(View.VISIBLE);
					}

					// On page 0 this slot is null, but its zone_3 is already hidden by
					// setLayoutView.
					if ((position == (size - 1)) && TITLE4[position % TITLE4.length] == null) {
						holder.imgzone31.setVisibility(View.GONE);
						holder.txtzone31.setVisibility(View.GONE);
						holder.bgzone31.setVisibility(View.GONE);
					} else {
						if (holder.txtzone31 != null)
							holder.txtzone31.setText(TITLE4[position% TITLE4.length]);
						if (holder.imgzone31 != null) {
							imageLoader.DisplayImage(IMG4[position
									% IMG4.length], holder.imgzone31);
							holder.imgzone31.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									stopAudio(holder);
									change_activity_zone(
											CATID4[position% CATID4.length],
											TITLE4[position % TITLE4.length]);
								}
							});
						}
						holder.imgzone31.setVisibility(View.VISIBLE);
						holder.txtzone31.setVisibility(View.VISIBLE);
						holder.bgzone31.setVisibility(View.VISIBLE);
					}

					if ((position == (size - 1)) && TITLE5[position % TITLE5.length] == null) {
						holder.imgzone32.setVisibility(View.GONE);
						holder.txtzone32.setVisibility(View.GONE);
						holder.bgzone32.setVisibility(View.GONE);
					} else {
						if (holder.txtzone32 != null)
							holder.txtzone32.setText(TITLE5[position% TITLE5.length]);
						if (holder.imgzone32 != null) {
							imageLoader.DisplayImage(IMG5[position
									% IMG5.length], holder.imgzone32);
							holder.imgzone32.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									stopAudio(holder);
									change_activity_zone(
											CATID5[position% CATID5.length],
											TITLE5[position % TITLE5.length]);
								}
							});
						}
						holder.imgzone32.setVisibility(View.VISIBLE);
						holder.txtzone32.setVisibility(View.VISIBLE);
						holder.bgzone32.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A failure while binding is only logged, and the partly bound view is still
					// returned.
					e.printStackTrace();
				}
				return view;
			}
			return null;
		}
	}

	/**
	 * Caches a page's child views so that rebinding a reused page skips the lookups; the zone
	 * fields follow the slot order TITLE to TITLE5.
	 */
	private class ViewHolder {
		protected ImageView imgzone11;
		protected ImageView imgzone12;
		protected ImageView imgzone21;
		protected ImageView imgzone22;
		protected ImageView imgzone31;
		protected ImageView imgzone32;
		protected TextView txtzone11;
		protected TextView txtzone12;
		protected TextView txtzone21;
		protected TextView txtzone22;
		protected TextView txtzone31;
		protected TextView txtzone32;
		/**
		 * The schedule button, the play button and the four now/next texts are used only on page
		 * 0, while btnHome is bound on every page.
		 */
		ImageButton btnScheduleList;
		ImageButton btnLivePlay;
		ImageButton btnHome;
		TextView txtItemTitle;
		TextView txtItemTimer;
		TextView txtNextItemTitle;
		TextView txtNextItemTimer;
		LinearLayout bgzone11;
		LinearLayout bgzone12;
		LinearLayout bgzone21;
		LinearLayout bgzone22;
		LinearLayout bgzone31;
		LinearLayout bgzone32;
	}
}
