package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the next screen.
 */
public class ActivityUtils {

	public static void next(Activity activity, Class<?> cls) {
		next(activity, cls, null);
	}

	public static void next(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	public static void next(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void next(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/** Opens the screen named by its full class name; an unknown name opens nothing. */
	public static void next(Activity activity, String className, Bundle extras) {
		try {
			next(activity, Class.forName(className), extras);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
