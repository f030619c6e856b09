/*
 * Wraps a private SharedPreferences file for app settings. The constructor opens the file named
 * SETTINGS and derives the first-use key from that name; init loads values through the subclass
 * hooks and, on the very first run, marks first use done and writes the defaults in one commit.
 * update re-reads the flag and reloads values via innerUpdate and adjustPref.
 */
package com.brivirel.incalib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public abstract class AbsSettingsBase {
	/**
	 * Static, so SETTINGS() returns the name given to the most recently constructed instance.
	 */
	private static String sSETTINGS = null;
	protected static String FIRST_USE; // won't be initialized until setFirstUse has executed
	protected boolean firstUse;
	protected SharedPreferences spref = null;
	protected Resources res = null;

	protected AbsSettingsBase(Context cxt, final String SETTINGS){
		sSETTINGS = SETTINGS;

		res = cxt.getResources();
		spref = cxt.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);

		// The key is the file name plus ".firstUse", e.g. "app" gives "app.firstUse"; the field is
		// static and shared by all instances.
		setFirstUse(SETTINGS + ".firstUse");
	}

	public static String SETTINGS(){
		return sSETTINGS;
	}

	protected void setFirstUse(final String FirstUse){
		FIRST_USE = FirstUse;
	}

    protected void init(Context cxt){
        firstUse = spref.getBoolean(FIRST_USE, true);
        innerInit();
        update();
        // Defaults are written after innerInit and update have read values, and the flag is stored
        // false in the same commit, so this branch runs once per preference file.
        if (firstUse){
            SharedPreferences.Editor e = spref.edit();
            e.putBoolean(FIRST_USE, false);
            writedefaults(e);
            e.commit();
        }
    }

    /**
	* Load application parameters from settings
	*/
	public void update(){
		firstUse = spref.getBoolean(FIRST_USE,true);

		innerUpdate();

		adjustPref();
	}

	protected void adjustPref() {
		//no default implementation
	}

	protected abstract void writedefaults(SharedPreferences.Editor e);
	
	public abstract void innerUpdate();
	
	protected abstract void innerInit();
}
