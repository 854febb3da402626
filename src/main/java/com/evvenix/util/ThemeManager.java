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

	public static void loadTheme(Activity a) {
		init(a);
	}

	public static int getThemeId() {
		return ThemeUtil.isNight() ? ThemeUtil.nightTheme : ThemeUtil.lightTheme;
	}

	/** The script a web page runs to take the chosen day or night colours. */
	public static String getThemeScriptUrl() {
		return ThemeUtil.isNight() ? com.evvenix.game.util.JSThemeUtil.getNightJSString()
				: com.evvenix.game.util.JSThemeUtil.getLightJSString();
	}
}
