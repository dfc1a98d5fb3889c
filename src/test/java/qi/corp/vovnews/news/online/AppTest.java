/*
 * Base class for the Robolectric tests. serve writes a store to a temporary file and starts
 * FeedServer on it, stopServer ends that server after each test, and waitFor pumps the main looper
 * until a condition holds or ten seconds pass.
 */
package qi.corp.vovnews.news.online;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import feeds.FeedServer;

/** Base of the tests: the server replacement on loopback, serving a store that the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected FeedServer server;

	/** Starts the server replacement on the store (JSON, single quotes allowed) and points the app at it. */
	protected void serve(String store) throws Exception {
		File file = File.createTempFile("store", ".json");
		file.deleteOnExit();
		// Every single quote becomes a double quote, so a store cannot hold an apostrophe inside a
		// string.
		Files.write(file.toPath(), store.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		server = FeedServer.start(file);
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs the tasks already posted to the main looper, before each check of
			// the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
