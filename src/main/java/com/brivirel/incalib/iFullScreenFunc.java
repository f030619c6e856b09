/*
 * Static helpers for fullscreen windows. fixUi sets window flags that keep the screen on and show
 * the activity over the lock screen, then hides the navigation bar; setNavVisibility shows the bar
 * and schedules fixUi to hide it again after a delay, 10 seconds by default.
 */
package com.brivirel.incalib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Utilities to facilitate making apps "fullscreen"
 *  
 *
 */
@SuppressLint("InlinedApi")
public class iFullScreenFunc {
	private static final int NAVVIS_DELAY = 10000; // 10 secs
	/**
	 * Shared by all activities; only the most recently posted hider can be cancelled.
	 */
	private static Runnable mNavHider = null;
	
	public static void setNavVisibility(final Activity activity, boolean visible) {
		setNavVisibility(activity, visible, NAVVIS_DELAY);
	}
	
	public static void setNavVisibility(final Activity activity, boolean visible, int delay) {
		View decorView = activity.getWindow().getDecorView();
		// Both modes keep the status bar hidden and the layout fullscreen; hiding adds the
		// navigation flags and immersive mode.
		int newVis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN; 
		if (!visible){
			newVis |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}

		// schedule hiding of the navigation bar after the delay
		if (visible){
			Handler h = decorView.getHandler(); // null while the view is not attached
			// Without a handler no hide is scheduled.
			if (h != null) {
				// Cancels a pending hide on this handler, so showing the bar again restarts the
				// delay rather than stacking hides.
				h.removeCallbacks(mNavHider);
				mNavHider = new Runnable() { // hides the bar of this activity, not of the first one
					@Override
					public void run() {
						fixUi(activity);
					}					 
				};
				h.postDelayed(mNavHider, delay /*ms*/);
			}
		}
		decorView.setSystemUiVisibility(newVis);
	}

	public static void fixUi(final Activity activity) {
		Window w = activity.getWindow();
		w.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);	

		setNavVisibility(activity, false);
	}
}
