/*
 * Final class holding only a private log tag, with no methods declared.
 */
package qi.corp.vovnews.news.network;

public final class ParameterFactory {
	private static String TAG = "ParameterFactory";

}
