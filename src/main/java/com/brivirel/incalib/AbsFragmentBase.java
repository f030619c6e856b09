/*
 * Base fragment that inflates a layout chosen by id, lets subclasses finish the view in
 * duringCreateView, and binds to the hosting activity as its callbacks object L. onAttach stores
 * the activity as mListener, onResume records this fragment in the activity's shared CurrentBase,
 * and onDetach drops the reference, so mListener is usable only between attach and detach. Every
 * fragment also asks for an options menu.
 */
package com.brivirel.incalib;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * This Fragment extends the regular support v4 Fragment to provide additional functionality
 */
@SuppressWarnings("unchecked")
public abstract class AbsFragmentBase<L extends CallbacksBase<? extends CurrentBase, ? extends AbsSettingsBase>> // a specific CallbacksBase (a base type with more concrete types for the stored records)
extends Fragment implements View.OnClickListener {
	protected L mListener = null;
	private View mRootView = null;
	/**
	 * Zero until the constructor or setRootLayoutId sets it; onCreateView inflates it, so it must
	 * hold a real layout id before the view is created.
	 */
	private int mRootLayoutId = 0;
	
	public View getRootView(){
		return mRootView;		
	}
	
	public AbsFragmentBase(){
		super();
	}
	
	public AbsFragmentBase(int rootViewId){
		super();
		setRootLayoutId(rootViewId);
	}
	
	public int getRootLayoutId(){
		return mRootLayoutId;
	}
	
	public void setRootLayoutId(int rootLayoutId){
		mRootLayoutId = rootLayoutId;
	}
	
	@Override @Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is not attached to the container here; the fragment manager adds the returned
		// view itself.
		View rootView =  inflater.inflate(mRootLayoutId, container, false);
		duringCreateView(rootView);
		return rootView;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}
	
	
	@Override
	public void onResume() {		
		super.onResume();
	    // Needs onAttach to have run and getCurrent to return a non-null object; the fragment
	    // resumed last is the one left in CurrentBase.
	    mListener.getCurrent().fragment = this;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
		    // Because L is erased, this cast checks only against CallbacksBase, and a host that
		    // does not implement it fails here with a clearer message.
		    mListener = (L) activity;                
		} catch (ClassCastException e) {
		    throw new ClassCastException(activity.toString()
		            + " must implement OnFragmentInteractionListener (or a subclass)");
		}	
	}

	@Override
	public void onDetach() {		
		super.onDetach();
		mListener = null;
	}


	@Override
	public abstract void onClick(View arg);

	protected abstract void duringCreateView(View rootView);

}
