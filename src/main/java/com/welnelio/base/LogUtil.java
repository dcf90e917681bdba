/*
 * Thin wrapper over android.util.Log that writes each message under one tag at debug, info, error
 * or verbose level.
 */
package com.welnelio.base;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtil {
	private static final String TAG = "Exchange2";

	public static void debug(String msg) {
		// String.valueOf turns a null message into "null", so Log always gets a string.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
