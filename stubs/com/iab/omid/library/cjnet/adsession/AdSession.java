// Stand-in for the partner build of the IAB OM SDK, an ad measurement service that no registry
// serves. It does no measurement: each call writes one log line so a run shows what reached it.
package com.iab.omid.library.cjnet.adsession;

import android.util.Log;
import android.view.View;

import com.iab.omid.library.cjnet.Omid;

public class AdSession {
	
	public void start() {
		Log.d(Omid.TAG, "start");
	}
	
	public void finish() {
		Log.d(Omid.TAG, "finish");
	}
	
	public void registerAdView(View adView) {
		Log.d(Omid.TAG, "registerAdView");
	}
}
