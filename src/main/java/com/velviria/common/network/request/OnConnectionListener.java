package com.velviria.common.network.request;

import android.content.Context;
import android.os.Message;

public interface OnConnectionListener {
	
	// 네트워크가 없을 때
	void onInternetNotSupport(Context context, RequestNTCommon element, Message message);
	
	// 요청이 끝났을 때. connection 이 NETWORK_SUCCESS 이면 element.getResult() 에 결과가 있다.
	void onConnection(Context context, RequestNTCommon.CONNECTION connection, RequestNTCommon element, Message message);
}
