package com.evvenix.game.prefs;

import android.content.Context;

import com.evvenix.game.databases.UserDBHelper;

/**
 * The signed-in user's values, kept by {@link UserDBHelper}; the names here are the ones the
 * screens call.
 */
public class UserPrefs extends UserDBHelper {

	public UserPrefs(Context context) {
		super(context);
	}

	/** Moves the user values of the old user table into the preferences, once. */
	public void load() {
		copyUserInfo();
	}

	public static String get(String key) {
		return getUserInfo(key);
	}

	public static String getString(String key) {
		return getUserInfo(key);
	}

	public static boolean put(String key, String value) {
		return setUserInfo(key, value);
	}

	public static boolean putString(String key, String value) {
		return setUserInfo(key, value);
	}

	public static boolean remove(String key) {
		return delete(key);
	}

	public static String getUserId() {
		return getUserID();
	}

	public static String getToken() {
		return getUserToken();
	}

	public static final String KEY_PHONE = USER_PHONE;

	public static final String BIND_MAIN_HERO = "BIND_main_hero";

	public String getValue(String key) {
		return get(key);
	}

	public boolean setValue(String key, String value) {
		return put(key, value);
	}
}
