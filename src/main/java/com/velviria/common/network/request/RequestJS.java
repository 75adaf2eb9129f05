package com.velviria.common.network.request;

import android.content.Context;
import android.os.Message;

import com.velviria.common.network.parser.ParserJS;

// JS 파일 요청. 본문은 ParserJS 가 문자열로 읽는다.
public class RequestJS extends RequestNTCommon {
	
	public RequestJS(Context context, String url, Message message) {
		super(context, url, message, new ParserJS());
	}
}
