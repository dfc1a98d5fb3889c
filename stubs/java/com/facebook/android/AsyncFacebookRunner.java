// Stand-in for the Facebook Android SDK's AsyncFacebookRunner: only built, never run here.
package com.facebook.android;

public class AsyncFacebookRunner {

	/**
	 * The session is dropped; the SDK keeps it to run its requests on background threads.
	 */
	public AsyncFacebookRunner(Facebook fb) {
	}
}
