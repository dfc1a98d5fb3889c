/*
 * Checks the TV station screen and the video list of a TV category against served stores, reusing
 * StationTest's store builders, page reader and player record. index opens the station screen and
 * waits until its live video has a URI. videos opens the category list with a CATEGORY bundle for
 * category 5, whose videos play in a VideoView. playing polls the VideoView's shadow for a set URI
 * and returns it. rows idles the main looper briefly before reading the adapter, so posted changes
 * to the playing mark have been applied.
 */
package qi.corp.vovnews.news.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qi.corp.vovnews.news.online.StationTest.cats;
import static qi.corp.vovnews.news.online.StationTest.names;
import static qi.corp.vovnews.news.online.StationTest.popupRows;
import static qi.corp.vovnews.news.online.StationTest.store;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The TV station screen and a TV category's videos. */
public class TvTest extends AppTest {
	static final int[] TEXTS = { R.id.txttv_zone11, R.id.txttv_zone12, R.id.txttv_zone21, R.id.txttv_zone22,
			R.id.txttv_zone31, R.id.txttv_zone32 };
	/**
	 * V1 is dated a day after V2 and is expected first; category 5 matches the bundle that videos
	 * sends.
	 */
	static final String VIDEOS = "programmes:[{id:1,category:5,title:'V1',folder:'f',file:'v1.mp4',date:'03/01/2026 10:00',duration:'01:00',views:3},"
			+ "{id:2,category:5,title:'V2',folder:'f',file:'v2.mp4',date:'02/01/2026 10:00',duration:'02:00',views:4}]";
	/**
	 * Every video address is this prefix followed by the file name, with the folder f already
	 * included.
	 */
	static final String URL = "http://stream.example:1234/vovtv/f/";

	@Before
	public void setUp() {
		StationTest.recordPlayers();
	}

	Activity index(int n) throws Exception {
		serve(store("VOVTV", cats(n), StationTest.SCHEDULE));
		Activity a = Robolectric.buildActivity(VOVTVIndexActivity.class).setup().get();
		playing(a, R.id.tv_VideoView); // a flip reads the video view, which the first load sets
		return a;
	}

	VOVTVNewsActivity videos(String programmes) throws Exception {
		// cats(5) is served so that category 5 exists with the title C5.
		serve(store("VOVTV", cats(5), programmes));
		Bundle b = new Bundle();
		b.putString("CatId", "5");
		b.putString("CatTitle", "C5");
		Intent i = new Intent().putExtra("CATEGORY", b);
		return Robolectric.buildActivity(VOVTVNewsActivity.class, i).setup().get();
	}

	static String playing(Activity a, int id) throws Exception {
		VideoView v = a.findViewById(id);
		// The URI is null until the view has been given one, so this polls until something is set
		// and returns whatever URI is current then.
		waitFor(() -> shadowOf(v).getVideoURIString() != null);
		return shadowOf(v).getVideoURIString();
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.vovtv_listNews);
	}

	/** The titles of the list's rows, the playing one marked with '*'. */
	static List<String> rows(Activity a) {
		// Runs main-looper tasks due within 100 ms, so the mark reflects the latest play before
		// the rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView l = list(a);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			// Only a VISIBLE img_isplay counts as playing; invisible and gone both read as not
			// playing.
			rows.add(text(row, R.id.tv_title) + (row.findViewById(R.id.img_isplay).getVisibility() == View.VISIBLE ? "*" : ""));
		}
		return rows;
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesOnPages() throws Exception {
		Activity a = index(11);
		// Eleven categories are split 4, 6 and 1 across three pages, the same split as on the
		// radio screens.
		assertEquals(Arrays.asList(names(1, 4), names(5, 10), names(11, 11)), StationTest.pages(a.findViewById(R.id.tv_flipView), TEXTS));
	}

	/** The live video plays in its box, and the first tiles are laid out within the screen below it. */
	@Test
	public void liveVideo() throws Exception {
		Activity a = index(1);
		assertEquals("http://203.0.113.10:1935/vovtv/vovtv/playlist.m3u8", playing(a, R.id.tv_VideoView));
		int[] at = new int[2];
		View tile = a.findViewById(R.id.bg_tv_zone_11);
		tile.getLocationOnScreen(at);
		// The first tile must have a height and end within the display height, so the video box
		// does not push the tiles off screen.
		assertTrue(tile.getHeight() > 0 && at[1] + tile.getHeight() <= a.getResources().getDisplayMetrics().heightPixels);
	}

	@Test
	public void schedule() throws Exception {
		Activity a = index(1);
		waitFor(() -> StationTest.text(a, R.id.tv_curent).length() > 0);
		// The current and next programmes are joined into one line, and the next one carries its
		// start time.
		assertEquals("Bạn đang xem chương trình: Sáng; Chương trình tiếp theo: 24h00:Tối", StationTest.text(a, R.id.tv_curent));
		waitFor(() -> {
			// The click sits inside the poll, as in StationTest, so it is retried until the popup
			// has rows.
			a.findViewById(R.id.ib_ScheduleList).performClick();
			return !popupRows().isEmpty();
		});
		assertEquals(Arrays.asList("00h00 : Sáng", "24h00 : Tối"), popupRows());
	}

	@Test
	public void categoryOpensVideos() throws Exception {
		Activity a = index(10);
		View flip = a.findViewById(R.id.tv_flipView);
		// On page two the first slot, imgtv_zone11, is category 5, because page one holds C1 to
		// C4.
		StationTest.swipe(flip, -1);
		((ViewGroup) flip).getChildAt(0).findViewById(R.id.imgtv_zone11).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VOVTVNewsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("5/C5", i.getBundleExtra("CATEGORY").getString("CatId") + "/" + i.getBundleExtra("CATEGORY").getString("CatTitle"));
	}

	@Test
	public void firstVideoPlaysAtOnce() throws Exception {
		VOVTVNewsActivity a = videos(VIDEOS);
		assertEquals(URL + "v1.mp4", playing(a, R.id.videoCurrent));
		// The first video starts without any tap, and its row carries the mark.
		assertEquals(Arrays.asList("V1*", "V2"), rows(a));
		assertEquals("V1", StationTest.text(a, R.id.videoTitle));
		// The list must be laid out with a height and child views, not just hold rows in its
		// adapter.
		assertTrue(list(a).getHeight() > 0 && list(a).getChildCount() > 0);
	}

	@Test
	public void tapPlaysAnother() throws Exception {
		VOVTVNewsActivity a = videos(VIDEOS);
		playing(a, R.id.videoCurrent);
		list(a).performItemClick(null, 1, 1);
		// The URI only changes once the tap has been handled, so it is polled for.
		waitFor(() -> (URL + "v2.mp4").equals(playing(a, R.id.videoCurrent)));
		assertEquals(Arrays.asList("V1", "V2*"), rows(a));
	}

	/** The end of a video plays the next one, and the end of the last the first. */
	@Test
	public void completionPlaysNext() throws Exception {
		VOVTVNewsActivity a = videos(VIDEOS);
		VideoView v = a.findViewById(R.id.videoCurrent);
		playing(a, R.id.videoCurrent);
		for (String next : new String[] { "v2.mp4", "v1.mp4" }) {
			// Completion is triggered through the listener the screen set on the video view, using
			// a throwaway player. After V2 ends, play wraps round to V1.
			shadowOf(v).getOnCompletionListener().onCompletion(new MediaPlayer());
			waitFor(() -> (URL + next).equals(shadowOf(v).getVideoURIString()));
		}
	}

	@Test
	public void pullRefreshReloads() throws Exception {
		VOVTVNewsActivity a = videos(VIDEOS);
		playing(a, R.id.videoCurrent);
		server.stop();
		// A third, older video V3 is appended by replacing the closing bracket; replace would
		// change every ']', but VIDEOS has only one.
		serve(store("VOVTV", cats(5), VIDEOS.replace("]", ",{id:3,category:5,title:'V3',folder:'f',file:'v3.mp4',date:'01/01/2026 10:00',duration:'1',views:1}]")));
		ListView l = list(a);
		long t = SystemClock.uptimeMillis();
		// A drag from y 5 to y 400 starting at the list's top is the pull gesture. Two seconds of
		// idling follow before the count is read.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(3, l.getCount());
		// V1 must still be the marked row after the reload.
		assertEquals(Arrays.asList("V1*", "V2", "V3"), rows(a));
	}

	/** Full screen hands an outside player the http URL that the video view plays. */
	@Test
	public void fullScreen() throws Exception {
		VOVTVNewsActivity a = videos(VIDEOS);
		String url = playing(a, R.id.videoCurrent);
		a.findViewById(R.id.ib_full_video).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The data must equal both V1's expected URL and the exact URI the video view plays, so
		// full screen hands over the video that is current.
		assertEquals(URL + "v1.mp4", i.getDataString());
		assertEquals(url, i.getDataString());
	}
}
