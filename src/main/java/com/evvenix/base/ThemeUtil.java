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

	/** The colour that the theme attribute attr holds in the context's theme. */
	public static int getTextColor(Context context, int attr) {
		android.util.TypedValue value = new android.util.TypedValue();
		context.getTheme().resolveAttribute(attr, value, true);
		return value.data;
	}

	/** Colours the text with the theme attribute attr of the view's screen; value is scratch. */
	public static void setTextColor(int attr, android.util.TypedValue value, android.widget.TextView view) {
		view.getContext().getTheme().resolveAttribute(attr, value, true);
		view.setTextColor(value.data);
	}

	/** Colours the background with the theme attribute attr of the view's screen. */
	public static void setBackGroundColor(int attr, android.util.TypedValue value, android.view.View view) {
		view.getContext().getTheme().resolveAttribute(attr, value, true);
		view.setBackgroundColor(value.data);
	}
}
