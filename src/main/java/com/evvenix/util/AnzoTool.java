package com.evvenix.util;

import android.content.Context;

/**
 * Plain stand-in for the app's native string decoder: it hands the text back unchanged. The
 * assets we ship are our own plain data, so nothing is decoded here.
 */
public class AnzoTool {

	public static String decodeString(Context context, String text) {
		return text;
	}
}
