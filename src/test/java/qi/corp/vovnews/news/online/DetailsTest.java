/*
 * Opens VOVNewsDetailsActivity for article 7 of a one-article store. It checks the title, the HTML
 * handed to the WebView, the font buttons changing the WebView's default size by 2 points, and the
 * share button posting title and body through Facebook and swapping to its completed state.
 */
package qi.corp.vovnews.news.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DetailsTest extends AppTest {

	private VOVNewsDetailsActivity details() throws Exception {
		serve("{'articles':[{'id':7,'category':1,'title':'Tin bão','description':'Mô tả','body':'<b>Nội dung</b>',"
				+ "'author':'Hà An','image':'a.jpg','date':'01/12/2026 08:00'}]}");
		// The article id goes in the newsID extra as a string.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VOVNewsDetailsActivity.class).putExtra("newsID", "7");
		return Robolectric.buildActivity(VOVNewsDetailsActivity.class, i).setup().get();
	}

	@Test
	public void showsTitleAndHtmlBody() throws Exception {
		VOVNewsDetailsActivity a = details();
		assertEquals("Tin bão", ((TextView) a.findViewById(R.id.page_title_name)).getText().toString());
		// The HTML is read from the last loadDataWithBaseURL call; the image src is built on the
		// server's current port.
		String html = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		for (String part : new String[] { "Mô tả", "<img src='http://127.0.0.1:" + server.port() + "/a.jpg'", "<b>Nội dung</b>", "Hà An" })
			assertTrue(part, html.contains(part));
	}

	@Test
	public void fontButtonsEnlargeAndShrinkTheText() throws Exception {
		VOVNewsDetailsActivity a = details();
		WebView web = (WebView) a.findViewById(R.id.webview);
		// A large-font click moves the default size from 18 to 20, and a small-font click moves it
		// back.
		assertEquals(18, web.getSettings().getDefaultFontSize());
		a.findViewById(R.id.btnLargeFont).performClick();
		assertEquals(20, web.getSettings().getDefaultFontSize());
		a.findViewById(R.id.btnSmallFont).performClick();
		assertEquals(18, web.getSettings().getDefaultFontSize());
	}

	@Test
	public void sharePostsTitleAndBody() throws Exception {
		// The list is reached through the class and cleared first, so only this test's post is
		// counted.
		Facebook.posts.clear();
		VOVNewsDetailsActivity a = details();
		a.findViewById(R.id.btnShare).performClick();
		// Runs the main looper until exactly one post is recorded.
		waitFor(() -> Facebook.posts.size() == 1);
		Bundle post = Facebook.posts.get(0);
		assertEquals("Tin bão", post.getString("message"));
		assertEquals("<b>Nội dung</b>", post.getString("description"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnShareComplete).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnShare).getVisibility());
	}
}
