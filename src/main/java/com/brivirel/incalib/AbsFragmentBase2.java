/*
 * Adds a typed reference to the hosting AppCompatActivity, set in onAttach after the listener and
 * cleared in onDetach before the listener is dropped, so both are valid over the same span.
 */
package com.brivirel.incalib;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * 
 * Use this version of the base {@link AbsFragmentBase} when the outer Activity is subclass of 
 * AppCompatActivity (support v7) and you need it common for several <code>{@link AbsFragmentBase}</code> subclasses.
 */
public abstract class AbsFragmentBase2<A extends AppCompatActivity, L extends CallbacksBase<?, ?>>  // C and S marker types
extends AbsFragmentBase<L> {
	protected A fragmentActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentActivity = (A) activity;
	}

	@Override
	public void onDetach() {
		fragmentActivity = null;
		super.onDetach();
	}
	
	public A getFragmentActivity(){
		return fragmentActivity;
	}

}
