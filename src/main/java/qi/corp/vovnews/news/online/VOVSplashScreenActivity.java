/*
 * Splash screen that plays a text animation and checks the connection. Without a connection it
 * shows an error dialog and stays there; with one, it posts a delayed switch to the index screen
 * and finishes itself.
 */
package qi.corp.vovnews.news.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import qi.corp.vovnews.news.network.AlertDialogManager;
import qi.corp.vovnews.news.network.ConnectionDetector;

public class VOVSplashScreenActivity extends Activity
{
	// Duration of wait
    private final static int SPLASH_DISPLAY_TIME = 10000;
    
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager(); // Alert dialog manager
    private Boolean isInternetPresent = false;
 
    TextView textView;
    /**
     * Created with the activity on the main thread, so the delayed runnable runs on the UI thread.
     */
    Handler handler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {	
      super.onCreate(savedInstanceState);
      setContentView(R.layout.vov_splash_screen);
      
      try 
      {
    	  cd = new ConnectionDetector(getApplicationContext());
    	  
    	  textView = (TextView)findViewById(R.id.textView1);
          Animation animScaling= AnimationUtils.loadAnimation(this,R.anim.movesplashscreem);
          textView.startAnimation(animScaling);
          
    	isInternetPresent = cd.isConnectingToInternet();
	     // On this branch nothing is scheduled, so the splash never moves on by itself.
	     if(!isInternetPresent)
	     {
	     	// Internet Connection is not present
		    alert.showAlertDialog(VOVSplashScreenActivity.this, "Internet Connection Error","Vui lòng kiểm trả lại kết nối mạng", false);
          }
	     else
	     {
	    	 // Wait, then open the index screen
	    	 handler.postDelayed(new Runnable() 
	    	 {
	                @Override
	                public void run() {
	                    // Runs SPLASH_DISPLAY_TIME (10000 ms, 10 s) after onCreate, unless the
	                    // splash was destroyed first.
	                    Intent i = new Intent(getApplicationContext(), VOVIndexActivity.class);
	                    startActivity(i);
	                    	
	            		// Finishing the splash means Back from the index screen does not return to
	            		// it.
	            		finish();
	                }
	
	            }, SPLASH_DISPLAY_TIME);
	     }
      } 
      catch (Exception ex) {
            // A failure during setup is only printed; if it happens before postDelayed, the splash
            // stays on screen with nothing scheduled.
            ex.printStackTrace();
      }
   }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Leaving the splash (Back) drops the pending start of the index screen.
      handler.removeCallbacksAndMessages(null);
    }
}
