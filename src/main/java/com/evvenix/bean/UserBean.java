/*
 * Holds the user fields the app keeps for the signed-in user. UserMasterBean carries the id, token
 * and nickname through plain getters and setters, with no checks.
 */
package com.evvenix.bean;

/**
 * A user as the rest service knows it.
 */
public class UserBean extends BaseBean {

	public static class UserMasterBean {
		private String user_id;
		private String token;
		private String nickname;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
