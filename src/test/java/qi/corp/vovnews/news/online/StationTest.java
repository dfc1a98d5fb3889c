/*
 * Drives the VOV1, VOV2 and VOV3 station screens against served stores. Each behaviour is checked
 * once per station through a shared check method and a Screen record holding that station's
 * classes, view ids and stream address. The static helpers build store text, record every shadow
 * media player, swipe the flip view and read its pages or the schedule popup; ProgrammeListTest
 * and TvTest reuse them. Each check first calls open, which replaces the served store through
 * reserve and then builds the activity, so stores never mix within a test that loads several. The
 * players list is shared static state, cleared by recordPlayers before each test, and play assumes
 * the stream player is the first one recorded.
 */
package qi.corp.vovnews.news.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The three radio station screens: pages of categories, programme on air, schedule, live stream. */
public class StationTest extends AppTest {
	/** 00h00 has always begun and 24h00 never does, so on air and next do not depend on the clock. */
	static final String SCHEDULE = "schedule:[{time:'00h00',title:'Sáng'},{time:'24h00',title:'Tối'}]";

	/** One station screen: its activity, programme list, stream and the ids of its six slots. */
	static class Screen {
		/**
		 * activity is the station screen; list is the programme list activity that a category tap
		 * must start.
		 */
		final Class<? extends Activity> activity, list;
		final String name, stream;
		/**
		 * texts holds the six category slot text ids in slot order. VOV2's ids are named
		 * differently, so each screen carries its own set, and lastImage is the image id of slot
		 * six.
		 */
		final int[] texts;
		final int lastImage;

		Screen(Class<? extends Activity> activity, Class<? extends Activity> list, String name, int[] texts, int lastImage) {
			this.activity = activity;
			this.list = list;
			this.name = name;
			// The stream address is derived from the name in lower case, which appears twice in
			// the path. play and checkStreamFails register this exact address with the shadow
			// player, so it must match what the screen plays.
			this.stream = "http://203.0.113.10:1935/" + name.toLowerCase() + "/" + name.toLowerCase() + "/playlist.m3u8";
			this.texts = texts;
			this.lastImage = lastImage;
		}
	}

	static final int[] TEXTS = { R.id.txt_zone11, R.id.txt_zone12, R.id.txt_zone21, R.id.txt_zone22, R.id.txt_zone31, R.id.txt_zone32 };
	/**
	 * V1 and V3 share TEXTS and the img_zone32 id; only V2 differs.
	 */
	static final Screen V1 = new Screen(VOV1IndexActivity.class, VOV1NewsActivity.class, "VOV1", TEXTS, R.id.img_zone32);
	static final Screen V2 = new Screen(VOV2IndexActivity.class, VOV2NewsActivity.class, "VOV2", new int[] { R.id.txtZone11,
			R.id.txtZone12, R.id.txtZone21, R.id.txtZone22, R.id.txtZone31, R.id.txtZone32 }, R.id.imgZone32);
	static final Screen V3 = new Screen(VOV3IndexActivity.class, VOV3NewsActivity.class, "VOV3", TEXTS, R.id.img_zone32);

	/** Shadows of the media players created, in order. */
	static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** Records each player; EMULATE: as on Android, a call in a wrong state throws IllegalStateException (ASSERT would throw AssertionError). */
	static void recordPlayers() {
		// Clearing the list and replacing the create listener means players from an earlier test
		// are never counted, and the first player created in this test is at index 0.
		players.clear();
		ShadowMediaPlayer.setCreateListener((p, s) -> {
			s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(s);
		});
	}

	/** Lets the players open these addresses. */
	static void media(String... urls) {
		// Each address gets media info with a 1000 ms duration and no preparation delay, so
		// preparing completes without waiting.
		for (String url : urls)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Categories 1..n named C1..Cn. */
	static String cats(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= n; i++)
			sb.append(i > 1 ? "," : "").append("{id:").append(i).append(",name:'C").append(i).append("',image:'c.png'}");
		return "categories:[" + sb + "]";
	}

	/** A store with one station. */
	static String store(String station, String... parts) {
		// The parts are joined with commas inside the station's object. For example, store("VOV1",
		// cats(1), SCHEDULE) holds one category and the schedule, for VOV1 only.
		return "{stations:{" + station + ":{" + String.join(",", parts) + "}}}";
	}

	/** "C<from>,...,C<to>," */
	static String names(int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i <= to; i++)
			sb.append('C').append(i).append(',');
		// The trailing comma matches pages, which ends every shown slot text with a comma;
		// names(5, 5) is "C5,".
		return sb.toString();
	}

	/** A horizontal swipe on the flip view: -1 to the next page, 1 to the previous. */
	static void swipe(View flip, int dir) {
		long t = SystemClock.uptimeMillis();
		// Down and up come at the same instant, 200 pixels apart. dir -1 ends at x 50, a move to
		// the left, and dir 1 ends at x 450.
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250 + dir * 200, 100, 0));
	}

	/** The shown slot texts of every page, swiping through them all; the flip view stays on the last. */
	static List<String> pages(View flip, int[] texts) {
		List<String> pages = new ArrayList<String>();
		View page = null;
		// Stops once a swipe no longer changes the front child view, which is taken to mean the
		// last page has been reached; that final swipe changes nothing, so the flip view is left
		// on the last page.
		while (((ViewGroup) flip).getChildAt(0) != page) {
			page = ((ViewGroup) flip).getChildAt(0);
			StringBuilder sb = new StringBuilder();
			for (int id : texts) {
				TextView t = page.findViewById(id);
				// Hidden slots are skipped, so a page with fewer categories than slots lists only
				// the filled ones.
				if (t.isShown())
					sb.append(t.getText()).append(',');
			}
			pages.add(sb.toString());
			swipe(flip, -1);
		}
		return pages;
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The rows of the latest popup's list. */
	static List<String> popupRows() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<String> rows = new ArrayList<String>();
		// A popup that is absent or closed gives an empty list, and the schedule checks poll on
		// that emptiness.
		if (w == null || !w.isShowing())
			return rows;
		ListView list = (ListView) w.getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString().trim());
		return rows;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Before
	public void setUp() {
		recordPlayers();
	}

	/** Serves this store in place of the one served before. */
	void reserve(String store) throws Exception {
		// server is set by serve. Stopping it first lets one test serve several stores in turn, as
		// pageSplit and currentScheduleSplit do.
		if (server != null)
			server.stop();
		serve(store);
	}

	/** Opens the screen on a store of n categories and the schedule. */
	ActivityController<? extends Activity> open(Screen s, int n) throws Exception {
		reserve(store(s.name, cats(n), SCHEDULE));
		// Returns the controller rather than the activity, so checkLeaveStops can drive pause,
		// stop and destroy itself.
		return Robolectric.buildActivity(s.activity).setup();
	}

	void checkPages(Screen s) throws Exception {
		Activity a = open(s, 10).get();
		// Ten categories give two pages, four on the first and six on the second, so C5 to C10
		// share page two.
		assertEquals(Arrays.asList(names(1, 4), names(5, 10)), pages(a.findViewById(R.id.flipView), s.texts));
	}

	void checkOnAir(Screen s) throws Exception {
		Activity a = open(s, 1).get();
		// Polls on the next time, the last of the four texts compared below.
		waitFor(() -> text(a, R.id.txt_next_time).length() > 0);
		assertEquals(Arrays.asList("Đang phát: Sáng", "Giờ phát: 00h00", "Tiếp theo: Tối", "Giờ phát: 24h00"),
				Arrays.asList(text(a, R.id.txt_current_name), text(a, R.id.txt_current_time),
						text(a, R.id.txt_next_name), text(a, R.id.txt_next_time)));
	}

	void checkSchedule(Screen s) throws Exception {
		Activity a = open(s, 1).get();
		// The click sits inside the poll, so the schedule button is pressed again until it opens a
		// popup with rows; a first click may come before the schedule is loaded.
		waitFor(() -> {
			a.findViewById(R.id.btnpProgramlist).performClick();
			return !popupRows().isEmpty();
		});
		assertEquals(Arrays.asList("00h00 : Sáng", "24h00 : Tối"), popupRows());
	}

	/** Taps play: the player is on the station's stream and playing once prepared. */
	ShadowMediaPlayer play(Activity a, Screen s) throws Exception {
		media(s.stream);
		a.findViewById(R.id.btnplay).performClick();
		// Index 0 means the stream must use the first player recorded in the test. When
		// checkPlayPause calls play a second time, the same player must reach STARTED again.
		ShadowMediaPlayer p = players.get(0);
		waitFor(() -> p.getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(s.stream), p.getDataSource());
		return p;
	}

	void checkPlayPause(Screen s) throws Exception {
		Activity a = open(s, 1).get();
		ShadowMediaPlayer p = play(a, s);
		// A second click on the same button pauses the stream, which leaves the player out of
		// STARTED.
		a.findViewById(R.id.btnplay).performClick();
		assertNotEquals(State.STARTED, p.getState());
		play(a, s);
	}

	void checkCategoryTap(Screen s) throws Exception {
		Activity a = open(s, 10).get();
		View flip = a.findViewById(R.id.flipView);
		// One swipe reaches page two, whose slot six is category 10, so the intent must carry 10
		// and C10.
		swipe(flip, -1);
		((ViewGroup) flip).getChildAt(0).findViewById(s.lastImage).performClick();
		Intent i = nextStarted(a);
		assertEquals(s.list.getName(), i.getComponent().getClassName());
		Bundle b = i.getBundleExtra("CATEGORY");
		assertEquals("10/C10", b.getString("CatId") + "/" + b.getString("CatTitle"));
	}

	/** On a last page that is not full (4 categories: one page), home starts the home screen and stops the stream. */
	void checkHome(Screen s) throws Exception {
		Activity a = open(s, 4).get();
		ShadowMediaPlayer p = play(a, s);
		// Home must both start VOVIndexActivity and take the stream player out of STARTED.
		a.findViewById(R.id.vov_btn_home).performClick();
		assertEquals(VOVIndexActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertNotEquals(State.STARTED, p.getState());
	}

	/** Leaving stops the stream, and destroying releases the player and any wake lock taken for it. */
	void checkLeaveStops(Screen s) throws Exception {
		ActivityController<? extends Activity> c = open(s, 1);
		ShadowMediaPlayer p = play(c.get(), s);
		// Back is pressed before the lifecycle is run down, so both paths run. END is the shadow
		// player's state after it has been released.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		assertEquals(State.END, p.getState());
		PowerManager.WakeLock w = ShadowPowerManager.getLatestWakeLock();
		// Passes both when no wake lock was ever taken and when one was taken and then released.
		assertTrue(w == null || !w.isHeld());
	}

	/** A stream that fails while preparing, or at once, closes the waiting dialog and shows play; play works again. */
	void checkStreamFails(Screen s) throws Exception {
		Activity a = open(s, 1).get();
		View button = a.findViewById(R.id.btnplay);
		// A preparation delay of -1 keeps the player preparing, so the error injected below
		// arrives while the waiting dialog is up.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.stream), new ShadowMediaPlayer.MediaInfo(1000, -1));
		button.performClick();
		players.get(0).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After a normal play and a pause, setting this source is made to throw IOException, so
		// the next tap fails immediately rather than during preparation.
		play(a, s);
		button.performClick();
		ShadowMediaPlayer.addException(DataSource.toDataSource(s.stream), new IOException());
		button.performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The button's background must be back to the play icon after the failure, so the user can
		// try again.
		assertEquals(R.drawable.iconplay, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test public void vov1Pages() throws Exception { checkPages(V1); }
	@Test public void vov2Pages() throws Exception { checkPages(V2); }
	@Test public void vov3Pages() throws Exception { checkPages(V3); }

	@Test public void vov1OnAir() throws Exception { checkOnAir(V1); }
	@Test public void vov2OnAir() throws Exception { checkOnAir(V2); }
	@Test public void vov3OnAir() throws Exception { checkOnAir(V3); }

	@Test public void vov1Schedule() throws Exception { checkSchedule(V1); }
	@Test public void vov2Schedule() throws Exception { checkSchedule(V2); }
	@Test public void vov3Schedule() throws Exception { checkSchedule(V3); }

	@Test public void vov1PlayPause() throws Exception { checkPlayPause(V1); }
	@Test public void vov2PlayPause() throws Exception { checkPlayPause(V2); }
	@Test public void vov3PlayPause() throws Exception { checkPlayPause(V3); }

	@Test public void vov1CategoryOpensList() throws Exception { checkCategoryTap(V1); }
	@Test public void vov2CategoryOpensList() throws Exception { checkCategoryTap(V2); }
	@Test public void vov3CategoryOpensList() throws Exception { checkCategoryTap(V3); }

	@Test public void vov1Home() throws Exception { checkHome(V1); }
	@Test public void vov2Home() throws Exception { checkHome(V2); }
	@Test public void vov3Home() throws Exception { checkHome(V3); }

	@Test public void vov1LeavingStops() throws Exception { checkLeaveStops(V1); }
	@Test public void vov2LeavingStops() throws Exception { checkLeaveStops(V2); }
	@Test public void vov3LeavingStops() throws Exception { checkLeaveStops(V3); }

	@Test public void vov1StreamFails() throws Exception { checkStreamFails(V1); }
	@Test public void vov2StreamFails() throws Exception { checkStreamFails(V2); }
	@Test public void vov3StreamFails() throws Exception { checkStreamFails(V3); }

	/** VOV2 with no schedule (the programme on air comes back empty): the texts stay empty, the screen goes on. */
	@Test
	public void vov2NoSchedule() throws Exception {
		// The store has categories but no schedule part.
		reserve(store("VOV2", cats(1)));
		Activity a = Robolectric.buildActivity(VOV2IndexActivity.class).setup().get();
		// A popup existing at all, even an empty one, is the sign that the schedule request has
		// completed.
		waitFor(() -> {
			a.findViewById(R.id.btnpProgramlist).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		assertEquals("", text(a, R.id.txt_current_name));
	}

	/** ceil((n + 2) / 6) pages: the first holds 4 categories, the others 6, the last the rest. */
	@Test
	public void pageSplit() throws Exception {
		// Each case is a category count. By ceil((n + 2) / 6), 4 gives 1 page, 5 gives ceil(7/6) =
		// 2 pages and 11 gives ceil(13/6) = 3 pages.
		int[][] cases = { { 4 }, { 5 }, { 11 } };
		List<List<String>> expected = Arrays.asList(Arrays.asList(names(1, 4)),
				Arrays.asList(names(1, 4), names(5, 5)), Arrays.asList(names(1, 4), names(5, 10), names(11, 11)));
		for (int i = 0; i < cases.length; i++) {
			// Only V2 and V3 are run through these counts.
			for (Screen screen : new Screen[] { V2, V3 }) {
				Activity a = open(screen, cases[i][0]).get();
				assertEquals(expected.get(i), pages(a.findViewById(R.id.flipView), screen.texts));
			}
		}
	}

	/**
	 * "time:name###time:name" goes into the four texts, titles of 25 characters or more cut to 25
	 * with "..."; an entry that does not split (an empty title) shows the _Dangcapnhat texts; an
	 * empty feed only raises a toast.
	 */
	@Test
	public void currentScheduleSplit() throws Exception {
		// The first title has 31 characters, and its 25th is the space before "cho", which is why
		// a space comes before "...". The second case has empty titles, which give the updating
		// text in all four views.
		String[][] cases = { { "Một chương trình rất dài cho ai", "x" }, { "", "" } };
		String[][] expected = { { "Đang phát: Một chương trình rất dài ...", "Giờ phát: 00h00", "Tiếp theo: x", "Giờ phát: 24h00" },
				{ "Đang phát: Đang cập nhật", "Giờ phát: Đang cập nhật", "Tiếp theo: Đang cập nhật", "Giờ phát: Đang cập nhật" } };
		int[] ids = { R.id.txt_current_name, R.id.txt_current_time, R.id.txt_next_name, R.id.txt_next_time };
		for (int i = 0; i < cases.length; i++) {
			reserve(store("VOV1", cats(1), "schedule:[{time:'00h00',title:'" + cases[i][0] + "'},{time:'24h00',title:'"
					+ cases[i][1] + "'}]"));
			Activity a = Robolectric.buildActivity(VOV1IndexActivity.class).setup().get();
			waitFor(() -> text(a, R.id.txt_next_time).length() > 0);
			for (int j = 0; j < ids.length; j++)
				assertEquals(expected[i][j], text(a, ids[j]));
		}
		// An empty schedule array must leave the texts empty and raise only the error toast.
		reserve(store("VOV1", cats(1), "schedule:[]"));
		Activity a = Robolectric.buildActivity(VOV1IndexActivity.class).setup().get();
		waitFor(() -> "Có lỗi trong quá trình lấy dữ liệu".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(a, R.id.txt_current_name));
	}

	/** Offline: the toast, no page and no player. */
	@Test
	public void offlineToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen detects that it is offline. The check runs
		// during setup, so the toast already exists when setup returns.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = Robolectric.buildActivity(VOV1IndexActivity.class).setup().get();
		assertEquals("Không có kết nối mạng , vui lòng kiểm tra lại kết nối mạng !!!", ShadowToast.getTextOfLatestToast());
		// No page views are added to the flip view, and no player is created.
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.flipView)).getChildCount());
		assertTrue(players.isEmpty());
	}
}
