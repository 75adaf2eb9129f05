/*
 * Runs the OMCommon flow end to end and prints it, without assertions. A local HTTP server serves
 * a small JS body, and OMCommon.OMID_JS_URL is pointed at it. request fetches that body, and the
 * main looper is pumped until the request listener fires. The test then registers two verification
 * vendors, creates the OM objects for a View, and drives sessionStart, loaded, impression and
 * sessionFinish. Listener output and the OM SDK log lines go to stdout.
 */
package com.velviria.common.om;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.iab.omid.library.cjnet.adsession.AdSession;
import com.sun.net.httpserver.HttpServer;
import com.velviria.common.network.data.DataVerification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;

// The README's example, hosted by Robolectric: mvn -B test -Dtest=OMCommonExample
@RunWith(RobolectricTestRunner.class)
public class OMCommonExample {

	// The ad SDK subclasses OMCommon and hands it the OM SDK session of its ad view.
	static class AdSdkOM extends OMCommon {
		AdSdkOM(Context context) {
			super(context);
		}

		@Override
		protected AdSession getAdSession(View adView) {
			return new AdSession();
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/omsdk.js", exchange -> {
			byte[] body = "var omidVersion = 'example';".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// This is a static field, so it must be set before request and it applies to every
		// OMCommon.
		OMCommon.OMID_JS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/omsdk.js";

		Context context = RuntimeEnvironment.getApplication();
		AdSdkOM om = new AdSdkOM(context);
		// An array, so the lambda can set it while the variable stays effectively final.
		boolean[] fetched = {false};
		om.setRequestListener(param -> {
			fetched[0] = true;
			System.out.println("RequestListener: " + param + ", JS length " + OMCommon.OMID_JS_SERVICE_CONTENT.length());
		});
		om.setSessionListener(new OMCommon.SessionListener() {
			public void onStart(int param) { System.out.println("SessionListener onStart: " + param); }
			public void onFinish(int param) { System.out.println("SessionListener onFinish: " + param); }
		});

		om.request();
		// Robolectric's main looper runs posted callbacks only when idle() is called. The sleep
		// gives the worker thread time to finish, and the loop gives up after 500 × 10 ms, about 5
		// s.
		for (int i = 0; i < 500 && !fetched[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		server.stop(0);

		ArrayList<DataVerification> list = new ArrayList<>();
		for (String vendor : new String[] {"vendor-a", "vendor-b"}) {
			DataVerification data = new DataVerification();
			data.setVendorKey(vendor);
			data.setVendorUrl("https://" + vendor + ".test/verify.js");
			list.add(data);
		}
		System.out.println("setVerification: " + om.setVerification(list));

		om.createOmObject(new View(context));
		om.sessionStart();
		om.loaded(null);
		om.impression();
		om.sessionFinish();
		// Runs whatever the session calls posted, so their listener output is printed before the
		// test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
