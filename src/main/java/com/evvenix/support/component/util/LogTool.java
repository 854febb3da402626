package com.evvenix.support.component.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogTool {

	private static final String TAG = "evvenix";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
