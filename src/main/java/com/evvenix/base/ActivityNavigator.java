/*
 * Starts the given screen class from an activity with a plain explicit intent, without extras or
 * flags.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens.
 */
public class ActivityNavigator {

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}
}
