/*
 * Lists a station category's recorded programmes and plays one at a time through a single Vitamio
 * MediaPlayer. Subclasses supply the feed through getNews and the recording URL through
 * getFileUrl. onCreate reads the category, binds ProgrammeAdapter to news and starts LoadNews,
 * which fetches off the main thread and swaps the list in when done. currentIndex ties the player
 * to the adapter: play sets it and starts async preparation, stopPlay clears it, and each change
 * redraws the rows so the playing row shows the pause icon. Lifecycle hooks stop playback on pause
 * and back, and release the player on destroy.
 */
package qi.corp.vovnews.news.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.network.ConnectionDetector;

/**
 * The recorded programmes of a station's category (VOV1NewsActivity, VOV2NewsActivity,
 * VOV3NewsActivity). The station screens start it with a bundle "CATEGORY" holding the strings
 * "CatId" and "CatTitle". Tapping a programme plays it, tapping it again stops it.
 */
public abstract class VOVProgrammeListActivity extends Activity {

	private ConnectionDetector cd;
	private TextView txtCategoryTitle;
	private Button btnDay;
	protected ListView listNews;
	/**
	 * LoadNews replaces this list wholesale when a load finishes. The adapter reads it directly,
	 * and a null list shows no rows.
	 */
	protected List<NewsDto> news = new ArrayList<NewsDto>();
	private ProgrammeAdapter myAdapter;
	/**
	 * The wait dialog of the current play. A new one is made on each play, and stopPlay dismisses
	 * it.
	 */
	private ProgressDialog pDialog;
	protected MediaPlayer mPlayer;
	/** The row playing (or being prepared), -1 when none. */
	protected int currentIndex = -1;
	private int cat_id;

	/** The category's programmes, or those of one day (dd/MM/yyyy) when day is not null. */
	protected abstract List<NewsDto> getNews(int catId, String day);

	/** The address of the programme's recording. */
	protected abstract String getFileUrl(NewsDto item);

	/** Whether the station's feed has the programmes of a chosen day. */
	protected boolean canChooseDay() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vov_programme_list);

		cd = new ConnectionDetector(getApplicationContext());
		// Offline nothing is bound or loaded; the back button still works.
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(getApplicationContext(),
					"Không tìm thấy kết nối mạng, xin vui lòng thử lại",
					Toast.LENGTH_LONG).show();
			return;
		}

		// The bundle must be present and CatId must hold a decimal integer, otherwise onCreate
		// throws.
		Bundle bundle = getIntent().getBundleExtra("CATEGORY");
		cat_id = Integer.valueOf(bundle.getString("CatId"));
		txtCategoryTitle = (TextView) findViewById(R.id.programme_title);
		txtCategoryTitle.setText(bundle.getString("CatTitle"));
		btnDay = (Button) findViewById(R.id.programme_day);
		// The button is only made visible here; its starting visibility comes from the layout.
		if (canChooseDay())
			btnDay.setVisibility(View.VISIBLE);

		listNews = (ListView) findViewById(R.id.programme_list);
		myAdapter = new ProgrammeAdapter(this);
		listNews.setAdapter(myAdapter);
		listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header rows, so the click position indexes news directly.
				play(position);
			}
		});

		// Created only after the online check, so mPlayer stays null when the screen opened
		// offline; stopPlay and onDestroy check for that.
		mPlayer = new MediaPlayer(getApplicationContext());
		// The cast makes params a one-element array holding null, so doInBackground reads a null
		// day and loads the full category.
		new LoadNews().execute((String) null);
	}

	/** Day button: a date picker whose choice goes to showDay. */
	public void onDayClick(View v) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months count from 0, hence the + 1. Day 5 with month index 2 becomes
				// 05/03/ followed by the year.
				showDay(String.format("%02d/%02d/%d", day, month + 1, year));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** Lists the category's programmes of that day, written dd/MM/yyyy. */
	public void showDay(String day) {
		// Stopped first because the new list replaces the rows. Otherwise currentIndex would mark
		// whichever programme lands at the old position.
		stopPlay();
		btnDay.setText(day);
		new LoadNews().execute(day);
	}

	/** Plays the programme of that row; the playing row again stops it. */
	public void play(int position) {
		// Read before stopPlay, which sets currentIndex to -1. Example: with row 2 playing,
		// tapping row 2 gives again = true and playback just stops; tapping row 3 stops row 2 and
		// starts row 3.
		boolean again = position == currentIndex;
		stopPlay();
		if (again)
			return;
		currentIndex = position;
		// Redrawn at once, so the tapped row shows the pause icon while the recording is still
		// being prepared.
		myAdapter.notifyDataSetChanged();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.taidulieu));
		// Touches outside the wait dialog do not close it.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		try {
			mPlayer.setDataSource(getFileUrl(news.get(position)));
			// The wait dialog closes once the recording is prepared.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (pDialog != null && pDialog.isShowing())
						pDialog.dismiss();
					mp.start();
				}
			});
			// Returns at once. The listener above starts playback when the stream is ready, so
			// play never blocks the main thread on the network.
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("play: ", "" + e);
			// A failure here rolls everything back: the dialog closes, the row loses its pause
			// icon and the player returns to idle.
			stopPlay();
			Toast.makeText(getApplicationContext(),
					"Có lỗi trong quá trình tải dữ liệu, xin vui lòng thử lại",
					Toast.LENGTH_LONG).show();
		}
	}

	public void stopPlay() {
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
		// mPlayer and myAdapter are null when onCreate returned early offline, and mPlayer is null
		// after onDestroy.
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
			// back to idle, so the next play can set its source
			mPlayer.reset();
		}
		currentIndex = -1;
		if (myAdapter != null)
			myAdapter.notifyDataSetChanged();
	}

	public void onBackClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Playback stops before the screen closes, so no sound outlives it.
		stopPlay();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen, even briefly, stops playback and clears the playing row; returning
		// does not resume it.
		stopPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			// Releases the player's resources; nulling the field makes any later stopPlay skip the
			// player.
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu.FIRST is the exit item added in onCreateOptionsMenu. Confirming finishes this
		// screen, sends the task back and ends the process.
		if (item.getItemId() == Menu.FIRST) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getResources().getString(R.string.thucsumuonthoat))
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.dongy),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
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
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
				getResources().getString(R.string.thoatchuontrinh)).setIcon(
				R.drawable.icon_close);
		return result;
	}

	/** Joins a folder URL and a file name with one slash. */
	protected static String join(String folder, String fileName) {
		// Example: "a/" and "b.mp3" give "a/b.mp3", and "a" with "b.mp3" also gives "a/b.mp3".
		return folder.endsWith("/") ? folder + fileName : folder + "/"
				+ fileName;
	}

	/**
	 * The URL of the feed's raw Folder and FileName: a folder that is not already an http URL
	 * goes under base, so "2014\\03" and "a b.mp3" give base + "2014/03/a%20b.mp3".
	 */
	protected static String mediaUrl(String base, NewsDto item) {
		// Backslashes become slashes first, so the encoding below keeps them as path separators
		// instead of escaping them.
		String folder = item.Folder.replace("\\", "/");
		// A folder that already starts with http is used as given, without encoding.
		if (!folder.startsWith("http"))
			folder = base + Uri.encode(folder, "/");
		// The file name is encoded whole, so a slash inside it is escaped too.
		return join(folder, Uri.encode(item.FileName));
	}

	static class ProgrammeViewHolder {
		ImageView img_play;
		TextView tv_title;
		TextView tv_summary;
	}

	/**
	 * Binds the outer news list to vov_programme_row views. It reads news and currentIndex on
	 * every call, so notifyDataSetChanged after changing either is enough to refresh the rows.
	 */
	public class ProgrammeAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ProgrammeAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return news == null ? 0 : news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProgrammeViewHolder holder;
			// Rows are inflated once and then reused; the holder saved in the tag spares the
			// findViewById calls on reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.vov_programme_row,
						null);
				holder = new ProgrammeViewHolder();
				holder.img_play = (ImageView) convertView
						.findViewById(R.id.programme_row_play);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.programme_row_title);
				holder.tv_summary = (TextView) convertView
						.findViewById(R.id.programme_row_summary);
				convertView.setTag(holder);
			} else {
				holder = (ProgrammeViewHolder) convertView.getTag();
			}

			NewsDto item = news.get(position);
			holder.tv_title.setText(item.title);
			// VOV2's feed has no summary.
			if (item.summary == null || item.summary.length() == 0) {
				holder.tv_summary.setVisibility(View.GONE);
			} else {
				holder.tv_summary.setText(item.summary);
				// Set back to visible because a recycled row may have been hidden for an item
				// without a summary.
				holder.tv_summary.setVisibility(View.VISIBLE);
			}
			// The playing row shows the pause icon.
			holder.img_play
					.setImageResource(position == currentIndex ? R.drawable.iconpause
							: R.drawable.iconplay);
			return convertView;
		}
	}

	private class LoadNews extends AsyncTask<String, Void, List<NewsDto>> {

		@Override
		protected List<NewsDto> doInBackground(String... params) {
			// Runs off the main thread, so getNews may do network work; a null day asks for the
			// full category.
			return getNews(cat_id, params[0]);
		}

		@Override
		protected void onPostExecute(List<NewsDto> result) {
			// Back on the main thread: the new list replaces the old one and the rows redraw.
			news = result;
			myAdapter.notifyDataSetChanged();
		}
	}
}
