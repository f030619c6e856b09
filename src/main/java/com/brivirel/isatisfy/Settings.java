/*
 * Process-wide settings object over a named preference store. getInstance builds it on the first
 * call, registers the first-use key and runs init. Later calls return the same object and ignore
 * their context. The application context is kept rather than the caller's, so the singleton does
 * not hold an activity. The write-defaults, update and init hooks are empty, so only the base
 * class's behaviour applies.
 */
package com.brivirel.isatisfy;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.incalib.AbsSettingsBase;

public class Settings extends AbsSettingsBase {
    private static final String SETTINGS_STR = "com.brivirel.isatisfy.settings";
    private static final String FIRST_USE = "com.brivirel.isatisfy.firstUse";

    private static Settings mInstance=null;

    protected Settings(Context ctxt) {
        super(ctxt, SETTINGS_STR);
    }

    public static Settings getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new Settings(ctx.getApplicationContext());
            // The first-use key is set before init, so init already has it when it runs.
            mInstance.setFirstUse(FIRST_USE);
            mInstance.init(ctx);
        }
        return mInstance;
    }

    @Override
    protected void writedefaults(SharedPreferences.Editor ed) {

    }

    @Override
    public void innerUpdate() {

    }

    @Override
    protected void innerInit() {

    }
}
