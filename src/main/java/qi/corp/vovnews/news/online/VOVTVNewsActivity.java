/*
 * Shows the video news of one category as a list and plays the chosen item in an embedded
 * VideoView. onCreate checks connectivity, reads the category from the launching intent, loads the
 * list through VOVTV_NewsData, attaches the adapter and listeners, and starts item 0. Every
 * playback goes through StreamVideo, whose onPostExecute builds the stream URL, sets it on the
 * video view and records currentIdVideo and VideoURL. It then calls updateUI so the adapter
 * redraws the row marker. The completion listener advances currentSongIndex and wraps to 0, so the
 * list plays as a loop, with news as the shared source for list and player.
 */
package qi.corp.vovnews.news.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;
import java.util.List;

import qi.corp.vovnews.news.data.VOVTV_NewsData;
import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.lib.RefreshableListView;
import qi.corp.vovnews.news.network.ConnectionDetector;
import qi.corp.vovnews.news.network.AlertDialogManager;
import qi.corp.vovnews.news.utils.ImageLoader;

public class VOVTVNewsActivity extends Activity {

	// Connection detector
	private ConnectionDetector cd;
	// Alert Dialog Manager
	private AlertDialogManager al;
	private ImageButton imgBack;
	private TextView txtCategoryTitle;
	/**
	 * Replaced on every pull-to-refresh; the adapter reads this field directly, so getCount and
	 * getView follow whatever list it holds.
	 */
	private List<NewsDto> news;
	private RefreshableListView listNews;
	private ImageLoader imageLoader;
	private VOVTVBaseNewsAdapter myAdapter;
	private VOVTV_NewsData call;
	private String cat_id;
	private String cat_title;

	private VideoView videoview;
	private TextView videoTitle;
	private ImageButton btnFullVideo;
	private DisplayMetrics metrics;
	private ProgressDialog pDialog;

	private String VideoURL;

	/**
	 * Id of the item last handed to StreamVideo; getView shows the playing marker only on the row
	 * whose id equals it, so no row is marked before the first video unless an item has id 0.
	 */
	private int currentIdVideo = 0;

	private Handler mHandler = new Handler();
	int position = 0;

	/**
	 * List index of the current item; the completion listener adds one to it to choose the next
	 * video.
	 */
	private int currentSongIndex = 0;
	private Boolean isInternetPresent = false;

	/**
	 * Posted by updateUI 100 ms after a video is set up; notifyDataSetChanged makes getView
	 * re-check currentIdVideo so the marker moves to the new row.
	 */
	private Runnable updateCurrentPlay = new Runnable() {

		@Override
		public void run() {

			videoTitle.setMovementMethod(new ScrollingMovementMethod());

			myAdapter.notifyDataSetChanged();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vovtv_browse_category);
		
		
		cd = new ConnectionDetector(getApplicationContext());
		al = new AlertDialogManager();
		// When offline only a toast is shown and no views are looked up, so videoview stays null;
		// that is why onKeyDown, onStop and onBackPressed check it for null.
		isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			Toast.makeText(getApplicationContext(),
					"Không tìm thấy kết nối mạng, xin vui lòng thử lại",
					Toast.LENGTH_LONG).show();
		} else {

			// The caller must pass a bundle under "CATEGORY" holding CatId and CatTitle; CatId is
			// later read with Integer.valueOf, so it must hold a decimal integer.
			Bundle bundle = this.getIntent().getBundleExtra("CATEGORY");
			cat_id = bundle.getString("CatId");
			cat_title = bundle.getString("CatTitle");

			initControl();
			txtCategoryTitle.setText(cat_title);

			imgBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback is stopped before finishing so the stream does not keep running.
					if (videoview.isPlaying()) {
						videoview.stopPlayback();
					}
					finish();
				}

			});

			btnFullVideo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// VideoURL is null until the first StreamVideo has run; it is the URL the
					// video view plays.
					intent.setDataAndType(Uri.parse(VideoURL),
							"video/*");
					startActivity(intent);

				}

			});

			// Screen measures
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Place video view in page
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoview
					.getLayoutParams();
			// The video view is set to the full screen size in pixels as reported by the default
			// display.
			param.width = metrics.widthPixels;
			param.height = metrics.heightPixels ;
			videoview.setLayoutParams(param);

			call = new VOVTV_NewsData();
			// The refresh listener, row clicks and autoplay are attached only when this first load
			// returns a list.
			news = call.GetNewsFromJson(Integer.valueOf(cat_id));
			if (news != null) {

				listNews.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
					@Override
					public void onRefresh(RefreshableListView listView) {
						// The refresh spinner is closed 2000 ms after the reload call returns.
						news = call.GetNewsFromJson(Integer.valueOf(cat_id));
						listNews.postDelayed(new Runnable() {
							@Override
							public void run() {
								listNews.completeRefreshing();
							}
						}, 2000);
					}
				});
			}

			// The adapter constructor also creates imageLoader, so it must be built before any row
			// is drawn.
			myAdapter = new VOVTVBaseNewsAdapter(getApplicationContext());
			listNews.setAdapter(myAdapter);
			try {
				if (news != null) {
					// Handle row click
					listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							int fileIndex = position;
							try {
								new StreamVideo().execute(fileIndex);
								// Recording the clicked row makes the completion listener continue
								// from it, not from where autoplay was.
								currentSongIndex = position;

							} catch (Exception e) {
								Toast.makeText(
										getApplicationContext(),
										"Có lỗi trong quá trình tải dữ liệu, xin vui lòng thử lại",
										Toast.LENGTH_LONG).show();
							}

						}
					});

					// Starts the first item as soon as the screen opens.
					new StreamVideo().execute(0);
					videoview
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									try {
										mp.reset();

										// Example: with 5 items, finishing index 4 gives 5, which
										// is greater than 4, so playback wraps to index 0.
										currentSongIndex = currentSongIndex + 1;

										if (currentSongIndex > news.size() - 1) {
											currentSongIndex = 0;
										}

										new StreamVideo()
												.execute(currentSongIndex);

									} catch (Exception e) {
										Toast.makeText(
												getApplicationContext(),
												"Có lỗi trong quá trình tải dữ liệu, xin vui lòng thử lại",
												Toast.LENGTH_LONG).show();
									}

								}
							});

				}

			}

			catch (Exception e) {
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res = false;
		// Back stops playback, finishes and returns true to consume the key; every other key goes
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (videoview != null) {
				if (videoview.isPlaying())
					videoview.stopPlayback();
			}
			finish();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	public void onStop() {
		super.onStop();

		// Leaving the screen stops the stream rather than letting it play in the background.
		if (videoview != null && videoview.isPlaying()) {
			videoview.stopPlayback();
		}
	}

	public void onBackPressed() {
		if (videoview != null) {
			if (videoview.isPlaying()) {
				videoview.stopPlayback();
			}
		}
		finish();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the title of the single item added in onCreateOptionsMenu.
		if (item.getTitle() == "Thoát chương trình") {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Bạn muốn thoát chương trình \u00ad VOV?")
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.dongy),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// After confirmation the activity finishes, its task moves to
									// the back and the process is ended with System.exit.
									finish();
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean result = super.onCreateOptionsMenu(menu);

		// One menu item is added; the return value from super decides whether the menu is shown.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Thoát chương trình")
				.setIcon(R.drawable.icon_close);

		return result;
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class NewsViewHolder {
		TextView tv_title;
		TextView tv_last_update;
		TextView tv_duration;
		ImageView img_cover;
		ImageView img_current;
		TextView tv_views;
	}

	/**
	 * Reads the outer news list and currentIdVideo; it holds no data of its own.
	 */
	public class VOVTVBaseNewsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public VOVTVBaseNewsAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
			imageLoader = new ImageLoader(c, "/VOV/VOVTV/Cache/");

		}

		@Override
		public int getCount() {
			return news == null ? 0 : news.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the NewsDto; callers get the item from news.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsViewHolder holder;

			// A row is inflated only when no recycled view is offered; otherwise its holder is
			// read back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.vovtv_row_news, null);
				holder = new NewsViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_last_update = (TextView) convertView
						.findViewById(R.id.tv_last_update);
				holder.tv_duration = (TextView) convertView
						.findViewById(R.id.tv_duration);
				holder.tv_views = (TextView) convertView
						.findViewById(R.id.tv_views);
				holder.img_cover = (ImageView) convertView
						.findViewById(R.id.img_cover);
				holder.img_current = (ImageView) convertView
						.findViewById(R.id.img_isplay);
				convertView.setTag(holder);
			} else {
				holder = (NewsViewHolder) convertView.getTag();
			}

			NewsDto newsdto = news.get(position);
			if (news != null) {
				holder.tv_title.setText("" + newsdto.title);
				holder.tv_last_update.setText(getResources().getString(
						R.string.capnhat)
						+ newsdto.lastUpdate);
				holder.tv_views.setText(getResources().getString(
						R.string.luotxem)
						+ newsdto.readTime);
				holder.tv_duration.setText("" + newsdto.videoDuration);

				imageLoader.DisplayImage(newsdto.imageUrl, holder.img_cover);
				// The marker image is visible only on the row of the video now set up.
				holder.img_current.setVisibility(currentIdVideo == newsdto.id ? View.VISIBLE
						: View.INVISIBLE);

			}
			return convertView;
		}

	}

	private void initControl() {
		imgBack = (ImageButton) findViewById(R.id.btnVOVTVBack);
		txtCategoryTitle = (TextView) findViewById(R.id.txtCategoryTitle);
		listNews = (RefreshableListView) findViewById(R.id.vovtv_listNews);
		videoview = (VideoView) findViewById(R.id.videoCurrent);
		videoTitle = (TextView) findViewById(R.id.videoTitle);
		videoTitle.setSelected(true);
		videoTitle.setEnabled(true);
		btnFullVideo = (ImageButton) findViewById(R.id.ib_full_video);
	}

	public class StreamVideo extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The dialog stays up until the video view reports it is prepared and then is
			// dismissed in onPrepared.
			pDialog = new ProgressDialog(VOVTVNewsActivity.this);
			pDialog.setMessage(getResources().getString(R.string.taidulieu));
			pDialog.setIndeterminate(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The index is only passed through; all real work runs in onPostExecute, which runs on
			// the UI thread.
			int fileIndex = params[0];
			return fileIndex;

		}

		@Override
		protected void onPostExecute(Integer result)
				throws IllegalArgumentException {
			MediaPlayer mp = new MediaPlayer();

			try {

				String fileUrl = "http://stream.example:1234/vovtv/"
						+ news.get(result).Folder + "/"
						+ news.get(result).FileName;
				// Set before the view is refreshed so getView marks this row.
				currentIdVideo = news.get(result).id;

				// Backslashes from Folder or FileName become forward slashes, e.g. a Folder of
				// "a\b" gives ".../a/b/".
				if (fileUrl.contains("\\"))
					fileUrl = fileUrl.replace("\\", "/");

				// The full-screen button hands this value to the outside player.
				VideoURL = fileUrl;

				MediaController mediacontroller = new MediaController(
						VOVTVNewsActivity.this);
				mediacontroller.setAnchorView(videoview);
				/* Get our Video File Path Detail */
				Uri video = Uri.parse(fileUrl);
				videoview.setMediaController(mediacontroller);
				videoview.setVideoURI(video);

				videoview.requestFocus();

				// Playback begins only once the stream is prepared, so start is called from this
				// callback.
				videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}

						videoview.start();

					}
				});

				String _videoTitle = news.get(result).title;
				videoTitle.setText(_videoTitle);
				// Schedules the list redraw that moves the playing marker.
				updateUI();

			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalStateException e) {

				e.printStackTrace();
			}

			// mp is a local player apart from the video view's own player; it is prepared here and
			// released at the end of every call.
			try {
				mp.prepare();

			} catch (IllegalStateException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			mp.release();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The 100 ms delay runs the redraw after the current callback returns, on the handler created
	 * with the activity.
	 */
	public void updateUI() {
		mHandler.postDelayed(updateCurrentPlay, 100);
	}
}
