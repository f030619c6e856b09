/*
 * Shared per-activity state: the fragment resumed last, stored by AbsFragmentBase.onResume, and a
 * record of the device serial or id plus this app's package info, gathered when the object is
 * built.
 */
package com.brivirel.incalib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

public class CurrentBase {
	public Fragment fragment = null;
	public StdLicenseData ldata; // call CurrentBase(Context) during CallbacksBase.createCurrent()
	
	public CurrentBase(Context cxt){
		ldata = new StdLicenseData(cxt);
	}
	
	@SuppressWarnings("deprecation")
	public class StdLicenseData {		
		public String serial;
		public PackageInfo pinfo;

        public StdLicenseData(Context cxt){
			serial = iFunc.getSerialOrDeviceId(cxt);
			try { // Get the PackageInfo of this application
				// If the lookup fails, the trace is printed and pinfo stays null.
				pinfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}
}
