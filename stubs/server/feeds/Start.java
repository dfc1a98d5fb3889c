// The start: the server replacement with the sample store, then the app under Robolectric (the host).
package feeds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qi.corp.vovnews.news.online.VOVSplashScreenActivity;

public class Start {
	public static void main(String[] args) throws Exception {
		FeedServer server = FeedServer.start(new File("stubs/server/feeds/store.json"));
		server.useAsProxy();
		for (Failure f : JUnitCore.runClasses(Host.class).getFailures())
			System.out.println(f.getTrace());
		server.stop();
		System.exit(0);
	}

	/** Robolectric hosts the app only inside its runner, so the start runs as one of its "tests". */
	@RunWith(RobolectricTestRunner.class)
	public static class Host {
		@org.junit.Test
		public void run() throws Exception {
			Activity splash = Robolectric.buildActivity(VOVSplashScreenActivity.class).setup().get();
			show(splash);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next == null) {
				System.out.println("The splash opened nothing.");
				return;
			}
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity home = Robolectric.buildActivity(screen, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			show(home);
		}

		private static void show(Activity activity) {
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
		}

		private static void print(View view) {
			if (!view.isShown())
				return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				System.out.println(((TextView) view).getText());
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i));
		}
	}
}
