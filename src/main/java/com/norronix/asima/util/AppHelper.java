/*
 * Static helpers that reach the application through AsimaApplication.getInstance(): package info
 * lookup, string resources, toasts and a network check.
 */
package com.norronix.asima.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.norronix.asima.AsimaApplication;

public class AppHelper {
	public static PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			// On failure the exception is logged and null is returned, so callers must be ready
			// for null.
			pi = AsimaApplication.getInstance().getPackageManager().getPackageInfo(
					AsimaApplication.getInstance().getPackageName(), 0);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return pi;
	}
	
	public static String getString(int stringId){
		return AsimaApplication.getInstance().getString(stringId);
	}
	
	public static void showToast(String toastText, boolean longToast) {
		if (longToast) {
			Toast.makeText(AsimaApplication.getInstance(), toastText, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(AsimaApplication.getInstance(), toastText, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static boolean isNetworkAvailable(Activity activity){
		
		if (activity != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager)activity.getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A network counts as available only when one is active and reports isAvailable.
			if (networkInfo != null && networkInfo.isAvailable()) {
				return true;
			}
			
			return false;
		}
		
		// A null activity skips the check and reports the network as available.
		return true;
	}
	
}
