/*
 * Screen width in pixels, and dp to px conversion.
 */
package com.evvenix.support.component.util;

import android.content.Context;

/**
 * Sizes of the screen.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// The 0.5 rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
