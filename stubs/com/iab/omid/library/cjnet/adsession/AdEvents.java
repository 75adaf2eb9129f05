// Stand-in for the partner build of the IAB OM SDK, an ad measurement service that no registry
// serves. It does no measurement: each call writes one log line so a run shows what reached it.
package com.iab.omid.library.cjnet.adsession;

import android.util.Log;

import com.iab.omid.library.cjnet.Omid;
import com.iab.omid.library.cjnet.adsession.media.VastProperties;

public final class AdEvents {
	
	public static AdEvents createAdEvents(AdSession adSession) {
		Log.d(Omid.TAG, "createAdEvents");
		return adSession == null ? null : new AdEvents();
	}
	
	public void impressionOccurred() {
		Log.d(Omid.TAG, "impressionOccurred");
	}
	
	public void loaded() {
		Log.d(Omid.TAG, "loaded");
	}
	
	public void loaded(VastProperties vastProperties) {
		Log.d(Omid.TAG, "loaded with VastProperties");
	}
}
