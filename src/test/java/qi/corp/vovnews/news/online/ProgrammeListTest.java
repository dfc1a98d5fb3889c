/*
 * Tests the programme list screens that a radio station category opens: rows show the category's
 * programmes for one day, newest first, and tapping a row plays its file on a media player. setUp
 * resets StationTest's player record before each test, so tap can take the newest recorded player
 * as the one the tap used. open serves a store for the station, starts the list activity with a
 * CATEGORY bundle and polls until rows are filled. rows turns each row's title, summary visibility
 * and play icon into one string, so a whole list can be compared in one assert.
 */
package qi.corp.vovnews.news.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static qi.corp.vovnews.news.online.StationTest.cats;
import static qi.corp.vovnews.news.online.StationTest.players;
import static qi.corp.vovnews.news.online.StationTest.store;
import static qi.corp.vovnews.news.online.StationTest.text;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The programme lists of the radio stations' categories. */
public class ProgrammeListTest extends AppTest {
	/** Two programmes of category 1 on two days (P2 the newest), one of category 2. */
	static final String PROGRAMMES = "programmes:[{id:1,category:1,title:'P1',summary:'S1',folder:'p',file:'a.mp3',date:'14/12/2026 06:00'},"
			+ "{id:2,category:1,title:'P2',summary:'',folder:'p',file:'b.mp3',date:'15/12/2026 07:00'},"
			+ "{id:3,category:2,title:'X',summary:'',folder:'p',file:'x.mp3',date:'15/12/2026 08:00'}]";

	@Before
	public void setUp() {
		StationTest.recordPlayers();
	}

	/**
	 * CatId 1 selects the two P programmes; X, of category 2, must never appear in these lists.
	 */
	VOVProgrammeListActivity open(Class<? extends VOVProgrammeListActivity> c, String station) throws Exception {
		serve(store(station, cats(1), PROGRAMMES));
		Bundle b = new Bundle();
		b.putString("CatId", "1");
		b.putString("CatTitle", "C1");
		return open(c, new Intent().putExtra("CATEGORY", b));
	}

	/**
	 * This overload also takes the intent a station screen started, so the list can be checked
	 * exactly as the station opens it.
	 */
	static VOVProgrammeListActivity open(Class<? extends VOVProgrammeListActivity> c, Intent i) throws Exception {
		VOVProgrammeListActivity a = Robolectric.buildActivity(c, i).setup().get();
		// Polls because rows come in after setup; a category with no programmes would never
		// satisfy this condition.
		waitFor(() -> !rows(a).isEmpty());
		return a;
	}

	/** Each row: title, "/summary" when shown, "*" when marked playing. */
	static List<String> rows(Activity a) {
		ListView l = a.findViewById(R.id.programme_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View r = l.getAdapter().getView(i, null, l);
			TextView summary = r.findViewById(R.id.programme_row_summary);
			ImageView icon = r.findViewById(R.id.programme_row_play);
			// The summary is added only when its view is visible. VOV2 shows P1 without S1, and
			// every station hides P2's empty summary, as the expected lists show. The playing mark
			// is read from the resource the play icon was created from, where the pause icon means
			// the row is playing.
			rows.add(((TextView) r.findViewById(R.id.programme_row_title)).getText()
					+ (summary.getVisibility() == View.VISIBLE ? "/" + summary.getText() : "")
					+ (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.iconpause ? "*" : ""));
		}
		return rows;
	}

	/** Taps the row: the newest player plays that URL. */
	static ShadowMediaPlayer tap(Activity a, int row, String url) throws Exception {
		// Registers the URL with the shadow player first, so the player has media info for the
		// source it is given.
		StationTest.media(url);
		((ListView) a.findViewById(R.id.programme_list)).performItemClick(null, row, row);
		// The newest recorded player is the one this tap is expected to use; waitFor then holds
		// the test until that player is in STARTED.
		ShadowMediaPlayer p = players.get(players.size() - 1);
		waitFor(() -> p.getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(url), p.getDataSource());
		return p;
	}

	/** From VOV1's category tap: the category's programmes; a tap plays and marks one, a second tap stops it. */
	@Test
	public void vov1ListsPlaysAndStops() throws Exception {
		// The store carries both the schedule for the station screen and the programmes for the
		// list the station screen opens.
		serve(store("VOV1", cats(1), StationTest.SCHEDULE, PROGRAMMES));
		Activity station = Robolectric.buildActivity(VOV1IndexActivity.class).setup().get();
		// img_zone11 is the first category slot, C1, so the started intent must carry category 1
		// and the title C1.
		station.findViewById(R.id.img_zone11).performClick();
		VOVProgrammeListActivity a = open(VOV1NewsActivity.class, shadowOf(station).getNextStartedActivity());
		assertEquals("C1", text(a, R.id.programme_title));
		assertEquals(Arrays.asList("P2", "P1/S1"), rows(a));
		// Row 1 is P1 because P2, with the later date, is listed first. The address is built from
		// the station, then the programme's folder and file.
		ShadowMediaPlayer p = tap(a, 1, "http://vov2.vn:1953/vov1/p/a.mp3");
		assertEquals(Arrays.asList("P2", "P1/S1*"), rows(a));
		((ListView) a.findViewById(R.id.programme_list)).performItemClick(null, 1, 1);
		// A second tap on the playing row must leave the player out of STARTED and clear the row's
		// mark.
		assertNotEquals(State.STARTED, p.getState());
		assertEquals(Arrays.asList("P2", "P1/S1"), rows(a));
	}

	@Test
	public void vov2ListsAndPlays() throws Exception {
		VOVProgrammeListActivity a = open(VOV2NewsActivity.class, "VOV2");
		assertEquals(Arrays.asList("P2", "P1"), rows(a));
		// Row 0 is P2, so its file b.mp3 must be played under the VOV2 station path.
		tap(a, 0, "http://vov2.vn:1953/vov2/p/b.mp3");
	}

	@Test
	public void vov3ListsAndPlays() throws Exception {
		VOVProgrammeListActivity a = open(VOV3NewsActivity.class, "VOV3");
		assertEquals(Arrays.asList("P2", "P1/S1"), rows(a));
		// VOV3's address has no station segment, only its own host, then folder and file.
		tap(a, 0, "http://media.vov3.vn/p/b.mp3");
	}

	/** The date picker's choice lists that day's programmes. */
	@Test
	public void vov1ChosenDay() throws Exception {
		VOVProgrammeListActivity a = open(VOV1NewsActivity.class, "VOV1");
		a.findViewById(R.id.programme_day).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The listener is called directly with month 11. DatePicker counts months from zero, so
		// this is 14 December 2026, and only P1 has that date.
		shadowOf(d).getOnDateSetListenerCallback().onDateSet(d.getDatePicker(), 2026, 11, 14);
		waitFor(() -> rows(a).equals(Arrays.asList("P1/S1")));
		// The chosen day is shown as dd/MM/yyyy, the same form the programme dates use.
		assertEquals("14/12/2026", text(a, R.id.programme_day));
	}

	@Test
	public void vov3ChosenDay() throws Exception {
		VOVProgrammeListActivity a = open(VOV3NewsActivity.class, "VOV3");
		// showDay takes the day text directly and skips the picker. 15/12/2026 holds P2 of
		// category 1 and X of category 2, and only P2 must be shown.
		a.showDay("15/12/2026");
		waitFor(() -> rows(a).equals(Arrays.asList("P2")));
	}
}
