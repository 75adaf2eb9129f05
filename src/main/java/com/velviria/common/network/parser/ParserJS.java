/*
 * Reads a whole response stream into one string and exposes it as the parse result.
 */
package com.velviria.common.network.parser;

import android.content.Context;

import java.io.InputStream;

public class ParserJS extends ParserNTCommonResponse {
	
	private String objData = null;
	
	public ParserJS() {
		super();
	}	
	
	@Override
	public boolean doParser(Context context, InputStream input) {
		// Resetting first means a null or empty body yields an empty result; success is returned
		// either way.
		objData = "";
		String tmp = ParserNTCommon.convertStreamToString(input);
		if(tmp != null && !"".equals(tmp)) {
			objData = tmp;
		}
		return true;
	}

	@Override
	public String getResult() {
		return objData;
	}

}
