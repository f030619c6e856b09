/*
 * Shows the settings layout, whose preference fragment getFragment returns, and enables up
 * navigation that goes back to the previous screen.
 */
package com.brivirel.incalib;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Activity hosting the settings fragment, with up navigation back to the calling Activity.
 */
public class SettingsActivity extends AppCompatActivity {	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incalib_activity_settings);

		ActionBar ab = getSupportActionBar(); 
		if (ab != null)
			ab.setDisplayHomeAsUpEnabled(true); //up navigation
	}	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean ret;
		if (item.getItemId() == android.R.id.home) {
			// Home is consumed here and reported handled; other items go to super.
			super.onBackPressed();
			ret = true;
		} else
			ret = super.onOptionsItemSelected(item);
		return ret;
	}


	public PreferenceFragment getFragment(){
		// Uses the framework fragment manager, as PreferenceFragment is a framework fragment;
		// returns null if no fragment has that id.
		return (PreferenceFragment) getFragmentManager().findFragmentById(R.id.settings_fragment);		
	}
}
