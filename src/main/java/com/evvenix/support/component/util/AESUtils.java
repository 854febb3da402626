package com.evvenix.support.component.util;

/**
 * Plain stand-in for the app's AES string decoder: it hands the text back unchanged. The assets
 * we ship are our own plain data, so nothing is decoded here.
 */
public class AESUtils {

	public static String decrypt(String text) {
		return text;
	}
}
