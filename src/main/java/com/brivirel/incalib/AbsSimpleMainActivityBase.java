/*
 * Template for a main activity: onCreate runs the subclass hooks in a fixed order, adds the root
 * fragment to the container only on first creation, then prepares the overflow menu and action
 * bar. The layout, container, menu and icon ids are fields with defaults that
 * setInterfaceVariables may replace. The options menu comes from menuID, and the home item acts as
 * back.
 */
package com.brivirel.incalib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Extend this class to create simpler initialization logic for your Main Activity.
 * <br>Override <code>{@link #setInterfaceVariables()}</code> to set the layout, container, menu and icon ids;
 * it runs before <code>super.onCreate</code>.
 * <br>Override <code>{@link #createRootFragment()}</code> to supply the fragment added to the container on first run.
 * 
 */

public abstract class AbsSimpleMainActivityBase<F extends Fragment> extends AppCompatActivity {
	/**
	 * Set only when onCreate builds the fragment; after a recreation with saved state the fragment
	 * manager restores the fragment and this stays null.
	 */
	protected F root = null;

	protected int contentViewID = R.layout.incalib_activity_base_main;
	protected int containerID = R.id.default_incalib_container;
	protected int menuID = R.menu.default_incalib_menu;

	protected int iconID = -1;

	/**
	* Get the Context to attach to. 
	*/
	public Context getContext(){
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the ids are in place before anything below reads them.
		setInterfaceVariables();

		super.onCreate(savedInstanceState);
		
		beforeContentView();
		
		setContentView(contentViewID);
		// On recreation the fragment manager already holds the restored fragment, and adding
		// another would put two in the container.
		if (savedInstanceState == null) {
			root = createRootFragment();			
			getSupportFragmentManager().beginTransaction()
				.add(containerID, root)
				.commit();
		}

		duringCreate(savedInstanceState);

		iFunc.FixOverflowMenu(this);        
		iFunc.prepActionBar(this,iconID);	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(menuID, menu);
		return true;
	}

	@Override	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Back is triggered, but the item is still passed to super and its result returned.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	protected abstract void setInterfaceVariables();

	/**
	* Override to initiate state before the content view is set.
	*/
	protected void beforeContentView(){}

	/**
	* Override to execute anything after the content view and root fragment are set.
	* The {@link Bundle} parameter is null on first run.
	* @param savedInstanceState
	*/
	protected void duringCreate(Bundle savedInstanceState){}
	
	protected abstract F createRootFragment();
}
