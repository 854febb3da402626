package com.evvenix.support.component.util;

import android.content.Context;

/**
 * Facts of the device's screen.
 */
public class DeviceUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
