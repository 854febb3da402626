package com.evvenix.support.component.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class UiUtils {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
