package com.velviria.common;

import android.util.Log;

public class MzLog {
	
	// 로그 출력 여부. 켜져 있을 때만 android.util.Log 로 쓴다.
	public static boolean ISLOG = false;
	
	private static final String TAG = "MzLog";
	
	public static void d(String msg) {
		if (ISLOG) {
			Log.d(TAG, msg);
		}
	}
}
