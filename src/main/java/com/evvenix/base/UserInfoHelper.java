package com.evvenix.base;

import android.text.TextUtils;

import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.bean.UserBean;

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

	/** The signed-in user as UserPrefs keeps it; its id and token are "" when no one is signed in. */
	public UserBean.UserMasterBean getUser() {
		UserBean.UserMasterBean user = new UserBean.UserMasterBean();
		user.setUser_id(getUserId());
		user.setToken(UserPrefs.getToken());
		user.setNickname(UserPrefs.getString("nickname"));
		return user;
	}
}
