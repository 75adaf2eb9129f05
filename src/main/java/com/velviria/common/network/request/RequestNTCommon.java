package com.velviria.common.network.request;

import android.content.Context;
import android.os.Message;

import com.velviria.common.network.parser.ParserNTCommonResponse;

/**
 * A GET request run by Nt: its URL, the parser that reads the body, and the listener told the
 * outcome. The Message is handed back to the listener as given.
 */
public abstract class RequestNTCommon {
	
	public enum CONNECTION {
		NETWORK_SUCCESS,
		NETWORK_FAIL
	}
	
	private final Context context;
	private final String url;
	private final Message message;
	private final ParserNTCommonResponse parser;
	private OnConnectionListener connectionListener;
	
	protected RequestNTCommon(Context context, String url, Message message, ParserNTCommonResponse parser) {
		this.context = context;
		this.url = url;
		this.message = message;
		this.parser = parser;
	}
	
	public Context getContext() {
		return context;
	}
	
	public String getUrl() {
		return url;
	}
	
	public Message getMessage() {
		return message;
	}
	
	public ParserNTCommonResponse getParser() {
		return parser;
	}
	
	public OnConnectionListener getConnectionListener() {
		return connectionListener;
	}
	
	public void setConnectionListener(OnConnectionListener listener) {
		this.connectionListener = listener;
	}
	
	public Object getResult() {
		return parser.getResult();
	}
}
