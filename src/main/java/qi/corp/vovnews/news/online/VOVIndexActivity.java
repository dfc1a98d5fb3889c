/*
 * Builds the home screen: a sliding side menu with Facebook login and profile, next to a list of
 * top-level news categories, each showing up to four of its stories. onCreate inflates the menu
 * and main views into MyHorizontalScrollView and wires the login and logout buttons. Only when a
 * connection is detected does it find the main views, build VerticalAdapter and attach the channel
 * and site click handlers. VerticalAdapter loads categories in its constructor and each category's
 * stories in getView, in both cases waiting on execute().get(). The shared Facebook object fb is
 * used by the buttons, onActivityResult and the profile methods; network requests run on worker
 * threads, and view changes are posted back with runOnUiThread.
 */
package qi.corp.vovnews.news.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import qi.corp.vovnews.news.data.VOVNews_CategoryAsynData;
import qi.corp.vovnews.news.data.VOVNews_ContentAsynData;
import qi.corp.vovnews.news.data.VOVNews_ContentData;
import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.dto.CategoryDto_THEM;
import qi.corp.vovnews.news.dto.NewsDto_THEM;
import qi.corp.vovnews.news.facebooksdk.MyHorizontalScrollView;
import qi.corp.vovnews.news.lib.HorizontalListView;
import qi.corp.vovnews.news.network.ConnectionDetector;

/**
 * Listeners created in onCreate read many of these fields later, so the fields must be set before
 * the first click. The fields set by initialize stay null when no connection was found at start.
 */
public class VOVIndexActivity extends Activity {
	
	// Your Facebook Application ID must be set before running this example
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Replace your App ID here
	
	/**
	 * Created in onCreate from APP_ID. Its session decides whether the login button logs out or
	 * opens authorization. onActivityResult must forward results to it so that authorize can
	 * finish.
	 */
	Facebook fb;
	// Created before onCreate, so it is bound to a null Facebook instance
	private AsyncFacebookRunner mAsyncRunner =new AsyncFacebookRunner(fb);
	
	ImageButton imagebuttonLogin;
	ImageButton imageLogout;
	ImageView pictureProfile;
	ImageButton imageShareLinkApp;
	
	/**
	 * Facebook user id, set from the "me" request in both getProfileInformation and
	 * LoadImageFromWebOperations. The profile picture address is built from it.
	 */
	String mUserId;
	
	private ProgressDialog mProgress;
	
	private TextView liVOV1,liVOV2,liVOV3,liVOVTV, txtmobile, txtweb;
	private ListView mListView;
	private VerticalAdapter verticalAdapter;
	// News data 
	private VOVNews_ContentData _news_data;
	
	/**
	 * Read once in onCreate. The adapter's navigation methods test this stored value instead of
	 * checking the connection again.
	 */
	private Boolean isInternetPresent = false;
	private ConnectionDetector cd;
	// 2 save
	private SharedPreferences mPrefs;
	/**
	 * mPrefs and prefsEditor are both assigned in the VerticalAdapter constructor, so SaveCategory
	 * can only run after the adapter exists.
	 */
	private SharedPreferences.Editor prefsEditor;    
	
	
	/**
	 * Static, so the flag belongs to the class rather than to one activity instance. Nothing
	 * clears it after a delay, so the second press may come at any later time.
	 */
	private static boolean doubleBackToExitPressedOnce = false;
	
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	boolean menuOut = false;

	private Thread splashTread;


	private Context mainActivityContex;
	
	@Override
	public void onBackPressed() {
		// The first press only shows the toast; the second leaves and resets the flag.
		if(doubleBackToExitPressedOnce) 
		{
			// The flag is reset before leaving because, being static, it would otherwise still be
			// set for the next instance of this activity.
			doubleBackToExitPressedOnce = false;
			super.onBackPressed();
			this.finish() ;
			// After finish, moveTaskToBack(true) also sends the whole task behind other apps.
			moveTaskToBack(true);
		} else {
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, R.string.exitapp, Toast.LENGTH_SHORT).show();
		}
	}

	

   /**
    * Holds the menu at index 0 and the main view at index 1, side by side. Scrolling its x offset
    * to 0 shows the menu, and scrolling it to the menu width hides it.
    */
   @SuppressWarnings("deprecation")
   MyHorizontalScrollView scrollView;
   View menu;
   View app;
  ImageView btnSlide;
  int btnWidth;
  TextView textName;
  TextView  textEmail;
  final Handler handler = new Handler();
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
     // fb must exist before any click listener runs, since every button handler and
     // onActivityResult read it.
     fb = new Facebook(APP_ID);
     mProgress = new ProgressDialog(this);
   
	  LayoutInflater inflater = LayoutInflater.from(this);
      
      // The scroll view becomes the content view. The menu and app views are inflated separately
      // and handed to it through initViews rather than through setContentView.
      scrollView = (MyHorizontalScrollView) inflater.inflate(
            R.layout.horz_scroll_with_list_menu, null);
      setContentView(scrollView);
      menu = inflater.inflate(R.layout.horz_scroll_menu, null);
     
      app = inflater.inflate(R.layout.vov_home_news, null);
      btnSlide = (ImageView) ((ViewGroup) app.findViewById(R.id.zone_top)).findViewById(R.id.btnSlide);
      // This listener keeps its own menuOut flag, starting with the menu hidden. It never reads
      // the activity's menuOut field.
      btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));
      View[] children = new View[] { menu, app };
      // Scroll to app (view[1]) when complete layout
      int scrollToViewIdx = 1;  
      // Index 1 makes the main view the one shown first. SizeCallbackForMenu supplies each child's
      // size, narrowing the menu by the slide button's width so the button stays on screen when
      // the menu is out.
      scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlide));
      
      // textName and textEmail are assigned only in getProfileInformation. The login button
      // handler is attached after this one, so imagebuttonLogin must be set before any click.
      imageLogout = (ImageButton)menu.findViewById(R.id.imagelogout_f);
      pictureProfile = (ImageView)menu.findViewById(R.id.imageView1);
      imageLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fb.isSessionValid() == true)
				{
					// The SDK's logout waits for a network answer, so it runs off the UI thread;
					// the profile is cleared there once it has succeeded.
					new Thread(new Runnable() {
						public void run() {
							try {
								fb.logout(getApplicationContext());
								runOnUiThread(new Runnable() {
									public void run() {
										textName.setText("");
										textEmail.setText("");
										Toast.makeText(getApplicationContext(), "Logout Success", Toast.LENGTH_LONG).show();
									}
								});
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				
				// The buttons and avatar are reset at once on every click, even without a valid
				// session and before the worker thread's logout has returned.
				imageLogout.setVisibility(ImageView.GONE);
				imagebuttonLogin.setVisibility(ImageView.VISIBLE);
				pictureProfile.setImageResource(R.drawable.avatarnull50x50);
			}
      });
	
      // This listener reads imageLogout and the profile fields, all set above or by
      // getProfileInformation, only when clicked.
      imagebuttonLogin = (ImageButton)menu.findViewById(R.id.imagelogin_f);
	  imagebuttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a valid session this button also logs out (off the UI thread, as the
				// logout button does), but it leaves the button visibility as it is.
				if(fb.isSessionValid() == true)
				{
					new Thread(new Runnable() {
						public void run() {
							try {
								fb.logout(getApplicationContext());
								runOnUiThread(new Runnable() {
									public void run() {
										textName.setText("");
										textEmail.setText("");
									}
								});
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				else
				{
					// The listener's callbacks report the outcome of authorization. Results
					// returned to this activity reach the SDK through onActivityResult, which
					// forwards them to fb.
					fb.authorize(VOVIndexActivity.this,new String[] { "email", "read_stream", "offline_access","publish_stream" ,"user_photos", "publish_checkins", "photo_upload" }, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
						
						@Override
						public void onError(DialogError e) {
							Toast.makeText(VOVIndexActivity.this, "Error Connect", Toast.LENGTH_SHORT).show();
							
							Log.e("Error: ", String.valueOf(e));
						}
						
						@Override
						public void onFacebookError(FacebookError e) {
							Toast.makeText(VOVIndexActivity.this, "System Facebook Error , Please try again later.", Toast.LENGTH_SHORT).show();
							
							Log.e("Error: ", String.valueOf(e));
						}
						
						@Override
						public void onComplete(Bundle values) {
							
							// Runs on the UI thread before the profile request starts, so the
							// buttons swap as soon as the session is valid, before the name, email
							// and picture arrive.
							loginSuccessandChangeImage();
							// The profile requests wait for network answers, so they run off the
							// UI thread; getProfileInformation posts its view updates back to it.
							new Thread(new Runnable() {
								public void run() {
									getProfileInformation();
								}
							}).start();
						}
						
						@Override
						public void onCancel() {
							Toast.makeText(VOVIndexActivity.this, "Canceled", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	  // Connection Internet
	  cd = new ConnectionDetector(getApplicationContext());
		// Without a connection, none of the main views are found and no adapter or handlers are
		// set. The category list and channel links then stay inactive until the activity is
		// created again.
		isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			// Internet Connection is not present
			Toast.makeText(getApplicationContext(), "Không có kết nối, vui lòng kiểm tra lại kết nối",Toast.LENGTH_LONG).show();
			
		}
		// neu co ket noi den internet 
		else {
		// initialize has to run first, because it looks up mListView, which the adapter is
		// attached to.
		this.initialize();
		try {
			// The constructor loads categories before returning. If it throws, verticalAdapter is
			// left unassigned and the list stays empty.
			verticalAdapter = new VerticalAdapter(getApplicationContext());
			mListView.setAdapter(verticalAdapter);
			verticalAdapter.notifyDataSetChanged();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
			// unitControll uses the labels found by initialize, so it stays inside the connected
			// branch.
			unitControll();
		}
   }
  
   /**
    * Toggles the side menu by smooth scrolling between x = 0, which shows the menu, and x = menu
    * width, which hides it. The state is kept in its own menuOut flag, which only its clicks
    * change.
    */
   static class ClickListenerForScrolling implements View.OnClickListener {
      HorizontalScrollView scrollView;
      View menu;
      /**
       * Menu must NOT be out/shown to start with.
       */
      boolean menuOut = false;
	
      public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
         super();
         this.scrollView = scrollView;
         this.menu = menu;
      }

      @Override
      public void onClick(View v) {

         // The width is read at click time, after layout. For example, with a menu measured at 420
         // px, hiding it scrolls to x = 420, where the main view begins.
         int menuWidth = menu.getMeasuredWidth();

         // Ensure menu is visible
         menu.setVisibility(View.VISIBLE);
         
         if (!menuOut) {
            // Scroll to 0 to reveal menu
            int left = 0;
            scrollView.smoothScrollTo(left, 0);
         } else {
            // Scroll to menuWidth so menu isn't on screen.
            int left = menuWidth;
            scrollView.smoothScrollTo(left, 0);
         }
         menuOut = !menuOut;
      }
      

	}
   /**
    * Tells MyHorizontalScrollView how big each child should be. getViewSize gives every child the
    * full w and h, except the menu at index 0, which loses btnWidth. With a 480 px width and a 60
    * px button, the menu gets 420 px. If onGlobalLayout has not stored the width yet, btnWidth is
    * 0 and the menu gets the full width.
    */
   static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
	      int btnWidth;
	      View btnSlide;
 
	      public SizeCallbackForMenu(View btnSlide) {
	         super();
	         this.btnSlide = btnSlide;
	      } 
	      @Override
	      public void onGlobalLayout() {
	         btnWidth = btnSlide.getMeasuredWidth();
	         System.out.println("btnWidth=" + btnWidth);
	      }
	      @Override
	      public void getViewSize(int idx, int w, int h, int[] dims) {
	         dims[0] = w;
	         dims[1] = h;
	         final int menuIdx = 0;
	         if (idx == menuIdx) {
	            dims[0] = w - btnWidth; 
	         }
	      }
 
	   }


	/**
	 * Attaches navigation to the four channel labels, each opening its own activity with the same
	 * open and close animations. The two site labels send ACTION_VIEW intents with a web address.
	 */
	private void unitControll() {
			liVOV1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Intent intent = new Intent(getApplicationContext(),VOV1IndexActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
						
					}
				});
			liVOVTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(getApplicationContext(),VOVTVIndexActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
					
				}
			});
			liVOV2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),VOV2IndexActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
					
				}
			});
			liVOV3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),VOV3IndexActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
					
				}
			});
			
			txtmobile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// ACTION_VIEW with a web URI lets the system pick the app that handles it.
					// startActivity throws ActivityNotFoundException when no app can.
					Intent in=new Intent(Intent.ACTION_VIEW,Uri.parse("http://m.vov.vn/"));
					startActivity(in);
					overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
				}
			});
			txtweb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent in2=new Intent(Intent.ACTION_VIEW,Uri.parse("http://vov.vn"));
					startActivity(in2);
					overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
				}
			});
		}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// The SDK receives the result of an authorization started by fb.authorize only through
		// authorizeCallback.
		fb.authorizeCallback(requestCode, resultCode, data);
	}

	
	
	
	/**
	 * Serializes the list to JSON with Gson and stores it under the key "Categories". commit
	 * writes synchronously. prefsEditor exists only after VerticalAdapter has been built.
	 */
	public void SaveCategory(List<CategoryDto> categories)  {
	        Gson gson = new Gson();
	        String json = gson.toJson(categories);
	        this.prefsEditor.putString("Categories", json);
	        this.prefsEditor.commit();
	    }
	
	
	

	/**
	 * Called only in the connected branch of onCreate. The fields it sets stay null otherwise, and
	 * both unitControll and the adapter setup depend on them.
	 */
	private void initialize() { 
		this.mListView = (ListView) findViewById(R.id.listCategory);	
		this.liVOV1 = (TextView) findViewById(R.id.vov1_new);
		this.liVOV2 = (TextView) findViewById(R.id.vov2_new);
		this.liVOV3 = (TextView) findViewById(R.id.vov3_new);
		this.liVOVTV = (TextView) findViewById(R.id.vovtv_new);
		this.txtweb = (TextView) findViewById(R.id.txt_web);
		this.txtmobile = (TextView) findViewById(R.id.txt_mobile);
	}
	
	/**
	 * Adapter for the category list. The constructor fetches all categories and keeps those whose
	 * parent ID is "0". Each getView fetches that category's stories and fills one block with up
	 * to four of them. Each story's distribution ID is written into a lblLinkId label, and the
	 * click listeners read it back from there to open the detail screen.
	 */
	public class VerticalAdapter extends BaseAdapter {

		private Context _context;
		private LayoutInflater _inflater;
		private AQuery aq;
		/**
		 * _categories holds the raw fetched list. category2 holds the filtered top-level list,
		 * which drives getCount and getView.
		 */
		private List<CategoryDto_THEM> _categories;
		private List<CategoryDto_THEM> category2;
		private List<NewsDto_THEM> _list_news;
		private VOVNews_ContentData _news_data;
		
		/**
		 * Also assigns the activity's mPrefs and prefsEditor. execute().get() waits for the
		 * category load before the constructor returns, on the thread that builds the adapter,
		 * which in onCreate is the UI thread.
		 */
		public VerticalAdapter(Context context) throws Exception, ExecutionException {
			this._context = context;
			this._inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPrefs = getSharedPreferences("activity.VOVSplashScreenActivity",Context.MODE_PRIVATE);
			aq = new AQuery(context);
			prefsEditor = mPrefs.edit();
			
			// Load category data
			_categories = new VOVNews_CategoryAsynData().execute().get();
			// The cast requires the loader to return an ArrayList. A null result makes
			// sortCategory throw on list.size(), and onCreate then catches the exception.
			category2 = this.sortCategory((ArrayList<CategoryDto_THEM>) _categories);
			
		}


		/**
		 * Returns 0 when filtering left no top-level category, so the list shows no rows.
		 */
		@Override
		public int getCount() {
			if (category2 != null && category2.size() > 0)
				return category2.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		 
		 /**
		  * Caches the block's views in the row's tag, so a recycled row skips the findViewById
		  * lookups.
		  */
		 public class VerticalViewHolder {
			  
			  ImageView imgImage;
			  ImageView imgIcon1;
			  ImageView imgIcon2;
			  ImageView imgIcon3;
			  
			  TextView txt_cat_news_id;
			  TextView txt_cat_news_title;
			  LinearLayout layoutConten;
			  LinearLayout layoutLink;
			  LinearLayout layoutBg;
			  
			  TextView lblLink;
			  TextView lblLink1;
			  TextView lblLink2;
			  TextView lblLink3;
			 
			  TextView lblLinkId;
			  TextView lblLinkId1;
			  TextView lblLinkId2;
			  TextView lblLinkId3;
			  GridView gridView;
			  HorizontalListView horizontal_listview;
			
			  LinearLayout linnerHorizontal;
		  }
		  
		 
		/**
		 * Binds one category block. Its stories are fetched here, waiting on execute().get() on
		 * the UI thread, so every row bound while scrolling makes its own fetch. The title text
		 * opens the category, while the image and link labels open single stories.
		 */
		@Override
		@SuppressLint("NewApi") 
		 public View getView(int position, View convertView, ViewGroup parent) {
			// Define view.
			VerticalViewHolder holder ;
			if (convertView == null) {
				convertView = _inflater.inflate(R.layout.vov_news_category_home_block, null);
				holder = new VerticalViewHolder();
			    holder.gridView = (GridView) convertView.findViewById(R.id.gridView1_new);
		
				holder.imgImage = (ImageView) convertView.findViewById(R.id.imgImage);
				holder.imgIcon1 =(ImageView)convertView.findViewById(R.id.imgIcon1);
				holder.imgIcon2 =(ImageView)convertView.findViewById(R.id.imgIcon2);
				holder.imgIcon3 =(ImageView)convertView.findViewById(R.id.imgIcon3);
				holder.txt_cat_news_id = (TextView) convertView.findViewById(R.id.category_news_id);
				holder.txt_cat_news_title = (TextView) convertView.findViewById(R.id.category_news_title);
				holder.layoutConten = (LinearLayout) convertView.findViewById(R.id.layoutConten);
				holder.layoutLink= (LinearLayout) convertView.findViewById(R.id.layoutLink);
				holder.layoutBg =(LinearLayout) convertView.findViewById(R.id.layoutBg);
				
				holder.lblLink = (TextView) convertView.findViewById(R.id.lblLink);
				holder.lblLink1 = (TextView) convertView.findViewById(R.id.lblLink1);
				holder.lblLink2 = (TextView) convertView.findViewById(R.id.lblLink2);
				holder.lblLink3 = (TextView) convertView.findViewById(R.id.lblLink3);
				
				holder.lblLinkId = (TextView) convertView.findViewById(R.id.lblLinkId);
				holder.lblLinkId1 = (TextView) convertView.findViewById(R.id.lblLinkId1);
				holder.lblLinkId2 = (TextView) convertView.findViewById(R.id.lblLinkId2);
				holder.lblLinkId3 = (TextView) convertView.findViewById(R.id.lblLinkId3);
				convertView.setTag(holder);

			} else {
				holder = (VerticalViewHolder) convertView.getTag();
			}
			
			 // gan du lieu
            AQuery lisAq = aq.recycle(convertView);
  		    // position indexes category2, the filtered list whose size getCount reported.
  		    final CategoryDto_THEM category = category2.get(position);
  		    
			holder.txt_cat_news_id.setText("" + category.id);
			holder.txt_cat_news_title.setText(category.name);
			
			holder.txt_cat_news_title.setOnClickListener(new View.OnClickListener() {
 
				@Override
				public void onClick(View v) {
					// The category id is passed as a string along with its name. The transition
					// applies to this activity.
					change_activity_browse_category(""+category.getId(), category.getName());
					overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);

				
				}
			});		
			// Lay du lieu cho tung category
			_news_data = new VOVNews_ContentData();
			// _list_news is rebuilt for each bound row, so the adapter-wide field holds only the
			// row bound last. For that reason the listeners below read ids from the holder's
			// labels instead.
			List<NewsDto_THEM> _list = new ArrayList<NewsDto_THEM>();
			_list_news = new ArrayList<NewsDto_THEM>();
			// If the fetch fails or returns null, the exception is logged and _list_news stays
			// empty. The content block below is then hidden.
			try {
					try {
						_list = new VOVNews_ContentAsynData().execute(category.id).get();
						_list_news.addAll(_list);
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
				// View.setAlpha needs API level 11, which is what the NewApi suppression on
				// getView covers.
				holder.layoutBg.setAlpha(0.7f);
				// With no stories the whole content block is hidden. Otherwise, the branch chosen
				// by the count fills the lead story (index 0) plus up to three linked titles.
				if ((_list_news  == null) || (_list_news.size()==0)) {
					 holder.layoutConten.setVisibility(View.GONE); 
				}else {
					holder.layoutConten.setVisibility(View.VISIBLE);
					// gan gia tri
				if ((_list_news.size()==1)) {
					// One story only: lblLink1 is emptied, lblLink2 and lblLink3 are hidden, and
					// all three icons are hidden. The image loads through the row-bound AQuery,
					// with memory and file caching, a target width of 500, and cat_no_image as the
					// fallback.
					lisAq.id(holder.imgImage).image(_list_news.get(0).getAvatar(),
							true, true, 500,
							R.drawable.cat_no_image, null, 0, 0f);
					holder.lblLink.setText(Html.fromHtml(_list_news.get(0).getTitle()));
					holder.lblLink1.setText("");
					holder.lblLink2.setVisibility(View.GONE);
					holder.lblLink3.setVisibility(View.GONE);
					holder.lblLinkId.setText(_list_news.get(0).getDistributionID()+"");
					holder.imgIcon1.setVisibility(View.GONE);
					holder.imgIcon2.setVisibility(View.GONE);
					holder.imgIcon3.setVisibility(View.GONE);
				}else if ((_list_news.size()==2)) {
					// Two stories: lblLink1 gets the second title. Its icon shows only if the
					// rendered title is not empty.
					lisAq.id(holder.imgImage).image(_list_news.get(0).getAvatar(),
							true, true, 500,
							R.drawable.cat_no_image, null, 0, 0f);
					
					holder.lblLink.setText(Html.fromHtml(_list_news.get(0).getTitle()));
					holder.layoutLink.setVisibility(View.VISIBLE);
					holder.lblLink1.setText(Html.fromHtml(_list_news.get(1).getTitle()));
					holder.lblLink2.setVisibility(View.GONE);
					holder.lblLink3.setVisibility(View.GONE);
					holder.lblLinkId.setText(_list_news.get(0).getDistributionID()+"");
					holder.lblLinkId1.setText(_list_news.get(1).getDistributionID()+"");
					// Html.fromHtml can render a title to empty text, for example one made only of
					// tags. In that case the matching icon is hidden.
					if ("".equals(holder.lblLink1.getText().toString())) {
						holder.imgIcon1.setVisibility(View.GONE);
					}else {
						holder.imgIcon1.setVisibility(View.VISIBLE);
					}
					holder.imgIcon2.setVisibility(View.GONE);
					holder.imgIcon3.setVisibility(View.GONE);
				}else if (_list_news.size()==3) {
					// Three stories: lblLink1 and lblLink2 get the second and third titles, and
					// each icon follows whether its rendered title is empty.
					lisAq.id(holder.imgImage).image(_list_news.get(0).getAvatar(),
							true, true, 500,
							R.drawable.cat_no_image, null, 0, 0f);
					
					holder.lblLink.setText(Html.fromHtml(_list_news.get(0).getTitle()));
					holder.layoutLink.setVisibility(View.VISIBLE);
					holder.lblLink2.setVisibility(View.VISIBLE);
					holder.lblLink3.setVisibility(View.GONE);
					
					holder.lblLink1.setText(Html.fromHtml(_list_news.get(1).getTitle()));
					holder.lblLink2.setText(Html.fromHtml(_list_news.get(2).getTitle()));
					holder.lblLinkId.setText(_list_news.get(0).getDistributionID()+"");
					holder.lblLinkId1.setText(_list_news.get(1).getDistributionID()+"");
					holder.lblLinkId2.setText(_list_news.get(2).getDistributionID()+"");
					if ("".equals(holder.lblLink2.getText().toString())) {
						holder.imgIcon2.setVisibility(View.GONE);
					}else {
						holder.imgIcon2.setVisibility(View.VISIBLE);
					}
					if ("".equals(holder.lblLink1.getText().toString())) {
						holder.imgIcon1.setVisibility(View.GONE);
					}else {
						holder.imgIcon1.setVisibility(View.VISIBLE);
					}
					holder.imgIcon3.setVisibility(View.GONE);	
				}else if (_list_news.size()>=4) {
					// Four or more stories: only indexes 0 to 3 are shown. With 6 stories, for
					// example, indexes 4 and 5 are not displayed.
					lisAq.id(holder.imgImage).image(_list_news.get(0).getAvatar(),
							true, true, 500,
							R.drawable.cat_no_image, null, 0, 0f);
					holder.lblLink.setText(Html.fromHtml(_list_news.get(0).getTitle()));
					holder.layoutLink.setVisibility(View.VISIBLE);
					holder.lblLink2.setVisibility(View.VISIBLE);
					holder.lblLink3.setVisibility(View.VISIBLE);
					holder.lblLink1.setText(Html.fromHtml(_list_news.get(1).getTitle()));
					holder.lblLink2.setText(Html.fromHtml(_list_news.get(2).getTitle()));
					holder.lblLink3.setText(Html.fromHtml(_list_news.get(3).getTitle()));
					holder.lblLinkId.setText(_list_news.get(0).getDistributionID()+"");
					holder.lblLinkId1.setText(_list_news.get(1).getDistributionID()+"");
					holder.lblLinkId2.setText(_list_news.get(2).getDistributionID()+"");
					holder.lblLinkId3.setText(_list_news.get(3).getDistributionID()+"");
					Log.e("","title:  "+ _list_news.get(3).getTitle());
					if ("".equals(holder.lblLink2.getText().toString())) {
						holder.imgIcon2.setVisibility(View.GONE);
					}else {
						holder.imgIcon2.setVisibility(View.VISIBLE);
					}
					if ("".equals(holder.lblLink1.getText().toString())) {
						holder.imgIcon1.setVisibility(View.GONE);
					}else {
						holder.imgIcon1.setVisibility(View.VISIBLE);
					}
					if ("".equals(holder.lblLink3.getText().toString())) {
						holder.imgIcon3.setVisibility(View.GONE);
					}else {
						holder.imgIcon3.setVisibility(View.VISIBLE);
					}
				}}
				
			Log.e("","size1:   " + _list_news.toString());
			// A final copy lets the anonymous listeners capture it. The listeners are set again on
			// every bind and read their id label at click time. The image and lblLink both open
			// the lead story through lblLinkId.
			final VerticalViewHolder holder1 = holder;
				// su kien click vao tieu de xem chi tiet
			holder.imgImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("","aaaaa: "+holder1.lblLinkId.getText().toString());
					change_activity_zone(holder1.lblLinkId.getText().toString());
				}
			});
			
			holder.lblLink.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					change_activity_zone(holder1.lblLinkId.getText().toString());
				}
			});
			holder.lblLink1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					change_activity_zone(holder1.lblLinkId1.getText().toString());
				}
			});
			holder.lblLink2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					change_activity_zone(holder1.lblLinkId2.getText().toString());
				}
			});
			holder.lblLink3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					change_activity_zone(holder1.lblLinkId3.getText().toString());
				}
			});
			return convertView;
		}
		/**
		 * Opens the subcategory screen with the extras "CatID" and "title", or shows a toast if no
		 * connection was found at start. The intent starts from _context, the application context
		 * given in onCreate, which is why FLAG_ACTIVITY_NEW_TASK is set: starting an activity from
		 * a non-activity context requires it.
		 */
		private void change_activity_browse_category(String catId,String title  ) {
			Intent i;
			if(!isInternetPresent) {
				Toast.makeText(getApplicationContext(), "Không có kết nối, vui lòng kiểm tra lại kết nối",Toast.LENGTH_LONG).show();
			} else {
				i = new Intent(_context, VOVNewsBrowseChildCategoryActivity.class);
				i.putExtra("CatID", catId);
				i.putExtra("title", title);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(i);
			}
			
		}
		/**
		 * Same pattern for a single story: the label text is passed as "newsID", the new-task flag
		 * is needed for the application context, and the transition is applied to this activity.
		 */
		private void change_activity_zone(String newsID  ) {
			Intent i;
			if(!isInternetPresent) {
				Toast.makeText(getApplicationContext(), "Không có kết nối, vui lòng kiểm tra lại kết nối",Toast.LENGTH_LONG).show();
			} else{
				i = new Intent(_context, VOVNewsDetailsActivity.class);
				i.putExtra("newsID", newsID);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(i);
				overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
			}
		
		}
		
		/**
		 * Filters rather than sorts. It keeps the categories whose parent ID equals "0", ignoring
		 * case, in their original order. For example, parents "0", "5", "0" keep the first and
		 * third. A null parent ID throws.
		 */
		private ArrayList<CategoryDto_THEM> sortCategory(ArrayList<CategoryDto_THEM> list) {
			ArrayList<CategoryDto_THEM> newlist = new ArrayList<CategoryDto_THEM>();
			int list_size = list.size();
			for (int i = 0; i < list_size; i++) {
				CategoryDto_THEM category1 = list.get(i);
				if (category1.getParentID().equalsIgnoreCase("0")) {
				newlist.add(category1);
				}
			}
			return newlist;
		}	
	
	}

	/**
	 * Decodes a file in two passes. The first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight. The second decodes the pixels at the sample size from calculateInSampleSize.
	 * Returns null when the file cannot be decoded.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

		  Bitmap bm = null;
		  // First decode with inJustDecodeBounds=true to check dimensions
		  final BitmapFactory.Options options = new BitmapFactory.Options();
		  // Without this flag, the first pass would allocate the full-size bitmap just to read its
		  // dimensions.
		  options.inJustDecodeBounds = true;
		  BitmapFactory.decodeFile(path, options);
		  // Calculate inSampleSize
		  options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		  // Decode bitmap with inSampleSize set
		  options.inJustDecodeBounds = false;

		  bm = BitmapFactory.decodeFile(path, options);
		  
		  return bm;
	 }
	
	 /**
	  * Scales by the shorter side. For a 2000x1000 landscape image and a 400x400 request, height
	  * 1000/400 = 2.5, which Math.round turns into 3. An image that fits inside the request on
	  * both sides keeps a sample size of 1.
	  */
	 public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		  // Raw height and width of image
		  final int height = options.outHeight;
		  final int width = options.outWidth;
		  int inSampleSize = 1;
		  if (height > reqHeight || width > reqWidth) {
		   if (width > height) {
		    inSampleSize = Math.round((float)height / (float)reqHeight);
		   } else {
		    inSampleSize = Math.round((float)width / (float)reqWidth);
		   }
		  }
		  return inSampleSize;
		 }
	 

		/**
		 * Swaps the buttons only when fb reports a valid session after authorization. Otherwise
		 * both buttons stay as they were.
		 */
		private void loginSuccessandChangeImage() {
			
			if(fb.isSessionValid()== true) {
				imagebuttonLogin.setVisibility(ImageView.GONE);
				imageLogout.setVisibility(ImageView.VISIBLE);
				Toast.makeText(getApplicationContext(), "Login Success", Toast.LENGTH_LONG).show();
				
			}
		}
		/**
		 * Makes two network calls, so it must run off the UI thread, as it does when called from
		 * getProfileInformation. The first is the "me" request that refreshes mUserId; the second
		 * downloads the large profile picture built from that id. A failed lookup is only logged,
		 * and the previous mUserId is used. Any download failure returns null, which clears the
		 * avatar when it is set.
		 */
		public Drawable LoadImageFromWebOperations() {
	        try {
	    		mUserId = Util.parseJson(fb.request("me")).getString("id");
	    		
	    	} catch (MalformedURLException e1) {
	    		e1.printStackTrace();
	    	} catch (JSONException e1) {
	    		e1.printStackTrace();
	    	} catch (IOException e1) {
	    		e1.printStackTrace();
	    	} catch (FacebookError e1) {
	    		e1.printStackTrace();
	    	}
	        try {
	            String img_value = "http://graph.facebook.com/" + mUserId + "/picture?type=large";
	            Log.e("URL Picture: ", img_value.toString());
	            // URL.getContent returns an InputStream for image responses, which the cast relies
	            // on. Any other content type throws ClassCastException, which the catch below
	            // turns into null.
	            InputStream is = (InputStream) new URL(img_value).getContent();
	            Drawable d = Drawable.createFromStream(is, "src name");
	            is.close();
	            return d;
	        }catch (Exception e) {
	            System.out.println("Exc="+e);
	            return null;
	        }
	    }
		
		/**
		 * Looks up the name and email views in the menu, then requests the profile. Its requests
		 * wait for the network, so it runs off the UI thread and posts the view updates to it.
		 * JSONObject.getString throws when "name" or "email" is absent, which skips every UI
		 * update below.
		 */
		@SuppressWarnings("deprecation")
		public void getProfileInformation() {
			textName = (TextView)menu.findViewById(R.id.textView1);
			  textEmail = (TextView)menu.findViewById(R.id.textView2);
			
			 try {
			        // Util.parseJson throws FacebookError when the response is an error reply. Any
			        // caught failure here ends the method before any view update is posted.
			        JSONObject profile = Util.parseJson(fb.request("me"));
			        
			        Log.e("Profile",""+profile);
			        mUserId = profile.getString("id");
			        String access_token = fb.getAccessToken();
			        final String mUserName, mUserEmail;
			        mUserName = profile.getString("name");
			        mUserEmail = profile.getString("email");
			        // Both network calls of LoadImageFromWebOperations run here, off the UI thread.
			        final Drawable drawable = LoadImageFromWebOperations();
			        
			        // de dong bo UI phai co doan code nay.
			        runOnUiThread(new Runnable() {
			            public void run() {
			            	textName.setText("Name: "+ mUserName);
			            	if( mUserName == null ) {
			            		textEmail.setText("");
			        	        Toast.makeText(getApplicationContext(), "Email doesn't exit", Toast.LENGTH_LONG).show();
			            	}
			            	textEmail.setText("Email: "+mUserEmail);
			            	if( mUserName == null ) {
			                textEmail.setText("");
			    	        Toast.makeText(getApplicationContext(), "Email doesn't exit", Toast.LENGTH_LONG).show();
			            	}
			            	pictureProfile =(ImageView)findViewById(R.id.imageView1);
			            	pictureProfile.setImageDrawable(drawable);
			            }
			          });
			         
			        
			        
			    } catch (MalformedURLException e) {
			        e.printStackTrace();
			    } catch (JSONException e) {
			        e.printStackTrace();
			    } catch (IOException e) {
			        e.printStackTrace();
			    } catch (FacebookError e) {
			        e.printStackTrace();
			    }
		}
		
	
}
