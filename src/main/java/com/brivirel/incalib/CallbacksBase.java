/*
 * Contract the host activity fulfils for its fragments: it hands out one shared current-state
 * object and one settings object, and supplies the factories for both, which AbsMainActivityBase
 * calls once per onCreate.
 */
package com.brivirel.incalib;

import android.content.Context;

/**
 * The Interface for binding the objects we want to update/retrieve to the current/state/etc and settings objects we keep in various fragments.<br> 
 * 
 *
 */
public interface CallbacksBase<C extends CurrentBase, S extends AbsSettingsBase>{
	/**
	 * Get the {@link Context} of your {@link android.app.Activity}
	 */
	public Context getContext();
	
	
	/**
	 * Get a reference to the current (data) object. In this fashion there is just a
	 * <br> single connection point between various fragments/activities
	 */
	public C getCurrent();
	
	/**
	 * Get the application's Settings.
	 */
	public S getSettings();
	
	public C createCurrent();
	
	public S createSettings();
}
