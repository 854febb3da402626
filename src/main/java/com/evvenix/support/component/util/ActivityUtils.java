/*
 * Helpers that start activities from an Intent, a Class or a class-name string. They may pass
 * extras, may ask for a result with a request code, or may finish with a result. Null extras are
 * skipped, not attached, and no overload checks that the target exists except the String one,
 * which catches the class lookup.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens.
 */
public class ActivityUtils {

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/** Starts the screen of the named class with the given extras. */
	public static void startActivityByClassName(Context context, String className, Bundle params) {
		Intent intent = new Intent();
		// setClassName(Context, String) takes the package from the context, so the class must
		// belong to this app's package.
		intent.setClassName(context, className);
		if (params != null) {
			intent.putExtras(params);
		}
		context.startActivity(intent);
	}

	public static void next(Activity activity, Class<?> cls) {
		// Passes null extras, which the three-argument overload skips.
		next(activity, cls, null);
	}

	public static void next(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	/**
	 * The request code comes back in the caller's onActivityResult, which is how the answer is
	 * matched to this start.
	 */
	public static void next(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void next(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public static void next(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void setResultAndFinish(Activity activity, int resultCode, Bundle bundle) {
		activity.setResult(resultCode, new Intent().putExtras(bundle));
		activity.finish();
	}

	/** Opens the screen named by its full class name; an unknown name opens nothing. */
	public static void next(Activity activity, String className, Bundle extras) {
		try {
			// Class.forName needs the full name, for example a.b.FooActivity; a missing class is
			// logged, and no screen opens.
			next(activity, Class.forName(className), extras);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
