/*
 * Two callbacks, and AsyncHttpResponseProcess reads the body when after receives code 0.
 */
package qi.corp.vovnews.news.network;

import org.apache.http.HttpResponse;

public interface AsyncHttpResponseListener {
	public void before();

	public void after(int what, HttpResponse httpResponse);
}
