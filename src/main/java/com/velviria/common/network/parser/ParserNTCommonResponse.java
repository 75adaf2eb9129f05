package com.velviria.common.network.parser;

import android.content.Context;

import java.io.InputStream;

/**
 * Base of the parsers that read a response body. Nt hands the body to doParser and the request
 * gives getResult to its listener.
 */
public abstract class ParserNTCommonResponse {
	
	public abstract boolean doParser(Context context, InputStream input);
	
	public abstract Object getResult();
}
