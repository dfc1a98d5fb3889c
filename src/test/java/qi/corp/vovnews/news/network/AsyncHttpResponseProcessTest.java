/*
 * Drives AsyncHttpResponseProcess.after directly with hand-built Apache HTTP responses and records
 * which callback runs. The body string reaches processIfResponseSuccess only for code 0 with a
 * readable entity. A non-zero code, or an entity whose stream throws while it is read, ends in
 * processIfResponseFail instead.
 */
package qi.corp.vovnews.news.network;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpResponseProcessTest {

	/** A response whose entity names no charset, so the UTF-8 of the reader decides. */
	private static HttpResponse response(String body) {
		BasicHttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		r.setEntity(new ByteArrayEntity(body.getBytes(StandardCharsets.UTF_8)));
		return r;
	}

	@Test
	public void bodyHandedOnOnlyForCodeZero() {
		final List<String> got = new ArrayList<String>();
		// Both callbacks append to one list, so the assertions check the order of the calls as
		// well as which callback ran.
		AsyncHttpResponseProcess process = new AsyncHttpResponseProcess(null) {
			@Override
			public void processIfResponseSuccess(String response) {
				got.add(response);
			}

			@Override
			public void processIfResponseFail() {
				got.add("fail");
			}
		};
		// Code 1 gives the fail callback even though the body is well-formed.
		process.after(1, response("{\"Title\":\"Thời sự\"}"));
		assertEquals(Arrays.asList("fail"), got);
		process.after(0, response("{\"Title\":\"Thời sự\"}"));
		assertEquals(Arrays.asList("fail", "{\"Title\":\"Thời sự\"}"), got);
		// the connection drops while the body is read
		BasicHttpResponse dropped = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// The declared length is 100, but the first read throws, so the fail callback runs and no
		// partial text is passed on.
		dropped.setEntity(new InputStreamEntity(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}, 100));
		process.after(0, dropped);
		assertEquals(Arrays.asList("fail", "{\"Title\":\"Thời sự\"}", "fail"), got);
	}
}
