package com.evvenix.util;

import android.app.Activity;

import com.evvenix.base.ThemeUtil;

/**
 * Applies the chosen day or night theme to the screen being created.
 */
public class ThemeManager {

	private static java.lang.ref.WeakReference<Activity> activityRef;

	private static android.content.Context appContext;

	public static void init(Activity a) {
		activityRef = new java.lang.ref.WeakReference<Activity>(a);
		appContext = a != null ? a.getApplicationContext() : appContext;
	}

	public static void applySettings() {
		int theme = ThemeUtil.isNight() ? ThemeUtil.nightTheme : ThemeUtil.lightTheme;
		Activity activity = activityRef != null ? activityRef.get() : null;
		if (activity != null && theme != 0) {
			activity.setTheme(theme);
		}
	}

	/** Told of a theme or display change, with the index of the menu page to rebuild. */
	public interface ThemeListener {
		void onMenuSelected(int index);
	}

	private static final String BADGE_PREFS = "badge";

	private static java.util.HashMap<String, ThemeListener> listeners = new java.util.HashMap<String, ThemeListener>();

	public static void register(String tag, ThemeListener listener) {
		listeners.put(tag, listener);
	}

	public static void applyTheme() {
		applySettings();
	}

	public static void applyTheme(Activity a) {
		init(a);
		applySettings();
	}

	public static void refresh() {
		applySettings();
	}

	public static boolean isNightMode() {
		return ThemeUtil.isNight();
	}

	public static void toggleNightMode() {
		appContext.getSharedPreferences(ThemeUtil.PREFS, android.content.Context.MODE_PRIVATE).edit()
				.putBoolean(ThemeUtil.KEY_NIGHT, !ThemeUtil.isNight()).commit();
	}

	/** Tells every registered listener to rebuild the menu page with this index. */
	public static void setChangeFlag(int index) {
		for (ThemeListener listener : new java.util.ArrayList<ThemeListener>(listeners.values())) {
			listener.onMenuSelected(index);
		}
	}

	/** Shows a badge on the view until clearBadge is called with the same key. */
	public static void showBadge(android.widget.TextView view, String text, String key) {
		Activity activity = activityRef != null ? activityRef.get() : null;
		if (activity.getSharedPreferences(BADGE_PREFS, android.content.Context.MODE_PRIVATE).getBoolean(key, false)) {
			return;
		}
		com.evvenix.widget.BadgeView badge = new com.evvenix.widget.BadgeView(activity, view);
		badge.setText(text);
		badge.show();
	}

	public static void clearBadge(String key) {
		appContext.getSharedPreferences(BADGE_PREFS, android.content.Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
	}

	/** Id of the screen whose menu last switched the theme, or -1. */
	private static int changedScreenId = -1;

	public static int getThemeId() {
		return ThemeUtil.isNight() ? ThemeUtil.nightTheme : ThemeUtil.lightTheme;
	}

	public static void applyTheme(int screenId) {
		changedScreenId = screenId;
	}

	/** 0 for the day theme, 1 for the night theme. */
	public static int getThemeIndex() {
		return ThemeUtil.isNight() ? 1 : 0;
	}

	public static void loadTheme(Activity a) {
		init(a);
	}

	/** The script a web page runs to take the chosen day or night colours. */
	public static String getThemeScriptUrl() {
		return ThemeUtil.isNight() ? com.evvenix.game.util.JSThemeUtil.getNightJSString()
				: com.evvenix.game.util.JSThemeUtil.getLightJSString();
	}
}
