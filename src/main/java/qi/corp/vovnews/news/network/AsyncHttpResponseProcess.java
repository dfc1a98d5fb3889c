/*
 * Default AsyncHttpResponseListener that routes a finished request. Code 0 reads the body as UTF-8
 * text and passes it to the success hook, while any other code or a read failure goes to the
 * failure hook. Both hooks are public and do nothing beyond logging, so behaviour comes from
 * overriding them.
 */
package qi.corp.vovnews.news.network;

import android.app.Activity;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class AsyncHttpResponseProcess implements AsyncHttpResponseListener {
	private static final String TAG = "AsyncHttpResponseProcess";

	private Activity context;

	public AsyncHttpResponseProcess(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public void before() {
	}

	@Override
	public void after(int what, HttpResponse httpResponse) {
		boolean checkNetWork = false;
		boolean checkNetservice = false;

		// Only code 0 reads the body; other codes call processIfResponseFail.
		switch (what) {
		// 0: request succeeded
		case 0:
			processHttpResponse(httpResponse);
			break;
		default:
			processIfResponseFail();
			break;
		}
	}

	public void processHttpResponse(HttpResponse response) {
		try {
			long begin = System.currentTimeMillis();
			// A null response, a null entity or a read error throws here and is routed to
			// processIfResponseFail below.
			String json = EntityUtils.toString(response.getEntity(), "UTF-8");

			if (json != null) {
				Log.i(TAG, "Webservice response : " + json);
				processIfResponseSuccess(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			processIfResponseFail();
		}
	}

	public void processIfResponseSuccess(String response) {
		Log.i(TAG, "Process if response is success ===================");
	}

	public void processIfResponseFail() {
	}

}
