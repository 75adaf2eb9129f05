/*
 * Tests OMCommon through AdOM, which records each listener callback as text and returns a session
 * the test can swap out. Before each test a fresh local server serves /omsdk.js with JS and
 * /empty.js with an empty 200, and OMID_JS_URL is reset to /omsdk.js. Calls that reach the OM SDK
 * are read back from the log lines it writes under Omid.TAG.
 */
package com.velviria.common.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.iab.omid.library.cjnet.Omid;
import com.iab.omid.library.cjnet.adsession.AdSession;
import com.iab.omid.library.cjnet.adsession.media.VastProperties;
import com.sun.net.httpserver.HttpServer;
import com.velviria.common.network.data.DataVerification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OMCommonTest {

	static final String JS = "var omid = 'stand-in';";

	static class AdOM extends OMCommon {
		/**
		 * Set to null in a test to model a subclass that has no session.
		 */
		AdSession session = new AdSession();
		/**
		 * Entries read "request N", "start N" or "finish N". The assertions expect 0 on success
		 * and 1 on failure.
		 */
		final List<String> heard = new ArrayList<>();

		AdOM(Context context) {
			super(context);
			setRequestListener(param -> heard.add("request " + param));
			setSessionListener(new SessionListener() {
				public void onStart(int param) { heard.add("start " + param); }
				public void onFinish(int param) { heard.add("finish " + param); }
			});
		}

		@Override
		protected AdSession getAdSession(View adView) {
			return session;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String base;

	@Before
	public void serveJs() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/omsdk.js", exchange -> {
			byte[] body = JS.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/empty.js", exchange -> {
			// A length of -1 sends no body, so the parser gets an empty stream, which the tests
			// expect to count as a failure.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The URL is static and one test changes it, so it is reset before each test.
		OMCommon.OMID_JS_URL = base + "/omsdk.js";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// Runs the main looper until the listeners have heard count values.
	private static List<String> await(AdOM om, int count) throws InterruptedException {
		// Stops after 500 × 10 ms even if fewer entries arrive, so the assertion shows what was
		// heard instead of the test hanging.
		for (int i = 0; i < 500 && om.heard.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return om.heard;
	}

	private static DataVerification entry(String key, String url) {
		DataVerification data = new DataVerification();
		data.setVendorKey(key);
		data.setVendorUrl(url);
		data.setVendorParams("{}");
		return data;
	}

	private static ArrayList<DataVerification> list(DataVerification... entries) {
		return new ArrayList<>(List.of(entries));
	}

	private static List<String> sdkCalls() {
		// Each call into the OM SDK logs its name under this tag, so the messages give the order
		// of calls. They accumulate through the whole test.
		return ShadowLog.getLogsForTag(Omid.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void requestFetchesTheJs() throws Exception {
		AdOM om = new AdOM(context);
		om.request();
		assertEquals(List.of("request 0"), await(om, 1));
		assertEquals(JS, OMCommon.OMID_JS_SERVICE_CONTENT);
	}

	@Test
	public void requestFailsOnHttpErrorEmptyBodyNoNetworkOrNoContext() throws Exception {
		// Four failure causes are each expected to report 1: a 404, an empty body, no active
		// network and a null context.
		OMCommon.OMID_JS_URL = base + "/missing.js";
		AdOM notFound = new AdOM(context);
		notFound.request();
		assertEquals(List.of("request 1"), await(notFound, 1));

		OMCommon.OMID_JS_URL = base + "/empty.js";
		AdOM empty = new AdOM(context);
		empty.request();
		assertEquals(List.of("request 1"), await(empty, 1));

		OMCommon.OMID_JS_URL = base + "/omsdk.js";
		// The network stays off for the rest of this test, so the null-context case also runs
		// offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AdOM offline = new AdOM(context);
		offline.request();
		assertEquals(List.of("request 1"), await(offline, 1));

		AdOM noContext = new AdOM(null);
		noContext.request();
		assertEquals(List.of("request 1"), await(noContext, 1));
		// After only failed requests, the shared JS content is expected to be empty.
		assertEquals("", OMCommon.OMID_JS_SERVICE_CONTENT);
	}

	@Test
	public void setVerificationMakesAResourceOfEachEntry() {
		AdOM om = new AdOM(context);
		assertTrue(om.setVerification(list(entry("a", "https://a.test/v.js"), entry("b", "https://b.test/v.js"))));
		assertEquals(2, om.verificationScriptResources.size());
	}

	@Test
	public void setVerificationFailsOnABadEntryOrNoList() {
		AdOM om = new AdOM(context);
		// The bad URL fails the call, but the first entry's resource is kept, so the result is
		// false with size 1.
		assertFalse(om.setVerification(list(entry("a", "https://a.test/v.js"), entry("b", "not a url"))));
		assertEquals(1, om.verificationScriptResources.size());

		AdOM refused = new AdOM(context);
		// An empty vendor key makes resource creation throw. The expected false shows that the
		// exception does not escape setVerification and that nothing is added.
		assertFalse(refused.setVerification(list(entry("", "https://a.test/v.js"))));
		assertEquals(0, refused.verificationScriptResources.size());

		assertFalse(om.setVerification(null));
		assertFalse(om.setVerification(new ArrayList<>()));
	}

	@Test
	public void sessionStartsOnceThenFinishes() throws Exception {
		AdOM om = new AdOM(context);
		om.request();
		await(om, 1);
		om.createOmObject(new View(context));
		om.sessionStart();
		// The second start is expected to add nothing, so only one "start 0" is heard.
		om.sessionStart();
		om.sessionFinish();
		assertEquals(List.of("request 0", "start 0", "finish 0"), await(om, 3));
	}

	@Test
	public void sessionStartFailsWithoutASession() throws Exception {
		AdOM om = new AdOM(context);
		// With no session, sessionStart is expected to report "start 1".
		om.session = null;
		om.request();
		await(om, 1);
		om.createOmObject(new View(context));
		om.sessionStart();
		assertEquals(List.of("request 0", "start 1"), await(om, 2));
	}

	@Test
	public void eventsReachTheSdkOnlyOnceASessionExists() {
		AdOM om = new AdOM(context);
		// Before createOmObject, these calls must not reach the SDK.
		om.impression();
		om.loaded(null);
		assertFalse(sdkCalls().contains("impressionOccurred"));
		assertFalse(sdkCalls().contains("loaded"));

		om.createOmObject(new View(context));
		om.loaded(new VastProperties());
		om.loaded(null);
		om.impression();
		List<String> calls = sdkCalls();
		// Checks only the last three calls, because createOmObject also logs its own calls. A
		// VastProperties argument maps to loaded(VastProperties) and null maps to plain loaded().
		assertEquals(List.of("loaded with VastProperties", "loaded", "impressionOccurred"), calls.subList(calls.size() - 3, calls.size()));
	}
}
