/*
 * Checks that Utils.getLastUpdateInfo renders a date's age as minutes, hours or days ago, on each
 * side of every boundary.
 */
package qi.corp.vovnews.news.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class UtilsTest {

	private static String ago(int minutes) {
		return Utils.getLastUpdateInfo(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@Test
	public void lastUpdateRanges() {
		// A date five minutes in the future still reads as zero minutes ago.
		assertEquals("0 phút trước", ago(-5));
		assertEquals("59 phút trước", ago(59));
		assertEquals("1 giờ trước", ago(60));
		assertEquals("23 giờ trước", ago(24 * 60 - 1));
		assertEquals("1 ngày trước", ago(24 * 60));
		assertEquals("2 ngày trước", ago(2 * 24 * 60 + 1));
	}
}
