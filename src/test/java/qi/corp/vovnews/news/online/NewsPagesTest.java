/*
 * Checks the page-flip article screens, one for a category and one for hot news, against STORE,
 * which holds two hot articles. Each page shows one article, a left swipe brings the next one, and
 * tapping a title starts the details screen with that article's id. Every test serves a store
 * before it builds an activity. shown then polls until the first title view exists, because the
 * list arrives after setup. The same store also feeds a browse tab from BrowseTest, so its
 * relative dates can be compared with the pages' dates. A last test serves a station schedule to
 * check how long programme titles are cut.
 */
package qi.corp.vovnews.news.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsPagesTest extends AppTest {

	// two hot articles of category 3: n1 three hours old, n2 49 hours old
	static final String STORE = "{'newsCategories':[{'id':1,'parent':0,'name':'A'},{'id':3,'parent':1,'name':'A3'}],"
			+ "'articles':[{'id':1,'category':3,'title':'n1','description':'s1','hot':true,'date':'"
			+ BrowseTest.ago(180) + "'},{'id':2,'category':3,'title':'n2','description':'s2','hot':true,'date':'"
			+ BrowseTest.ago(49 * 60) + "'}]}";

	/**
	 * Builds VOVNewsActivity the way a category tap opens it: a Bundle under the extra CATEGORY
	 * with CatId 3, the category both articles belong to. Its title A3 is the name flipAndTap
	 * expects in the name field.
	 */
	static VOVNewsActivity category() throws Exception {
		Bundle b = new Bundle();
		b.putString("CatId", "3");
		b.putString("CatTitle", "A3");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VOVNewsActivity.class).putExtra("CATEGORY", b);
		return shown(Robolectric.buildActivity(VOVNewsActivity.class, i).setup().get());
	}

	/** The page view once its first page is drawn (the list comes from a background task). */
	static <T extends Activity> T shown(T a) throws Exception {
		// Polls on the view lookup rather than on text, because txt_title_1 only exists once a
		// page has been inflated; the same check serves both page activities.
		waitFor(() -> a.findViewById(R.id.txt_title_1) != null);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Swipes the page-flip view one page left (to the next page). */
	static void swipe(Activity a) {
		// The flip view is taken to be the first child of the content frame, so this only holds
		// while that view is the activity's layout root.
		View flip = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Down at x 300 and up at x 100 within 100 ms is a 200-pixel move to the left, which the
		// tests below expect to bring article n2.
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Checks page one, flips to page two and taps its title: the details of article 2 open. */
	static void flipAndTap(Activity a, String name) {
		// Page one must show n1 and s1 under the screen's name: the category title A3 on the
		// category screen and the hot-news heading on the hot screen.
		assertEquals(name + " n1 s1", text(a, R.id.txt_name_1) + " " + text(a, R.id.txt_title_1) + " "
				+ text(a, R.id.txt_summary_1));
		swipe(a);
		assertEquals("n2", text(a, R.id.txt_title_1));
		// The tap is checked through the next started intent, which must name
		// VOVNewsDetailsActivity and carry the article id as the string "2" under newsID.
		a.findViewById(R.id.txt_title_1).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VOVNewsDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("newsID"));
	}

	@Test
	public void categoryPagesFlipAndOpenDetails() throws Exception {
		serve(STORE);
		flipAndTap(category(), "A3");
	}

	@Test
	public void hotNewsPagesFlipAndOpenDetails() throws Exception {
		serve(STORE);
		flipAndTap(shown(Robolectric.setupActivity(VOVNewsHotActivity.class)), "Tin nóng");
	}

	/** The article feeds send /Date(ms+0700)/ (browser tabs) and "Cập nhật:HH:mm,dd/MM/yyyy" (pages, hot). */
	@Test
	public void articleRowsShowTimeSinceTheFeedDates() throws Exception {
		serve(STORE);
		// Both screens are built on the same store. n1 is 180 minutes old and n2 is 49 hours old,
		// so the expected texts are 3 hours and 2 days: 49 hours, about 2.04 days, must show as 2
		// and not 3.
		Activity page = category(), hot = shown(Robolectric.setupActivity(VOVNewsHotActivity.class));
		// The two screens put the date in different views: zone_date_update on the category page
		// and zone_date_1 on hot news.
		assertEquals("3 giờ trước", text(page, R.id.zone_date_update));
		assertEquals("3 giờ trước", text(hot, R.id.zone_date_1));
		swipe(page);
		swipe(hot);
		assertEquals("2 ngày trước", text(page, R.id.zone_date_update));
		assertEquals("2 ngày trước", text(hot, R.id.zone_date_1));
		// The browse tab reads the same two articles in the other date format named above, so
		// equal ages here show that both formats are read to the same time.
		ListView tab = BrowseTest.firstTab(BrowseTest.browse());
		assertEquals("n1 3 giờ trước", BrowseTest.title(tab, 0));
		assertEquals("n2 2 ngày trước", BrowseTest.title(tab, 1));
	}

	/** Station screens cut the programme on air and the next at 25 characters, schedule lines at 30. */
	@Test
	public void longProgrammeTitlesAreCut() throws Exception {
		// The titles have 24, 25 and 30 characters. On the station screen t24 stays whole while
		// t25 gets "..." after all 25 of its characters. In the schedule list t25 stays whole and
		// t30 gets "..." after its 30, so a title exactly at the limit is still marked as cut.
		String t24 = "abcdefghijklmnopqrstuvwx", t25 = t24 + "y", t30 = t25 + "z1234";
		// 00h00 has always begun and 24h00 never has: t24 is on air, t25 next, whatever the clock
		serve("{'stations':{'VOV1':{'categories':[{'id':1,'name':'c'}],'schedule':[{'time':'00h00','title':'" + t24
				+ "'},{'time':'24h00','title':'" + t25 + "'},{'time':'24h01','title':'" + t30 + "'}]}}}");
		Activity a = Robolectric.setupActivity(VOV1IndexActivity.class);
		// Polls on the current name, because it only holds t24 once the schedule has been loaded.
		waitFor(() -> text(a, R.id.txt_current_name).contains(t24));
		assertTrue(text(a, R.id.txt_current_name).endsWith(": " + t24));
		assertTrue(text(a, R.id.txt_next_name).endsWith(": " + t24 + "y..."));
		a.findViewById(R.id.btnpProgramlist).performClick();
		// The schedule opens in a popup whose content view is the list. Row 0 is the 00h00 line,
		// so rows 1 and 2 are the 24h00 and 24h01 lines, each starting with a space.
		ListView lines = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(" 24h00 : " + t25, ((TextView) lines.getAdapter().getView(1, null, lines)).getText().toString());
		assertEquals(" 24h01 : " + t30.substring(0, 30) + "...",
				((TextView) lines.getAdapter().getView(2, null, lines)).getText().toString());
	}
}
