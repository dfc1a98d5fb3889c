/*
 * Turns a past date into a short Vietnamese "time ago" label, in whole minutes, hours or days.
 */
package qi.corp.vovnews.news.utils;

import java.util.Date;

public class Utils {

	/**
	 * How long ago the date was: minutes under an hour, hours under a day, else days. A date in
	 * the future counts as 0 minutes.
	 */
	public static String getLastUpdateInfo(Date date) {
		// Integer division keeps whole minutes only, so 119 seconds gives 1 minute.
		long minutes = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 60000);
		if (minutes < 60) {
			return minutes + " phút trước";
		}
		if (minutes < 24 * 60) {
			return (minutes / 60) + " giờ trước";
		}
		return (minutes / (24 * 60)) + " ngày trước";
	}
}
