package com.evvenix.util;

import android.content.Context;

/**
 * Plain stand-in for the app's string coder: it hands the text back unchanged. The data we ship
 * holds plain text, so nothing is encoded or decoded here.
 */
public class AnzoTool {

	public static String decodeString(Context context, String text) {
		return text;
	}

	public static String encodeString(Context context, String text) {
		return text;
	}
}
