/*
 * Full-screen host activity built on the library base class. It supplies MainFragment as the root
 * screen, a CurrentBase and the Settings singleton. It also implements Callbacks to switch between
 * the root screen and one reused AnalyticsFragment. onBadCritics puts the analytics screen in the
 * container and on the back stack, and onReturnFromAnalytics pops it off again. The settings menu
 * item opens a settings screen under SETTINGS_REQUEST; when that screen returns, settings are
 * reloaded and the menu is rebuilt.
 */
package com.brivirel.isatisfy;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.brivirel.incalib.AbsFullScreenMainActivityBase;
import com.brivirel.incalib.CurrentBase;
import com.brivirel.incalib.iFunc;

public class SatisfyActivity extends AbsFullScreenMainActivityBase<CurrentBase, Settings,Callbacks,MainFragment> implements Callbacks {

	private static final int SETTINGS_REQUEST = 1;

	/**
	 * Read by onOptionsItemSelected, so it relies on duringCreate having run first.
	 */
	private Resources res = null;

	private static final int FIXDISPLAY_DELAY=3000;

	/**
	 * A single instance is reused for every visit, which is why its ratings must be cleared
	 * explicitly rather than starting fresh.
	 */
	AnalyticsFragment analyticsFragment=null;

	/**
	 * Shows the action bar only while the navigation bar is visible.
	 */
	@Override
	public void onSystemUiVisibilityChange(int vis) {
		super.onSystemUiVisibilityChange(vis);
		iFunc.ActionBarShow(this, areVisibilityChangesAllowed() && ((vis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0));
	}

	@Override
	protected void setInterfaceVariables() {
		contentViewID = R.layout.activity_satisfy;
		containerID = R.id.container;
		menuID = R.menu.main;
		iconID = R.mipmap.ic_launcher;
	}

	@Override
	protected MainFragment createRootFragment() {
		return MainFragment.newInstance();
	}

	@Override
	public CurrentBase createCurrent() {
		return new CurrentBase(this);
	}

	@Override
	public Settings createSettings() {
		return Settings.getInstance(this);
	}

	@Override
	protected void duringCreate(Bundle savedInstanceState) {
		super.duringCreate(savedInstanceState);

		setNavVisDelay(FIXDISPLAY_DELAY);

		res = getResources();

		// Keeps the soft keyboard hidden whenever the window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		analyticsFragment=	AnalyticsFragment.newInstance();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled=false;
		switch (item.getItemId()) {
			case R.id.action_settings: {
				String title = res.getString(R.string.def_title_activity_settings);
				iFunc.ShowSettings(this, SETTINGS_REQUEST, title, Settings.SETTINGS(), R.xml.pref);
				handled=true;
				break;
			}
			default:
				handled=super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings request is handled; any other request code does nothing here.
		switch (requestCode) {
			case SETTINGS_REQUEST: {
				settings.update();
				invalidateOptionsMenu();
			}
			break;
		}
	}

	@Override
	public void onBadCritics() {
		getSupportFragmentManager().beginTransaction().replace(containerID, analyticsFragment).addToBackStack(null).commit();
		// commit() only schedules the transaction, so the clear flag is set before the fragment's
		// onResume reads it.
		ClearRatings();
	}

	@Override
	public void onReturnFromAnalytics() {
		// Pops the analytics screen off the back stack, as Back does, putting the root fragment
		// back after the timed return.
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void ClearRatings() {
		// Guards against a call before duringCreate has created the fragment.
		if(analyticsFragment!=null)
			analyticsFragment.clearRatings();
	}
}
