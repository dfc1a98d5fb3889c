/*
 * Shows a live video stream page followed by pages of category tiles in a FlipViewController, from
 * which the user can open a category's news activity, view a schedule popup, return home or hand
 * the stream to an external player. onCreate builds MyBaseAdapter, whose constructor loads the
 * categories synchronously and splits them into per-page arrays, then starts PlayVideoAsyn to
 * attach the stream to the VideoView. Each getView call binds one page and starts two background
 * fetches: the current program text through SetLayoutViewCurrentItem, and the schedule list
 * through GetScheduleListAsyn, which fills popUpContents and then _popupWindowSchedules. The
 * isCancelled flag set in onDestroy makes later fetches skip their work, and videoView is shared
 * by the play, stop, flip and navigation paths.
 */
package qi.corp.vovnews.news.online;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.aphidmobile.flip.FlipViewController;

import java.util.ArrayList;
import java.util.List;

import qi.corp.vovnews.news.data.VOVTV_CategoryData;
import qi.corp.vovnews.news.data.VOVTV_CurrentScheduleData;
import qi.corp.vovnews.news.data.VOVTV_ScheduleData;
import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.dto.ScheduleDto;
import qi.corp.vovnews.news.utils.ImageLoader;

public class VOVTVIndexActivity extends Activity {
	/**
	 * Schedule rows formatted as "time : title". GetScheduleListAsyn writes them on a background
	 * thread, and popupWindowSchedules reads them when the popup is built; the field stays null
	 * until a load succeeds.
	 */
	String[] popUpContents = null;
	ImageButton btnScheduleList, btnBackHome;
	/**
	 * Assigned only in PlayVideoAsyn.onPostExecute, by looking the view up in the activity
	 * hierarchy, so it is null until the first playback attempt has run.
	 */
	VideoView videoView;
	/**
	 * Built only after the schedule list loads; the schedule button's click does nothing while
	 * this is null.
	 */
	PopupWindow _popupWindowSchedules;
	/**
	 * Each SetLayoutViewCurrentItem task writes this in the background and reads it back in
	 * onPostExecute, so a later fetch overwrites an earlier one.
	 */
	String strCurrentSchedule;
	/**
	 * Set by the MyBaseAdapter constructor rather than by the activity itself, and used to start
	 * the category activity.
	 */
	private Context mContext;
	/**
	 * Set in onDestroy; both fetch tasks check it at the start of doInBackground, so tasks started
	 * after destruction skip their data calls.
	 */
	private boolean isCancelled = false;
	/**
	 * Replaced by each PlayVideoAsyn run, and dismissed when the stream is prepared, on a setup
	 * error, or in onDestroy.
	 */
	private ProgressDialog pDialog;
	/**
	 * Created in the MyBaseAdapter constructor with a cache folder; onDestroy clears that cache.
	 */
	private ImageLoader imageLoader;
	/**
	 * Display width in pixels, read in onCreate and used as the schedule popup width.
	 */
	private int srcWidth;
	private FlipViewController flipView;

	private MyBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vovtv_main_flipview);
		try {
			// Must run before the adapter is attached, because flipView is assigned only here.
			findViewById();
			Display display = getWindowManager().getDefaultDisplay();
			srcWidth = display.getWidth();

			// Constructing the adapter loads and pages all categories synchronously, and also sets
			// the mContext and imageLoader fields.
			adapter = new MyBaseAdapter(this);
			flipView.setAdapter(adapter);
			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory
			// of the bitmaps captured for the flip animation.
			flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
			flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
				@Override
				public void onViewFlipped(View view, int position) {
					// Returning to the first page, the video page, refreshes the pages and starts
					// a new playback attempt; a position below zero is handled the same way.
					if (position <= 0) {
						adapter.notifyDataSetChanged();
						new PlayVideoAsyn().execute();
					}

					// Any page other than the first stops the stream and swaps which zone block is
					// visible on the page now shown.
					if (position != 0) {
						if (videoView.isPlaying()) {
							videoView.stopPlayback();
						}
						// The view passed in is the page now shown, so only that page's blocks are
						// toggled.
						view.findViewById(R.id.tv_zone_curent_item)
								.setVisibility(View.GONE);
						view.findViewById(R.id.tv_zone_3).setVisibility(
								View.VISIBLE);
					} else {
						view.findViewById(R.id.tv_zone_curent_item)
								.setVisibility(View.VISIBLE);
						view.findViewById(R.id.tv_zone_3).setVisibility(
								View.GONE);
					}
				}
			});
			// First playback attempt. The video view lookup happens later, in onPostExecute on the
			// UI thread.
			new PlayVideoAsyn().execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Binds only the flip view; the page views are found per page in MyBaseAdapter.getView.
	 */
	private void findViewById() {
		flipView = (FlipViewController) findViewById(R.id.tv_flipView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flip view is told about resume and pause so its drawing follows the activity
		// lifecycle; onPause below is the matching call.
		flipView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flipView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The cleanup steps share one catch, so isCancelled is still set and super.onDestroy still
		// runs if any of them throws.
		try {
			// clear cache files
			if (imageLoader != null)
				this.imageLoader.clearCache();

			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();

			if (videoView.isPlaying()) {
				videoView.stopPlayback();
				videoView.clearFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isCancelled = true;
		super.onDestroy();
	}

	// Active and Init another activity with category id and title of zone
	private void change_activity_zone(String catId, String catTitle) {
		// The category id and title travel inside a nested Bundle under the CATEGORY extra, so
		// VOVTVNewsActivity must read that bundle rather than top-level extras.
		Intent i = new Intent(mContext, VOVTVNewsActivity.class);

		Bundle bb = new Bundle();
		bb.putString("CatId", catId);
		bb.putString("CatTitle", catTitle);
		i.putExtra("CATEGORY", bb);

		mContext.startActivity(i);

		// The stream is stopped after the new activity is launched, so it does not keep playing
		// behind it.
		StopVideo();

		// Sets the transition for the activity just started; this must directly follow
		// startActivity to take effect.
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
	}

	/**
	 * Public entry that starts another playback attempt; each attempt shows a new progress dialog.
	 */
	public void PlayVideo() {
		new PlayVideoAsyn().execute();
	}

	/**
	 * Playback setup: onPreExecute shows a progress dialog, doInBackground does no work, and
	 * onPostExecute configures the VideoView on the UI thread. The dialog stays up until the
	 * stream reports it is prepared.
	 */
	private class PlayVideoAsyn extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(VOVTVIndexActivity.this);
			pDialog.setMessage(getResources().getString(R.string.taidulieu));
			pDialog.setIndeterminate(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// No background work; the task only orders the dialog before the view setup.
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			super.onPostExecute(args);

			try {
				// Looked up from the whole activity hierarchy, not from a page holder. The cast of
				// its layout params below requires RelativeLayout params; anything else throws and
				// lands in the catch.
				videoView = (VideoView) findViewById(R.id.tv_VideoView);
				// Get with and height of display
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);

				// Asign dimension of VIDEOVIEW
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView
						.getLayoutParams();
				// Width and height are set to the full display size in pixels, so a 720x1280
				// display gives a 720x1280 video view.
				layoutParams.width = displayMetrics.widthPixels;
				layoutParams.height = displayMetrics.heightPixels;
				layoutParams.leftMargin = 0;
				videoView.setLayoutParams(layoutParams);

				// Place the MediaController within the parent view of video
				// view
				MediaController mediaController = new MediaController(
						VOVTVIndexActivity.this);
				// Anchoring to the video view positions the playback controls over it.
				mediaController.setAnchorView(videoView);

				Uri uri = Uri
						.parse("http://203.0.113.10:1935/vovtv/vovtv/playlist.m3u8");

				videoView.setMediaController(mediaController);
				// Setting the URI starts asynchronous preparation, and playback begins only in the
				// prepared callback below.
				videoView.setVideoURI(uri);

				videoView.requestFocus();

				videoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								pDialog.setView(videoView);
								// The loading dialog is tied to the stream being ready, not to the
								// task finishing.
								pDialog.dismiss();
								videoView.start();

							}
						});
			} catch (Exception e) {
				// On any setup failure the dialog is dismissed and playback is stopped, so the
				// dialog does not stay shown.
				pDialog.dismiss();
				Log.e("PlayVideo - Error: ", e.getMessage());
				if (videoView != null) {
					videoView.stopPlayback();
				}
				e.printStackTrace();
			}
		}

	}

	/**
	 * Null-checked and wrapped because it is called from navigation paths that may run before any
	 * playback attempt has assigned videoView.
	 */
	private void StopVideo() {
		try {
			if (videoView != null) {
				videoView.stopPlayback();
				videoView.clearFocus();
			}
		} catch (Exception e) {
			Log.e("StopVideo - Error: ", e.getMessage());
			e.printStackTrace();
		}
	}

	// Open the stream in an external video player
	private void fullScreen(ViewHolder Holder) {
		try {

			Holder.btnFull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(
							"http://203.0.113.10:1935/vovtv/vovtv/playlist.m3u8"),
							"video/*");
					startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Using Popup Windows option
	public PopupWindow popupWindowSchedules() {
		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);

		// the drop down list is a list view
		ListView listViewSchedules = new ListView(this);
		// Reads popUpContents at call time, so it must be called only after the schedule load has
		// filled it; GetScheduleListAsyn checks for null first.
		listViewSchedules.setAdapter(schedulesAdapter(popUpContents));

		// some other visual settings
		popupWindow.setFocusable(true);
		// The popup spans the full display width captured in onCreate.
		popupWindow.setWidth(srcWidth);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(listViewSchedules);

		return popupWindow;
	}

	private ArrayAdapter<String> schedulesAdapter(String[] schedulesArray) {
		// Each row is a new TextView built in getView; the convertView argument and the
		// simple_list_item_1 layout passed here are not used for display.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, schedulesArray) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// text of the item in the list
				String item = getItem(position);

				// visual settings for the list item
				TextView listItem = new TextView(VOVTVIndexActivity.this);

				// A leading space gives the text a small left gap, so "08:00 : News" shows as "
				// 08:00 : News".
				listItem.setText(" " + item);
				listItem.clearFocus();
				listItem.setTextSize(13.0f);
				listItem.setTextColor(Color.WHITE);

				return listItem;
			}
		};

		return adapter;
	}

	// Load the schedule list and show it as a popup on button click
	private void GetScheduleList(ViewHolder Holder) {

		// A fresh schedule fetch starts every time a page is bound, and each completed fetch
		// rebuilds the popup.
		new GetScheduleListAsyn().execute();
		View.OnClickListener handler = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ib_ScheduleList:

					// The popup exists only once the schedule has been loaded
					if (_popupWindowSchedules != null) {
						// Shown below the button, shifted 223 pixels to the left.
						_popupWindowSchedules.showAsDropDown(v, -223, 0);
					}

					break;
				default:
					break;
				}
			}

		};
		// Register the listener with the schedule button
		Holder.btnSchedule.setOnClickListener(handler);

	}

	// Back to home activity
	private void BackHome(ViewHolder Holder) {
		// Stops playback before leaving. The home activity is started without finishing this one,
		// so this activity remains in the back stack.
		Holder.btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (videoView != null) {
						videoView.stopPlayback();
						videoView.clearFocus();
						StopVideo();
					}

					Intent intent = new Intent(getApplicationContext(), VOVIndexActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					Log.e("BackHome - Error: ", e.getMessage());
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Background load of the full schedule. The result is both stored in the popUpContents field
	 * and passed to onPostExecute.
	 */
	private class GetScheduleListAsyn extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			// After onDestroy the fetch is skipped, and whatever popUpContents already holds is
			// returned.
			if (!isCancelled) {
				try {
					VOVTV_ScheduleData callJsonSchedule = new VOVTV_ScheduleData();
					List<ScheduleDto> list_schedules = null;
					list_schedules = callJsonSchedule.GetScheduleFromJson();
					List<String> list_contents = new ArrayList<String>();

					// Each entry becomes "time : title" with both parts trimmed; timePublic "
					// 20:00 " and title "News " give "20:00 : News".
					for (ScheduleDto dto : list_schedules) {
						// adding content for each pop up item in the list
						list_contents.add(dto.timePublic.trim() + " : "
								+ dto.title.trim());
					}

					// The field is replaced only after the whole list is built, so a failure
					// partway through leaves the earlier value in place.
					popUpContents = new String[list_contents.size()];
					list_contents.toArray(popUpContents);

				} catch (Exception e) {
					// Any failure is logged, and popUpContents keeps its previous value, which may
					// be null.
					e.printStackTrace();
				}
			}
			return popUpContents;
		}

		@Override
		protected void onPostExecute(String[] popUpContents) {
			super.onPostExecute(popUpContents);
			if (popUpContents != null) {
				// Runs on the UI thread, where PopupWindow and ListView must be created.
				_popupWindowSchedules = popupWindowSchedules();
			}

		}
	}

	// Adapter for the pages of the flip view
	public class MyBaseAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Six parallel groups of arrays with one entry per page: the unsuffixed arrays feed zone 1
		 * and suffixes 1 to 5 feed zones 2 to 6. Each group holds the title, image URL and
		 * category id.
		 */
		private String[] TITLE;
		private String[] imgtv;
		private String[] CATID;

		private String[] TITLE1;
		private String[] imgtv1;

		private String[] CATID1;

		private String[] TITLE2;
		private String[] imgtv2;

		private String[] CATID2;

		private String[] TITLE3;
		private String[] imgtv3;

		private String[] CATID3;
		private String[] TITLE4;
		private String[] imgtv4;
		private String[] CATID4;
		private String[] TITLE5;
		private String[] imgtv5;
		private String[] CATID5;

		/**
		 * Page count. It stays 0 if GetCat gets no categories, so getCount then returns 0 and no
		 * pages appear.
		 */
		int size = 0;

		/*
		 * Constructors Initial value for fileds
		 */

		public MyBaseAdapter(Context context) {
			// Sets the activity's mContext and imageLoader fields, so the activity depends on this
			// constructor having run.
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Initialize dynamic cache
			imageLoader = new ImageLoader(context, "/VOV/VOVTV/Cache/");

			// Load all category json data
			this.GetCat();

		}

		/**
		 * Loads the categories synchronously on the calling thread and lays them out page by page:
		 * page 0 gets 4 categories in zones 1 to 4, and each later page gets up to 6. The page
		 * count is ceil((n + 2) / 6), which counts page 0 as 6 slots with two left empty. For
		 * example, 11 categories give ceil(13 / 6) = 3 pages holding 4, 6 and 1.
		 */
		public void GetCat() {

			// Initializing Category Json Data
			VOVTV_CategoryData callJsonCat = new VOVTV_CategoryData();
			CategoryDto[] category = null;
			category = callJsonCat.GetCategoryFromJson();

			// On a null result nothing is paged, size stays 0 and only a toast is shown.
			if (category != null) {
				// Asigning value for initialize
				int catLength = category.length;
				// With 0 categories this still gives ceil(2 / 6) = 1 page whose slots are all
				// null, so the last-page checks in getView hide every zone.
				float x = (float) (catLength + 2) / 6;
				// Round up to get the number of pages
				size = (int) Math.ceil(x);
				TITLE = new String[size];
				TITLE1 = new String[size];
				TITLE2 = new String[size];
				TITLE3 = new String[size];
				TITLE4 = new String[size];
				TITLE5 = new String[size];
				imgtv = new String[size];
				imgtv1 = new String[size];
				imgtv2 = new String[size];
				imgtv3 = new String[size];
				imgtv4 = new String[size];
				imgtv5 = new String[size];
				CATID = new String[size];
				CATID1 = new String[size];
				CATID2 = new String[size];
				CATID3 = new String[size];
				CATID4 = new String[size];
				CATID5 = new String[size];
				// End initializing

				int nIndexStart = 0;
				int i = 0;
				int nIndex = 0;
				// With 10 categories, page 0 takes indices 0 to 3 and i moves to 3 and then 4.
				// Page 1 takes indices 4 to 9, i becomes 10, and the loop ends after 2 pages,
				// matching size.
				while (i < category.length) {
					TITLE[nIndex] = category[i].name.toString();
					imgtv[nIndex] = category[i].mobileImgUrl.toString();
					CATID[nIndex] = String.valueOf(category[i].id);
					nIndexStart = i;

					// Check index and asign category
					if (i + 1 < category.length) {
						TITLE1[nIndex] = category[i + 1].name.toString();
						imgtv1[nIndex] = category[i + 1].mobileImgUrl
								.toString();
						CATID1[nIndex] = String.valueOf(category[i + 1].id);
						nIndexStart = i + 1;
					}

					if (i + 2 < category.length) {
						TITLE2[nIndex] = category[i + 2].name.toString();
						imgtv2[nIndex] = category[i + 2].mobileImgUrl
								.toString();
						CATID2[nIndex] = String.valueOf(category[i + 2].id);
						nIndexStart = i + 2;
					}

					if (i + 3 < category.length) {
						TITLE3[nIndex] = category[i + 3].name.toString();
						imgtv3[nIndex] = category[i + 3].mobileImgUrl
								.toString();
						CATID3[nIndex] = String.valueOf(category[i + 3].id);
						nIndexStart = i + 3;
					}

					// The first page has only 4 zones besides the video
					if (nIndex == 0) {
						// Page 0 gets null in its fifth and sixth slots, and i advances by only
						// four, so those categories start page 1.
						TITLE4[nIndex] = CATID4[nIndex] = imgtv4[nIndex] = null;
						TITLE5[nIndex] = CATID5[nIndex] = imgtv5[nIndex] = null;
					} else {
						if (i + 4 < category.length) {
							TITLE4[nIndex] = category[i + 4].name.toString();
							imgtv4[nIndex] = category[i + 4].mobileImgUrl
									.toString();
							CATID4[nIndex] = String.valueOf(category[i + 4].id);
							nIndexStart = i + 4;
						}

						if (i + 5 < category.length) {
							TITLE5[nIndex] = category[i + 5].name.toString();
							imgtv5[nIndex] = category[i + 5].mobileImgUrl
									.toString();
							CATID5[nIndex] = String.valueOf(category[i + 5].id);
							nIndexStart = i + 5;
						}
					}

					// Moves i to the last consumed index, so the increment below starts the next
					// page on the first unconsumed category.
					if (nIndexStart < category.length)
						i = nIndexStart;

					// Increase the index
					i++;
					nIndex++;
				}
				// End check
			} else {
				// Shown through the activity's application context; getCount stays 0, so no pages
				// appear.
				Toast.makeText(VOVTVIndexActivity.this.getApplicationContext(),
						"Có lỗi xảy ra,vui lòng thử lại", Toast.LENGTH_LONG)
						.show();
			}
		} // End Init event

		@Override
		public int getCount() {
			// Number of pages from GetCat, not number of categories.
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by position; page data is read from the arrays in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one flip page. It reuses or inflates the vovtv_index layout with a ViewHolder,
		 * starts the current-program and schedule fetches, rebinds the home and external-player
		 * buttons, and then fills zones 1 to 6 from this page's array slots.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			View view = convertView;
			// A recycled page keeps its ViewHolder in the view tag, so lookups run only on first
			// inflation. convertView is reassigned so that the inflated view is the one returned.
			if (view == null) {
				convertView = inflater.inflate(R.layout.vovtv_index, null);
				holder = new ViewHolder();

				// Init all Layout view by id
				holder.btnHome = (ImageButton) convertView
						.findViewById(R.id.btn_vov_home);
				holder.btnFull = (ImageButton) convertView
						.findViewById(R.id.ib_full);

				holder.btnSchedule = (ImageButton) convertView
						.findViewById(R.id.ib_ScheduleList);
				holder.txt_CurrentSchedule = (TextView) convertView
						.findViewById(R.id.tv_curent);

				// enable the current schedule text
				holder.txt_CurrentSchedule.setEnabled(true);
				// Focus Curent Schedule to auto scroll
				holder.txt_CurrentSchedule.setSelected(true);

				// Initialize view for each zone view
				holder.txttv_zone1 = (TextView) convertView
						.findViewById(R.id.txttv_zone11);
				holder.txttv_zone2 = (TextView) convertView
						.findViewById(R.id.txttv_zone12);

				holder.txttv_zone3 = (TextView) convertView
						.findViewById(R.id.txttv_zone21);
				holder.txttv_zone4 = (TextView) convertView
						.findViewById(R.id.txttv_zone22);

				holder.txttv_zone5 = (TextView) convertView
						.findViewById(R.id.txttv_zone31);
				holder.txttv_zone6 = (TextView) convertView
						.findViewById(R.id.txttv_zone32);

				// Initialize view of IMAGE for each VIEW ZONE from XML
				holder.imgtv_zone1 = (ImageView) convertView
						.findViewById(R.id.imgtv_zone11);

				holder.imgtv_zone2 = (ImageView) convertView
						.findViewById(R.id.imgtv_zone12);

				holder.imgtv_zone3 = (ImageView) convertView
						.findViewById(R.id.imgtv_zone21);

				holder.imgtv_zone4 = (ImageView) convertView
						.findViewById(R.id.imgtv_zone22);

				holder.imgtv_zone5 = (ImageView) convertView
						.findViewById(R.id.imgtv_zone31);

				holder.imgtv_zone6 = (ImageView) convertView
						.findViewById(R.id.imgtv_zone32);

				// Background of zone 1
				holder.bgzone1 = (LinearLayout) convertView
						.findViewById(R.id.bg_tv_zone_11);
				// Background of zone 2
				holder.bgzone2 = (LinearLayout) convertView
						.findViewById(R.id.bg_tv_zone_12);

				// Background of zone 3
				holder.bgzone3 = (LinearLayout) convertView
						.findViewById(R.id.bg_tv_zone_21);
				// Background of zone 4
				holder.bgzone4 = (LinearLayout) convertView
						.findViewById(R.id.bg_tv_zone_22);

				// Background of zone 5
				holder.bgzone5 = (LinearLayout) convertView
						.findViewById(R.id.bg_tv_zone_31);
				// Background of zone 6
				holder.bgzone6 = (LinearLayout) convertView
						.findViewById(R.id.bg_tv_zone_32);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Every bind starts a new current-program fetch; the holder is passed through so that
			// onPostExecute updates this page's text.
			new SetLayoutViewCurrentItem().execute(holder);

			GetScheduleList(holder);

			// Back to home activity
			BackHome(holder);

			fullScreen(holder);
			// position is always below size and every array has length size, so the modulo
			// indexing below leaves the index unchanged. realPosition is captured by the click
			// listeners.
			int realPosition = position;
			// Check if last item include only 1 or 2 zone call
			if (realPosition == size - 1
					&& TITLE[realPosition % TITLE.length] == null) {
				holder.imgtv_zone1.setVisibility(View.GONE);
				holder.txttv_zone1.setVisibility(View.GONE);
				holder.bgzone1.setVisibility(View.GONE);
			} else {
				// The null check applies only to the last page; on earlier pages the zone is shown
				// and bound from its slot as it is.
				if (holder.txttv_zone1 != null) {
					holder.txttv_zone1
							.setText(TITLE[realPosition % TITLE.length]);
				}

				// Load content for ZONE
				if (holder.imgtv_zone1 != null) {
					imageLoader.DisplayImage(
							imgtv[realPosition % imgtv.length],
							holder.imgtv_zone1);
				}

				// - Add event for ZONE 1 image view
				holder.imgtv_zone1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// - Init our activity
						change_activity_zone(CATID[realPosition % CATID.length],
								TITLE[realPosition % TITLE.length]);
					}
				});

				// Show the zone
				holder.imgtv_zone1.setVisibility(View.VISIBLE);
				// Visibility is set back to VISIBLE because a recycled page may have had this zone
				// hidden when it was bound as the last page.
				holder.txttv_zone1.setVisibility(View.VISIBLE);
				holder.bgzone1.setVisibility(View.VISIBLE);
			}

			// Check if last item include only 1 or 2 zone call
			if (realPosition == size - 1
					&& TITLE1[realPosition % TITLE1.length] == null) {
				// Zones 2 to 6 repeat the zone 1 pattern with the next array group: hide the zone
				// on the last page when its slot is null, and otherwise bind text, image and click
				// target.
				holder.imgtv_zone2.setVisibility(View.GONE);
				holder.txttv_zone2.setVisibility(View.GONE);
				holder.bgzone2.setVisibility(View.GONE);
			} else {
				if (holder.txttv_zone2 != null) {
					holder.txttv_zone2.setText(TITLE1[realPosition
							% TITLE1.length]);
				}
				// Load content for ZONE
				if (holder.imgtv_zone2 != null) {

					imageLoader
							.DisplayImage(imgtv1[realPosition % imgtv1.length],
									holder.imgtv_zone2);
				}

				// - Add event for ZONE 2 image view
				holder.imgtv_zone2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// - Init our activity
						change_activity_zone(
								CATID1[realPosition % CATID1.length],
								TITLE1[realPosition % TITLE1.length]);
					}
				});

				// Show the zone
				holder.imgtv_zone2.setVisibility(View.VISIBLE);
				holder.txttv_zone2.setVisibility(View.VISIBLE);
				holder.bgzone2.setVisibility(View.VISIBLE);
			}

			// Check if last item include only 1 or 2 zone call
			if (realPosition == size - 1
					&& TITLE2[realPosition % TITLE2.length] == null) {
				holder.imgtv_zone3.setVisibility(View.GONE);
				holder.txttv_zone3.setVisibility(View.GONE);
				holder.bgzone3.setVisibility(View.GONE);
			} else {

				if (holder.txttv_zone3 != null) {
					holder.txttv_zone3.setText(TITLE2[realPosition
							% TITLE2.length]);
				}
				// Load content for ZONE
				if (holder.imgtv_zone3 != null) {

					imageLoader
							.DisplayImage(imgtv2[realPosition % imgtv2.length],
									holder.imgtv_zone3);
				}

				// - Add event for ZONE 3 image view
				holder.imgtv_zone3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// - Init our activity
						change_activity_zone(
								CATID2[realPosition % CATID2.length],
								TITLE2[realPosition % TITLE2.length]);
					}
				});

				// Show the zone
				holder.imgtv_zone3.setVisibility(View.VISIBLE);
				holder.txttv_zone3.setVisibility(View.VISIBLE);
				holder.bgzone3.setVisibility(View.VISIBLE);
			}

			// Check if last item include only 1 or 2 zone call
			if (realPosition == size - 1
					&& TITLE3[realPosition % TITLE3.length] == null) {
				holder.imgtv_zone4.setVisibility(View.GONE);
				holder.txttv_zone4.setVisibility(View.GONE);
				holder.bgzone4.setVisibility(View.GONE);
			} else {
				if (holder.txttv_zone4 != null) {
					holder.txttv_zone4.setText(TITLE3[realPosition
							% TITLE3.length]);
				}
				// Load content for ZONE
				if (holder.imgtv_zone4 != null) {

					imageLoader
							.DisplayImage(imgtv3[realPosition % imgtv3.length],
									holder.imgtv_zone4);
				}

				// - Add event for ZONE 4 image view
				holder.imgtv_zone4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// - Init our activity
						change_activity_zone(
								CATID3[realPosition % CATID3.length],
								TITLE3[realPosition % TITLE3.length]);
					}
				});

				// Show the zone
				holder.imgtv_zone4.setVisibility(View.VISIBLE);
				holder.txttv_zone4.setVisibility(View.VISIBLE);
				holder.bgzone4.setVisibility(View.VISIBLE);
			}

			// Check if last item include only 1 or 2 zone call
			if (realPosition == size - 1
					&& TITLE4[realPosition % TITLE4.length] == null) {
				// When there is only one page, page 0 is also the last page, so its null fifth and
				// sixth slots hide zones 5 and 6 here.
				holder.imgtv_zone5.setVisibility(View.GONE);
				holder.txttv_zone5.setVisibility(View.GONE);
				holder.bgzone5.setVisibility(View.GONE);
			} else {

				if (holder.txttv_zone5 != null) {
					holder.txttv_zone5.setText(TITLE4[realPosition
							% TITLE4.length]);
				}
				// Load content for ZONE
				if (holder.imgtv_zone5 != null) {

					imageLoader
							.DisplayImage(imgtv4[realPosition % imgtv4.length],
									holder.imgtv_zone5);
				}

				// - Add event for ZONE 5 image view
				holder.imgtv_zone5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// - Init our activity
						change_activity_zone(
								CATID4[realPosition % CATID4.length],
								TITLE4[realPosition % TITLE4.length]);
					}
				});

				// Show the zone
				holder.imgtv_zone5.setVisibility(View.VISIBLE);
				holder.txttv_zone5.setVisibility(View.VISIBLE);
				holder.bgzone5.setVisibility(View.VISIBLE);
			}

			// Check if last item include only 1 or 2 zone call
			if (realPosition == size - 1
					&& TITLE5[realPosition % TITLE5.length] == null) {
				holder.imgtv_zone6.setVisibility(View.GONE);
				holder.txttv_zone6.setVisibility(View.GONE);
				holder.bgzone6.setVisibility(View.GONE);
			} else {
				if (holder.txttv_zone6 != null) {
					holder.txttv_zone6.setText(TITLE5[realPosition
							% TITLE5.length]);
				}
				// Load content for ZONE
				if (holder.imgtv_zone6 != null) {

					imageLoader
							.DisplayImage(imgtv5[realPosition % imgtv5.length],
									holder.imgtv_zone6);
				}

				// - Add event for ZONE 6 image view
				holder.imgtv_zone6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// - Init our activity
						change_activity_zone(
								CATID5[realPosition % CATID5.length],
								TITLE5[realPosition % TITLE5.length]);
					}
				});

				// Show the zone
				holder.imgtv_zone6.setVisibility(View.VISIBLE);
				holder.txttv_zone6.setVisibility(View.VISIBLE);
				holder.bgzone6.setVisibility(View.VISIBLE);
			}
			// Returns the view that was inflated or recycled, with the holder already in its tag.
			return convertView;
		}
	}

	/**
	 * Caches a page's view lookups. Each zoneN view is fed by the array group whose suffix is N
	 * minus 1, and bgzoneN is the container hidden along with it.
	 */
	public class ViewHolder {
		ImageButton btnHome, btnFull, btnSchedule;
		TextView txt_CurrentSchedule, txttv_zone1, txttv_zone2, txttv_zone3,
				txttv_zone4, txttv_zone5, txttv_zone6;
		ImageView imgtv_zone1, imgtv_zone2, imgtv_zone3, imgtv_zone4,
				imgtv_zone5, imgtv_zone6;
		LinearLayout bgzone1, bgzone2, bgzone3, bgzone4, bgzone5, bgzone6;

	}

	/**
	 * Fetches the current-program text in the background and writes it into the holder's scrolling
	 * text view on the UI thread.
	 */
	private class SetLayoutViewCurrentItem extends
			AsyncTask<ViewHolder, Void, ViewHolder> {

		@Override
		protected ViewHolder doInBackground(ViewHolder... params) {
			ViewHolder v = params[0];
			// After onDestroy the fetch is skipped, and strCurrentSchedule keeps its previous
			// value.
			if (!isCancelled) {
				VOVTV_CurrentScheduleData callJsonCurrentSchedule = new VOVTV_CurrentScheduleData();
				strCurrentSchedule = callJsonCurrentSchedule
						.VOVTV_GetCurrentSchedule();
			}

			// The holder is returned unchanged, so onPostExecute knows which page to update.
			return v;
		}

		@Override
		protected void onPostExecute(ViewHolder v) {
			super.onPostExecute(v);
			{
				if (strCurrentSchedule != "")
					v.txt_CurrentSchedule.setText(strCurrentSchedule);
			}
		}
	}
}
