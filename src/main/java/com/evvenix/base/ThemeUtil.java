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

	/** Colours the text with the colour the theme attribute attr holds. */
	public static void setTextColor(int attr, android.widget.TextView view) {
		setTextColor(attr, new android.util.TypedValue(), view);
	}

	public static void setTextColor(int attr, android.util.TypedValue value, android.widget.TextView view) {
		view.getContext().getTheme().resolveAttribute(attr, value, true);
		view.setTextColor(value.data);
	}

	/** Paints the background with the colour the theme attribute attr holds. */
	public static void setBackGroundColor(int attr, android.view.View view) {
		setBackGroundColor(attr, new android.util.TypedValue(), view);
	}

	public static void setBackGroundColor(int attr, android.util.TypedValue value, android.view.View view) {
		view.getContext().getTheme().resolveAttribute(attr, value, true);
		view.setBackgroundColor(value.data);
	}

	/** Sets the background to the drawable (or colour) the theme attribute attr holds. */
	public static void setBackGroundResource(int attr, android.util.TypedValue value, android.view.View view) {
		view.getContext().getTheme().resolveAttribute(attr, value, true);
		if (value.resourceId != 0) {
			view.setBackgroundResource(value.resourceId);
		} else {
			view.setBackgroundColor(value.data);
		}
	}

	/** The colour that the theme attribute attr holds in the context's theme. */
	public static int getTextColor(Context context, int attr) {
		android.util.TypedValue value = new android.util.TypedValue();
		context.getTheme().resolveAttribute(attr, value, true);
		return value.data;
	}

	/** Gives the view the drawable that the theme attribute attr of its screen names. */
	public static void setBackGroundResource(int attr, android.view.View view) {
		android.util.TypedValue value = new android.util.TypedValue();
		view.getContext().getTheme().resolveAttribute(attr, value, true);
		view.setBackgroundResource(value.resourceId);
	}
}
