/*
 * Result callback in which onSuccess gets the response text and onError gets no failure details.
 */
package qi.corp.vovnews.news.network;

public interface ModelManagerListener {

	void onSuccess(String response);

	void onError();

}
