/*
 * Drives VOVNewsBrowseChildCategoryActivity against generated stores. One tab is made per child
 * category. A tab's list shows a page of six articles, loads the next page on an upward drag and
 * reloads on a downward pull. A row tap opens the details screen. The helpers open the activity,
 * wait for the pager adapter, then for the first tab's rows, reading rows through the list's
 * header wrapper. They simulate drags with touch events, advancing the looper clock because the
 * fragment posts its rows two seconds late.
 */
package qi.corp.vovnews.news.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

	/** Articles 1..n (n < 9), newest first, of category 11 (child of 1); article 1 two hours old. */
	static String store(int n) {
		// pageSize 6 makes page one six rows. Category 1 has children 11 and 12 in that order; 21
		// belongs to 2 and must not become a tab.
		StringBuilder s = new StringBuilder("{'pageSize':6,'newsCategories':[{'id':1,'parent':0,'name':'A'},"
				+ "{'id':11,'parent':1,'name':'A1'},{'id':2,'parent':0,'name':'B'},{'id':21,'parent':2,'name':'B1'},"
				+ "{'id':12,'parent':1,'name':'A2'}],'articles':[");
		for (int i = 1; i <= n; i++)
			s.append(i > 1 ? "," : "").append("{'id':").append(i).append(",'category':11,'title':'t").append(i)
					.append("','date':'").append(i == 1 ? ago(120) : "0" + (10 - i) + "/01/2020 08:00").append("'}");
		return s.append("]}").toString();
	}

	static String ago(int minutes) {
		// The long multiplier makes minutes * 60000 a long multiplication.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	static VOVNewsBrowseChildCategoryActivity open(String catId) {
		// CatID picks the parent category whose children become tabs; title is the text asserted
		// in vov_title.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VOVNewsBrowseChildCategoryActivity.class)
				.putExtra("CatID", catId).putExtra("title", "A");
		return Robolectric.buildActivity(VOVNewsBrowseChildCategoryActivity.class, i).setup().get();
	}

	/** The browser once its tabs are there. */
	static VOVNewsBrowseChildCategoryActivity browse() throws Exception {
		VOVNewsBrowseChildCategoryActivity a = open("1");
		waitFor(() -> ((ViewPager) a.findViewById(R.id.pager)).getAdapter() != null);
		return a;
	}

	/** The list of the first tab once its rows are shown. */
	static ListView firstTab(VOVNewsBrowseChildCategoryActivity a) throws Exception {
		// FragmentPagerAdapter tags its page fragments as android:switcher:<pager id>:<position>,
		// so position 0 finds the first tab's fragment.
		ListView lv = (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.listNews_pull);
		until(() -> rows(lv) != null);
		return lv;
	}

	static ListAdapter rows(ListView lv) {
		// The list carries header views, so the article rows are in the wrapped adapter; null
		// means no rows have been shown yet.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static String title(ListView lv, int row) {
		// getView builds the row afresh, so any row index can be read whether or not it is laid
		// out.
		View v = rows(lv).getView(row, null, lv);
		return ((TextView) v.findViewById(R.id.vovnews_news_title)).getText() + " "
				+ ((TextView) v.findViewById(R.id.vovnews_time_update)).getText();
	}

	/** Like waitFor, but lets the looper clock run too (the fragment posts its rows 2 s later). */
	static void until(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of 50 ms real sleep plus 500 ms of looper time: about 10 s of real time
		// and 100 s of looper time before the final assert.
		for (int k = 0; k < 200 && !condition.call(); k++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue(condition.call());
	}

	static void drag(View v, float fromY, float toY) {
		// Touches down, makes ten moves 20 ms apart and lifts at 220 ms. From 250 to 0 it swipes
		// upward to load more; from 10 to 400 it pulls down to refresh.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int k = 1; k <= 10; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * k / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void browserHasOneTabPerChildCategory() throws Exception {
		serve(store(1));
		VOVNewsBrowseChildCategoryActivity a = browse();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Two tabs, for children 11 and 12, named in feed order.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("A1 A2", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1));
		assertEquals("A", ((TextView) a.findViewById(R.id.vov_title)).getText().toString());
	}

	@Test
	public void categoryWithoutChildrenOpensWithNoTab() throws Exception {
		serve(store(1));
		VOVNewsBrowseChildCategoryActivity a = open("11");
		waitFor(() -> ((ViewPager) a.findViewById(R.id.pager)).getAdapter() != null);
		assertEquals(0, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browserOpensWithoutWaitingForASlowCategoryFeed() throws Exception {
		// The socket accepts connections but never replies, so the category request hangs;
		// creating the activity must still finish within 10 s.
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		long start = System.currentTimeMillis();
		VOVNewsBrowseChildCategoryActivity a = open("1");
		assertTrue(System.currentTimeMillis() - start < 10000);
		// Closing the socket lets the hanging request end, after which the pager adapter is still
		// expected to appear.
		silent.close();
		waitFor(() -> ((ViewPager) a.findViewById(R.id.pager)).getAdapter() != null);
	}

	@Test
	public void tabListsPageOneWithUpdateTimeAndLoadsPageTwoAtTheBottom() throws Exception {
		serve(store(7));
		ListView lv = firstTab(browse());
		assertEquals(6, rows(lv).getCount());
		// Article 1, 120 minutes old, shows as 2 hours ago, since 120 / 60 = 2.
		assertEquals("t1 2 giờ trước", title(lv, 0));
		drag(lv, 250, 0);
		// Page two of seven articles with six a page holds only article 7.
		until(() -> rows(lv).getCount() == 7);
		assertEquals("t6 t7", title(lv, 5).split(" ")[0] + " " + title(lv, 6).split(" ")[0]);
	}

	@Test
	public void loadMoreAfterAFailedOneBringsTheMissedPage() throws Exception {
		serve(store(7));
		ListView lv = firstTab(browse());
		// The adapter object is kept so that a swapped adapter shows the failed load has finished.
		ListAdapter before = rows(lv);
		server.stop();
		drag(lv, 250, 0);
		until(() -> rows(lv) != before);
		// After the failed page, the next drag must ask for page two again rather than skip it.
		serve(store(7));
		drag(lv, 250, 0);
		until(() -> rows(lv).getCount() == 7);
	}

	@Test
	public void pullToRefreshShowsNewArticles() throws Exception {
		serve(store(2));
		ListView lv = firstTab(browse());
		ListAdapter before = rows(lv);
		server.stop();
		// The new store has three articles; the pull must show all three.
		serve(store(3));
		drag(lv, 10, 400);
		until(() -> rows(lv) != before);
		assertEquals(3, rows(lv).getCount());
	}

	@Test
	public void tappingARowOpensItsDetails() throws Exception {
		serve(store(2));
		VOVNewsBrowseChildCategoryActivity a = browse();
		ListView lv = firstTab(a);
		// Children are offset by the header count, so + 1 picks the second row, article 2.
		lv.getChildAt(lv.getHeaderViewsCount() + 1).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VOVNewsDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("newsID"));
	}
}
