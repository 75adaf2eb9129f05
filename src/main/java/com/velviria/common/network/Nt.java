/*
 * Runs a RequestNTCommon as a GET and reports the outcome on the given Handler. execute checks
 * connectivity first: with no connected network it posts onInternetNotSupport and returns, so the
 * request is not sent and no progress is shown. Otherwise it posts show, runs get on a new thread,
 * then posts hide followed by onConnection with the result. get gives NETWORK_SUCCESS only for
 * HTTP 200 with a parser that returns true. Each request's connection listener must be set before
 * execute, because it is called without a null check.
 */
package com.velviria.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.velviria.common.MzLog;
import com.velviria.common.network.request.RequestNTCommon;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a RequestNTCommon: a GET to its URL off the calling thread, the body read by its parser on
 * HTTP 200. The progress and connection listeners are called on the Handler given here.
 */
public class Nt {
	
	public interface OnProgressbarListener {
		void show();
		void hide();
	}
	
	private final Context context;
	private final Handler handler;
	private final boolean useCaches;
	private final boolean followRedirects;
	/**
	 * May stay null, and both posts then skip it. It is read when the posted code runs, not when
	 * execute is called.
	 */
	private OnProgressbarListener progressbarListener;
	
	public Nt(Context context, Handler handler, boolean useCaches, boolean followRedirects) {
		this.context = context;
		this.handler = handler;
		this.useCaches = useCaches;
		this.followRedirects = followRedirects;
	}
	
	public void setProgressbarListener(OnProgressbarListener listener) {
		this.progressbarListener = listener;
	}
	
	public void execute(final RequestNTCommon request) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is handled the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			MzLog.d("Nt no network : " + request.getUrl());
			handler.post(() -> request.getConnectionListener().onInternetNotSupport(request.getContext(), request, request.getMessage()));
			return;
		}
		// show is posted before the thread starts and hide only after get returns, so on a
		// single-thread handler show always runs first.
		handler.post(() -> {
			if (progressbarListener != null) {
				progressbarListener.show();
			}
		});
		new Thread(() -> {
			// The blocking connect and read happen on this worker thread, never on the handler's
			// thread.
			RequestNTCommon.CONNECTION connection = get(request);
			handler.post(() -> {
				if (progressbarListener != null) {
					progressbarListener.hide();
				}
				request.getConnectionListener().onConnection(request.getContext(), connection, request, request.getMessage());
			});
		}).start();
	}
	
	private RequestNTCommon.CONNECTION get(RequestNTCommon request) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setUseCaches(useCaches);
			conn.setInstanceFollowRedirects(followRedirects);
			// getResponseCode sends the request. With followRedirects false, a 3xx is returned as
			// it is and ends as NETWORK_FAIL.
			int code = conn.getResponseCode();
			MzLog.d("Nt " + code + " : " + request.getUrl());
			if (code == HttpURLConnection.HTTP_OK) {
				// The stream is closed here, before disconnect runs in finally.
				try (InputStream input = conn.getInputStream()) {
					// A 200 whose parser returns false falls through to NETWORK_FAIL.
					if (request.getParser().doParser(request.getContext(), input)) {
						return RequestNTCommon.CONNECTION.NETWORK_SUCCESS;
					}
				}
			}
		} catch (IOException e) {
			// Only IOException is caught, which includes MalformedURLException from new URL.
			// Runtime exceptions from the parser leave the thread uncaught.
			MzLog.d("Nt fail : " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return RequestNTCommon.CONNECTION.NETWORK_FAIL;
	}
}
