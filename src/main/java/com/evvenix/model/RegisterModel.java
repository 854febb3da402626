/*
 * Holds a registration answer: on top of what BaseModel carries, it has a text message and, in
 * data, the new account's id, nickname, token and creation time.
 */
package com.evvenix.model;

/**
 * Answer of a registration.
 */
public class RegisterModel extends BaseModel {
	private String message;
	private RegisterMasterModel data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public RegisterMasterModel getData() {
		return data;
	}

	public void setData(RegisterMasterModel data) {
		this.data = data;
	}

	/**
	 * The new account.
	 */
	public static class RegisterMasterModel {
		/**
		 * All four account fields, created included, are plain strings, so a reader that needs a
		 * date or a number from them must parse it.
		 */
		private String userid;
		private String nickname;
		/**
		 * The token is kept exactly as set; nothing in this class stores or checks it.
		 */
		private String token;
		private String created;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}
	}
}
