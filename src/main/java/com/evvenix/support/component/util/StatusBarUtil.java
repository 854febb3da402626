package com.evvenix.support.component.util;

import android.app.Activity;
import android.view.View;

/**
 * The status bar of a screen that was full screen.
 */
public class StatusBarUtil {

	/** Shows the status bar again after a full-screen video. */
	public static void restoreStatusBar(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
