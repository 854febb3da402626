package com.evvenix.support.component.html;

/**
 * Text checks used by the query code.
 */
public class TextUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
