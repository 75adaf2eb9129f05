// Stand-in for the partner build of the IAB OM SDK, an ad measurement service that no registry
// serves. It does no measurement: each call writes one log line so a run shows what reached it.
package com.iab.omid.library.cjnet;

import android.content.Context;
import android.util.Log;

public final class Omid {
	
	public static final String TAG = "OMSDK";
	
	private static boolean active = false;
	
	public static String getVersion() {
		Log.d(TAG, "getVersion");
		return "stand-in";
	}
	
	public static boolean isActive() {
		Log.d(TAG, "isActive");
		return active;
	}
	
	public static void activate(Context context) {
		Log.d(TAG, "activate");
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		active = true;
	}
}
