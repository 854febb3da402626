package com.evvenix.util;

import android.app.Activity;

import com.evvenix.base.ThemeUtil;

/**
 * Applies the chosen day or night theme to the screen being created.
 */
public class ThemeManager {

	private static Activity activity;

	public static void init(Activity a) {
		activity = a;
	}

	public static void applySettings() {
		int theme = ThemeUtil.isNight() ? ThemeUtil.nightTheme : ThemeUtil.lightTheme;
		if (activity != null && theme != 0) {
			activity.setTheme(theme);
		}
	}

	/** Id of the screen whose menu last switched the theme, or -1. */
	private static int changedScreenId = -1;

	public static int getThemeId() {
		return ThemeUtil.isNight() ? ThemeUtil.nightTheme : ThemeUtil.lightTheme;
	}

	public static boolean isNightMode() {
		return ThemeUtil.isNight();
	}

	public static void toggleNightMode() {
		if (activity != null) {
			activity.getSharedPreferences(ThemeUtil.PREFS, Activity.MODE_PRIVATE).edit()
					.putBoolean(ThemeUtil.KEY_NIGHT, !ThemeUtil.isNight()).commit();
		}
	}

	public static void applyTheme(int screenId) {
		changedScreenId = screenId;
	}
}
