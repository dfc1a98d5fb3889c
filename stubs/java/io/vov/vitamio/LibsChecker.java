// Stand-in for Vitamio's LibsChecker: there are no native libraries to unpack, so the check passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
