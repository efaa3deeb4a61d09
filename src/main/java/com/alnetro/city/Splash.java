/*
 * Shows a splash layout and, after a 1.5 second background wait, opens FirstActivity and closes
 * itself. The Back key or destruction cancels the wait, so FirstActivity is not opened.
 */
package com.alnetro.city;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

public class Splash extends Activity {
	Activity context;								// reference to activity itself
	private SplashTask splashTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        context = this;
        
        splashTask = new SplashTask(context);
        splashTask.execute();
    }
    
    // to cancel the busy splash screen
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
     		// cancel(true) interrupts the sleep, and a cancelled AsyncTask skips onPostExecute, so
     		// FirstActivity never opens.
     		splashTask.cancel(true);
     	}
     	return super.onKeyDown(keyCode, event);
    }

    // A re-created splash (after rotation) runs its own task, so the old one stops here.
    @Override
    protected void onDestroy() {
    	splashTask.cancel(true);
    	super.onDestroy();
    }
    
    // busy screen 
    private class SplashTask extends AsyncTask<Void, Void, Void>{
    	public SplashTask(Activity context) {
    	}
    	
    	@Override
    	protected void onPostExecute(Void feed) {
    		super.onPostExecute(feed);
    		// Runs on the main thread after the wait and uses the outer activity's context field.
    		startActivity(new Intent(context,FirstActivity.class)); 				
	        finish();
	        
    	}
    	
		@Override
		public Void doInBackground(Void... json) {
		    try { 
		    	// Runs off the main thread, so waiting here does not block the splash screen.
		    	Thread.sleep(1500); 
		    } catch (Exception e) { 
		    	e.printStackTrace();
		    }
		    return null;
		}
    }
}
