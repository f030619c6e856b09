/*
 * Main activity that keeps the app fullscreen: before the content view it applies the fullscreen
 * window setup and starts listening for system UI visibility changes. Whenever the navigation bar
 * comes back, it leaves it shown and schedules hiding it again after a configurable delay, unless
 * that has been switched off.
 */
package com.brivirel.incalib;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

public abstract class AbsFullScreenMainActivityBase<C extends CurrentBase, S extends AbsSettingsBase, L extends CallbacksBase<C, S>, F extends AbsFragmentBase<L>> // Type parameters referenced in this 'template'
			extends AbsMainActivityBase<C, S, L, F>
			implements View.OnSystemUiVisibilityChangeListener{

	/**
	 * Milliseconds; zero or a negative value selects the default delay of iFullScreenFunc.
	 */
	private int delay = 0;
	private boolean mAllowVisibilityChanges = true;

	/***
	 * Specify how long the navigation bar stays visible before it is hidden again.
	 * A value of 0 or less uses the default delay.
	 * 
	 * @param milliSeconds
	 */
	public void setNavVisDelay(int milliSeconds){
		delay = milliSeconds;
	}

	/**
	 * Used to allow/disallow showing the navigation bar on touch
	 * @param AllowVisibilityChanges
	 */
	public void allowVisibilityChanges(boolean AllowVisibilityChanges){
		Log.d("DEBUG", "AllowVisibilityChanges = " + AllowVisibilityChanges);
		mAllowVisibilityChanges = AllowVisibilityChanges;
	}

	public boolean areVisibilityChangesAllowed(){
		return mAllowVisibilityChanges;
	}

	/**
	 * Starts at 0, so a callback only counts as the bar appearing if the hide flag was recorded
	 * set on an earlier call.
	 */
	int mLastSystemUiVis;
	@SuppressLint("InlinedApi")
	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// When the navigation bar becomes visible, keep it shown and schedule hiding it again after the delay.
		// allowVisibilityChanges(false) disables this.
		int diff = mLastSystemUiVis ^ visibility;
		mLastSystemUiVis = visibility;
		// XOR keeps the flags that changed; e.g. last value HIDE_NAVIGATION and new value 0 gives
		// a diff with that bit and a visibility without it, so the bar has just appeared. A
		// repeated callback with the same flags gives a diff of 0 and does nothing.
		if ((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0){ // becomes visible
			if (mAllowVisibilityChanges) {
				if (delay <= 0){
					iFullScreenFunc.setNavVisibility(this, true);
				} else {
					iFullScreenFunc.setNavVisibility(this, true, delay);
				}
			}
		}
	}

	@Override
	protected void beforeContentView() {
		super.beforeContentView();
		iFullScreenFunc.fixUi(this);
		// super runs first, so current and settings already exist when the fullscreen setup
		// starts.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this); // register a SystemUiVisibility handler
	}
}
