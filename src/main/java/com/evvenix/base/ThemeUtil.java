package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The day and night themes of the app, and which one is chosen.
 */
public class ThemeUtil {

	public static final String PREFS = "theme";

	public static final String KEY_NIGHT = "night";

	public static int lightTheme;

	public static int nightTheme;

	private static SharedPreferences prefs;

	public static void init(Context context, int light, int night) {
		lightTheme = light;
		nightTheme = night;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isNight() {
		return prefs != null && prefs.getBoolean(KEY_NIGHT, false);
	}

	/** Colours the background with the theme attribute attr of the view's screen. */
	public static void setBackGroundColor(int attr, android.view.View view) {
		android.util.TypedValue value = new android.util.TypedValue();
		view.getContext().getTheme().resolveAttribute(attr, value, true);
		view.setBackgroundColor(value.data);
	}

	/** Gives the view the drawable that the theme attribute attr of its screen names. */
	public static void setBackGroundResource(int attr, android.view.View view) {
		android.util.TypedValue value = new android.util.TypedValue();
		view.getContext().getTheme().resolveAttribute(attr, value, true);
		view.setBackgroundResource(value.resourceId);
	}
}
