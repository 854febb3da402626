package com.evvenix.base;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.game.prefs.UserPrefs;

/**
 * Whether a user is signed in: a stored, non-empty user id means signed in
 * (getUserId gives "" when none is stored).
 */
public class AccountManager {

	private static boolean loggedIn;

	/** Reads the login state again from the user store. */
	public static void refreshLoginState(Context context) {
		loggedIn = !TextUtils.isEmpty(UserPrefs.getUserId());
	}

	public static boolean isLoggedIn(Context context) {
		refreshLoginState(context);
		return loggedIn;
	}

	public boolean isGuest() {
		return !isLoggedIn(null);
	}
}
