// Stand-in for the partner build of the IAB OM SDK, an ad measurement service that no registry
// serves. It does no measurement: each call writes one log line so a run shows what reached it.
package com.iab.omid.library.cjnet.adsession;

import android.text.TextUtils;
import android.util.Log;

import com.iab.omid.library.cjnet.Omid;

import java.net.URL;

public final class VerificationScriptResource {
	
	public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String verificationParameters) {
		Log.d(Omid.TAG, "createVerificationScriptResourceWithParameters " + vendorKey);
		if (TextUtils.isEmpty(vendorKey)) {
			throw new IllegalArgumentException("vendor key is empty");
		}
		return new VerificationScriptResource();
	}
}
