package com.evvenix.base;

import android.content.Context;

import com.evvenix.game.prefs.UserPrefs;

/**
 * Whether a user is signed in: a stored user id means signed in.
 */
public class AccountManager {

	private static boolean loggedIn;

	/** Reads the login state again from the user store. */
	public static void refreshLoginState(Context context) {
		loggedIn = UserPrefs.getUserId() != null;
	}

	public static boolean isLoggedIn(Context context) {
		refreshLoginState(context);
		return loggedIn;
	}

	public boolean isGuest() {
		return !isLoggedIn(null);
	}
}
