/*
 * Adds to the callbacks contract the address that AbsWebHost loads when its url is not fixed.
 */
package com.brivirel.incalib;

/**
 * The Listener for an AbsWebHost <br>
 * Supplies the web address to load when the url is not fixed
 */
public interface MinimumWebHostCallbacks<C extends CurrentBase, S extends AbsSettingsBase> extends CallbacksBase<C, S>{	
	public String getUrl();
}
