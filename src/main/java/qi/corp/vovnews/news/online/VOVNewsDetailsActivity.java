/*
 * Shows one news article. onCreate checks the connection once, and only when online it wires the
 * views, loads the article whose id comes in the "newsID" extra, builds an HTML page from its
 * description, avatar, body and author, and loads that page into the WebView. Two buttons switch
 * the WebView's default font size between 18 and 20. The share button posts the article to the
 * user's Facebook feed through MYasync, authorizing first when the session is not valid. Offline,
 * only a toast is shown and every view field stays null.
 */
package qi.corp.vovnews.news.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import qi.corp.vovnews.news.data.VOVNews_ContentDetailData;
import qi.corp.vovnews.news.dto.NewsDto_THEM;
import qi.corp.vovnews.news.network.ConnectionDetector;

public class VOVNewsDetailsActivity extends Activity {
	private TextView txt_vov1details, txt_vov2details, txt_vov3details, txt_vovtvdetails;
	private WebView webView;
	private TextView webNewsTitle;
	private String new_id;
	private NewsDto_THEM news;
	private VOVNews_ContentDetailData data;
	/**
	 * Starting WebView font size; the large and small buttons set the fixed values 20 and 18, so
	 * pressing either one again changes nothing.
	 */
	private int defaultFontSize = 18;
	private ImageView imgSmallFontSize, imgLargeFontSize, imageShareLinkApp;
	private int tempFont = 0;
	/**
	 * Session shared by the share click and MYasync, which posts with whatever session authorize
	 * set up.
	 */
	Facebook fb;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private ConnectionDetector cd;
	/**
	 * Read once in onCreate and never checked again in this class.
	 */
	private Boolean isInternetPresent = false;
	private ImageView imageShareLinkAppComplete;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vovnews_content_details);
		fb = new Facebook(APP_ID);
		
		this.cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// Offline, nothing after the toast runs: no listeners are set and no article is loaded.
		if (isInternetPresent == false) {
			Toast.makeText(getApplicationContext(), "Không tìm thấy kết nối mạng, xin vui lòng thử lại",
					Toast.LENGTH_LONG).show();
		} else {
			
			this.imageShareLinkAppComplete = (ImageView)findViewById(R.id.btnShareComplete);
			this.imageShareLinkApp = (ImageView)findViewById(R.id.btnShare);
			this.imageShareLinkApp.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// With a valid session the post starts at once; otherwise the forced login
					// dialog opens and the post only happens in onComplete.
					if(fb.isSessionValid()){
						shareLink();
					}else{
						fb.authorize(VOVNewsDetailsActivity.this, new String[]{ "email", "read_stream", "offline_access", "publish_stream",
							      "user_photos", "publish_checkins", "photo_upload" }, Facebook.FORCE_DIALOG_AUTH,new Facebook.DialogListener() {

							@Override
							public void onFacebookError(FacebookError e) {
								Toast.makeText(VOVNewsDetailsActivity.this, "System Facebook Error , Please try again later." , Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(DialogError e) {
								Toast.makeText(VOVNewsDetailsActivity.this, "Error Connect" , Toast.LENGTH_SHORT).show();
								
							}

							@Override
							public void onComplete(Bundle values) {
								// shareLink only starts the background post and returns, so the
								// toast and the button swap happen before the request has
								// finished.
								shareLink();
								Toast.makeText(getApplicationContext(), "OK , Shared....!! ", Toast.LENGTH_LONG).show();
								// Swaps the share button for the completed one; this happens only
								// on this path, not when the session was already valid.
								imageShareLinkApp.setVisibility(View.GONE);
								imageShareLinkAppComplete.setVisibility(View.VISIBLE);
							}

							@Override
							public void onCancel() {
								Toast.makeText(VOVNewsDetailsActivity.this, "Canceled" , Toast.LENGTH_SHORT).show();

							}
						});
						
					}
				}
				
			});
			
			// Each of the four station labels starts its own index activity on top of this one,
			// without finishing it.
			this.txt_vov1details = (TextView) findViewById(R.id.vov1_details);
			this.txt_vov2details = (TextView) findViewById(R.id.vov2_details);
			this.txt_vov3details = (TextView) findViewById(R.id.vov3_details);

			this.txt_vovtvdetails = (TextView) findViewById(R.id.vovtv_details);

			this.txt_vov1details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							VOV1IndexActivity.class);
					startActivity(intent);
				}
			});

			this.txt_vov2details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							VOV2IndexActivity.class);
					startActivity(intent);
				}
			});

			this.txt_vov3details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							VOV3IndexActivity.class);
					startActivity(intent);
				}
			});
			this.txt_vovtvdetails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							VOVTVIndexActivity.class);
					startActivity(intent);
				}
			});

			// The extra is a String that is parsed with Integer.valueOf below; a missing or
			// non-numeric value throws there, and onCreate fails.
			this.new_id = getIntent().getStringExtra("newsID");
			imgLargeFontSize = (ImageView) findViewById(R.id.btnLargeFont);
			imgSmallFontSize = (ImageView) findViewById(R.id.btnSmallFont);

			this.data = new VOVNews_ContentDetailData();
			// The call runs on the UI thread before any view is filled, so the screen waits for
			// it.
			this.news = data.GetNewsFromJson(Integer.valueOf(this.new_id));

			this.webNewsTitle = (TextView) this
					.findViewById(R.id.page_title_name);
			this.webNewsTitle.setSelected(true);
			// Newlines are removed so the title is one line of text.
			this.webNewsTitle.setText(news.title.replace("\n", ""));
			this.webView = (WebView) findViewById(R.id.webview);
			Display display = getWindowManager().getDefaultDisplay();
			// Display width in pixels, used to stretch the avatar image across the screen; on a
			// 720-pixel-wide display the img gets style width:720px.
			int width = display.getWidth();
			// Page order is description in a bold black div, then the avatar image, then the body
			// paragraph and the closing html tag. The article fields are inserted unchanged, so
			// any tags in them render as markup.
			String htmlWebview = "<html><head><div style='color:#000000; font-weight: bold; font-family: 'Times New Roman''>"
					+ this.news.Description + "</div>";
			htmlWebview += "<br><img src='" + this.news.Avatar + "' style='width:"
					+ width + "px' />";
			htmlWebview += "<br><p style='font-family: Freestyle;padding-right:4px;  font-weight: Freestyle;padding-left: 4px;'>"
					+ this.news.Body + "</p></html>";
			// The author div is only added when Author is not the empty string, and it is appended
			// after the closing html tag.
			if (!"".equals(this.news.Author)) {
				htmlWebview += "<div style='text-align: right; margin-top:10px;margin-bottom:15px; padding-right: 3px;font-family: 'Times New Roman' ; font-style: italic; font-size: 9px; color: #333333;'>"
						+ this.news.Author + "</div>";
			}

			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setDefaultFontSize(defaultFontSize);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// Loaded with a base URL, the HTML is taken as it is: loadData would read it as a data
			// URL, where the '#' of the colours starts a fragment and cuts the body off.
			webView.loadDataWithBaseURL(null, htmlWebview, "text/html; charset=utf-8", "UTF-8", null);
			
			imgLargeFontSize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only the WebView setting changes; the HTML is not rebuilt or reloaded.
					defaultFontSize = 20;
					webView.getSettings().setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					webView.getSettings().setDefaultFontSize(defaultFontSize);
				}
			});

			imgSmallFontSize.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					defaultFontSize = 18;
					webView.getSettings().setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					webView.getSettings().setDefaultFontSize(defaultFontSize);

				}
			});

		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Public with a View parameter so it can act as a click handler; it goes back the same way as
	 * the base back handling.
	 */
	public void onBackClick(View v) {
		super.onBackPressed();

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the title of the single item added in onCreateOptionsMenu.
		if (item.getTitle() == "Thoát chương trình") {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Bạn muốn thoát Báo điện tử VOV?")
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.dong_y),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Confirming finishes this screen, moves the task to the back,
									// and System.exit then ends the whole process.
									VOVNewsDetailsActivity.this.finish();
									moveTaskToBack(true);
									System.exit(0);
								}
							})
					.setNegativeButton(getResources().getString(R.string.khong),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}
		// The base result is returned whether or not the dialog was shown.
		return super.onOptionsItemSelected(item);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Thoát chương trình").setIcon(R.drawable.icon_close);
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the base back handling as well.
		finish();

	}
	/**
	 * Builds the feed post: the message is the title, the picture is the avatar URL, the name is
	 * fixed, and the description is the full body text. It relies on news having been loaded in
	 * onCreate.
	 */
	private void shareLink() {
			Bundle b = new Bundle();
			b.putString("message", news.title);
			b.putString("picture", news.Avatar);
			b.putString("name", "Báo điện tử VOV");
			b.putString("description", news.Body);
			MYasync async = new MYasync(b);
			async.execute();
	}
	/**
	 * Posts its Bundle to "me/feed" on a background thread and prints the response string on the
	 * UI thread. When the request throws, the stack trace is printed, res stays null, and null is
	 * what gets printed.
	 */
	class MYasync extends AsyncTask<Void, Void, Void> {

		private String res;
		Bundle params;

		public MYasync(Bundle p) {
			params = p;
		}

	    @Override
	    protected void onPostExecute(Void result) {
	        System.out.println(res);
	        super.onPostExecute(result);
	    }

	    @Override    
	    protected Void doInBackground(Void... pp) {
	        try {

					// fb.request blocks until the server answers, so it has to stay in
					// doInBackground.
					res = fb.request("me/feed", params, "POST");

	        } catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        return null;
	    }

	}

}
