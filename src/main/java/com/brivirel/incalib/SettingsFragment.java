/*
 * Builds a preference screen from a bundle on the host activity's intent: onCreate names the
 * shared preferences file, inflates the XML resource and sets the activity title, all from that
 * bundle.
 */
package com.brivirel.incalib;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The preferences shown by {@link SettingsActivity}, as {@link iFunc#ShowSettings} hands them over.
 */
public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getActivity().getIntent().getBundleExtra(iFunc.SETTINGS_BUNDLE);
		// The file name is set before the resource is inflated so the preferences read and write
		// that file; an intent without the bundle makes b null and onCreate throws.
		getPreferenceManager().setSharedPreferencesName(b.getString(iFunc.SHAREDPREFNAME));
		addPreferencesFromResource(b.getInt(iFunc.PREFRESID));
		getActivity().setTitle(b.getString(iFunc.PREFTITLE));
	}
}
