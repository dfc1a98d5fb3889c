/*
 * Covers the splash screen's timed hand-off to VOVIndexActivity and its alert when offline. It
 * also covers the home screen built from STORE: one row per top-level category with its four
 * newest articles. The tests check that category titles, article links and station links start the
 * matching activities, and exercise the slide menu, sign-in and sign-out, and the two-press back
 * exit. Looper time is advanced explicitly, and Facebook's static fields are set and restored
 * around the tests that change them.
 */
package qi.corp.vovnews.news.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	@Test
	public void splashOnlineOpensHomeAfterTenSeconds() {
		// created only: the splash's animation would move the looper clock
		Activity splash = Robolectric.buildActivity(VOVSplashScreenActivity.class).create().get();
		// After 9 s of looper time nothing has started yet; the next second reaches the 10 s
		// hand-off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(VOVIndexActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftWithBackOpensNothingLater() {
		ActivityController<VOVSplashScreenActivity> c = Robolectric.buildActivity(VOVSplashScreenActivity.class).create();
		// Back at 5 s and destroy; the remaining 10 s would pass the hand-off time, yet nothing
		// may start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		c.get().onBackPressed();
		c.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void splashOfflineShowsAlert() {
		// With no active network the splash shows an alert, and 10 s later it has still opened
		// nothing.
		offline();
		Activity splash = Robolectric.setupActivity(VOVSplashScreenActivity.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	// top-level E (5) and B (2) around E's child F; five articles of E, a1 the oldest
	static final String STORE = "{'newsCategories':[{'id':5,'parent':0,'name':'E'},{'id':6,'parent':5,'name':'F'},"
			+ "{'id':2,'parent':0,'name':'B'}],'articles':[" + art(1, 5, "01") + "," + art(2, 5, "05") + ","
			+ art(3, 5, "03") + "," + art(4, 5, "04") + "," + art(5, 5, "02") + "]}";

	static String art(int id, int cat, String day) {
		return "{'id':" + id + ",'category':" + cat + ",'title':'a" + id + "','date':'" + day + "/12/2026 08:00'}";
	}

	private VOVIndexActivity home() throws Exception {
		serve(STORE);
		return Robolectric.setupActivity(VOVIndexActivity.class);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listCategory);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Intent clickAndNext(Activity a, View v) {
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeRowShowsCategoryWithItsFourNewestArticles() throws Exception {
		// The first laid-out row is category E.
		View row = list(home()).getChildAt(0);
		assertEquals("E", text(row, R.id.category_news_title));
		// Newest first by day: a2 (05), a4 (04), a3 (03), a5 (02); a1, the oldest, is the fifth
		// and is left out.
		assertEquals("a2 a4 a3 a5", text(row, R.id.lblLink) + " " + text(row, R.id.lblLink1) + " "
				+ text(row, R.id.lblLink2) + " " + text(row, R.id.lblLink3));
	}

	@Test
	public void parentFilterKeepsTopLevelCategoriesInFeedOrder() throws Exception {
		ListView list = list(home());
		// Only the top-level E and B make rows; F is a child and is skipped, and B keeps its place
		// after E.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("B", text(list.getAdapter().getView(1, null, list), R.id.category_news_title));
	}

	@Test
	public void categoryTitleOpensOneBrowser() throws Exception {
		VOVIndexActivity a = home();
		Intent i = clickAndNext(a, list(a).getChildAt(0).findViewById(R.id.category_news_title));
		assertEquals(VOVNewsBrowseChildCategoryActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("5", i.getStringExtra("CatID"));
		assertEquals("E", i.getStringExtra("title"));
		// A single click starts exactly one activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void articleTitleOpensItsDetails() throws Exception {
		VOVIndexActivity a = home();
		Intent i = clickAndNext(a, list(a).getChildAt(0).findViewById(R.id.lblLink1));
		assertEquals(VOVNewsDetailsActivity.class.getName(), i.getComponent().getClassName());
		// lblLink1 is the second link, which holds a4.
		assertEquals("4", i.getStringExtra("newsID"));
	}

	@Test
	public void stationAndSiteLinksOpenTheirScreens() throws Exception {
		VOVIndexActivity a = home();
		// ids and screens are matched by index.
		int[] ids = { R.id.vov1_new, R.id.vov2_new, R.id.vov3_new, R.id.vovtv_new };
		Class<?>[] screens = { VOV1IndexActivity.class, VOV2IndexActivity.class, VOV3IndexActivity.class,
				VOVTVIndexActivity.class };
		for (int k = 0; k < 4; k++)
			assertEquals(screens[k].getName(), clickAndNext(a, a.findViewById(ids[k])).getComponent().getClassName());
		// Both site links start ACTION_VIEW intents carrying their data URI.
		Intent mobile = clickAndNext(a, a.findViewById(R.id.txt_mobile));
		assertEquals(Intent.ACTION_VIEW, mobile.getAction());
		assertEquals("http://m.vov.vn/", mobile.getDataString());
		assertEquals("http://vov.vn", clickAndNext(a, a.findViewById(R.id.txt_web)).getDataString());
	}

	@Test
	public void slideButtonShowsAndHidesTheMenu() throws Exception {
		VOVIndexActivity a = home();
		// The menu starts hidden, scrolled right; a slide click scrolls to 0 and a second one
		// scrolls back to the same offset.
		int hidden = a.scrollView.getScrollX();
		assertTrue(hidden > 0);
		a.btnSlide.performClick();
		assertEquals(0, afterScroll(a));
		a.btnSlide.performClick();
		assertEquals(hidden, afterScroll(a));
	}

	/** Lets a smooth scroll end; Robolectric draws no frames, so the frame's computeScroll is called here. */
	private static int afterScroll(VOVIndexActivity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The pending scroll is applied here.
		a.scrollView.computeScroll();
		return a.scrollView.getScrollX();
	}

	@Test
	public void menuSignsInAndOut() throws Exception {
		VOVIndexActivity a = home();
		View login = a.findViewById(R.id.imagelogin_f), logout = a.findViewById(R.id.imagelogout_f);
		login.performClick();
		// The profile text arrives through the looper, so the test waits for it; login and logout
		// then swap visibility.
		waitFor(() -> text(a.menu, R.id.textView1).length() > 0);
		assertEquals("Name: Nguyen Van A", text(a.menu, R.id.textView1));
		assertEquals("Email: nguyenvana@example.com", text(a.menu, R.id.textView2));
		assertEquals(View.GONE, login.getVisibility());
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		waitFor(() -> text(a.menu, R.id.textView1).isEmpty());
		assertEquals("", text(a.menu, R.id.textView1) + text(a.menu, R.id.textView2));
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(View.GONE, logout.getVisibility());
	}

	@Test
	public void logoutAfterAProfileWithoutEmail() throws Exception {
		VOVIndexActivity a = home();
		// The static email is set to null for this test only; finally restores it so later tests
		// see a profile with an email.
		Facebook.accountEmail = null;
		try {
			a.findViewById(R.id.imagelogin_f).performClick();
			a.findViewById(R.id.imagelogout_f).performClick();
			assertEquals(View.VISIBLE, a.findViewById(R.id.imagelogin_f).getVisibility());
		} finally {
			Facebook.accountEmail = "nguyenvana@example.com";
		}
	}

	@Test
	public void backTwiceLeavesAndAgainOnASecondVisit() throws Exception {
		VOVIndexActivity a = home();
		a.onBackPressed();
		// The first back only shows the exitapp toast; the second finishes the activity.
		assertEquals(a.getString(R.string.exitapp), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
		VOVIndexActivity again = Robolectric.setupActivity(VOVIndexActivity.class);
		again.onBackPressed();
		// A fresh instance starts over: its first back does not finish it.
		assertFalse(again.isFinishing());
	}

	static void offline() {
		// A null active network info makes the device read as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
