package com.evvenix.base;

import android.text.TextUtils;

import com.evvenix.game.prefs.UserPrefs;

/**
 * The signed-in user, as UserPrefs keeps it.
 */
public class UserInfoHelper {

	/** The user's id, or "" when no one is signed in. */
	public String getUserId() {
		String userId = UserPrefs.getUserId();
		return userId == null ? "" : userId;
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(getUserId());
	}
}
