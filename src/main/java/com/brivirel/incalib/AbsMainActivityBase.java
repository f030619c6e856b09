/*
 * Holds the shared current-state and settings objects and serves them as the activity's own
 * CallbacksBase, creating both through the subclass factories once per onCreate, before the
 * content view and root fragment exist.
 */
package com.brivirel.incalib;

public abstract class AbsMainActivityBase<C extends CurrentBase, S extends AbsSettingsBase, L extends CallbacksBase<C, S>, F extends AbsFragmentBase<L>> // Type parameters referenced in this 'template'
			extends AbsSimpleMainActivityBase<F>
			implements CallbacksBase<C,S>{
	protected C current = null; 
	protected S settings = null;
	
	
	/**
	 * Get the current stored objects.
	 * Override in subclass to return a derived type
	 */
	@Override
	public C getCurrent(){
		return current;
	}
	
	/**
	 * Get the application's Settings.
	 * Override in subclass to return a derived type
	 */
	@Override
	public S getSettings(){
		return settings;
	}
		
	@Override
	protected void beforeContentView() {
		super.beforeContentView();
		// Both stay null until this runs; fragments that read getCurrent in onResume rely on it.
		current = createCurrent();		
		settings = createSettings();		
	}
}
