package com.evvenix.model;

/**
 * Answer of a login: 200 with the account, 702 for a wrong name or password.
 */
public class LoginModel extends BaseModel {
	private LoginMasterModel data;

	public LoginMasterModel getData() {
		return data;
	}

	public void setData(LoginMasterModel data) {
		this.data = data;
	}

	/**
	 * The signed-in account.
	 */
	public static class LoginMasterModel {
		private String userid;
		private String nickname;
		private String token;
		private String avatar;
		private String phone;
		private int sex;	// 1 男，2 女
		private String privilege;
		private String smax;
		private String reject_stranger_msg;
		private String created;
		private GameDataModel user_dnf_info;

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

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getPrivilege() {
			return privilege;
		}

		public void setPrivilege(String privilege) {
			this.privilege = privilege;
		}

		public String getSmax() {
			return smax;
		}

		public void setSmax(String smax) {
			this.smax = smax;
		}

		public String getReject_stranger_msg() {
			return reject_stranger_msg;
		}

		public void setReject_stranger_msg(String reject_stranger_msg) {
			this.reject_stranger_msg = reject_stranger_msg;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public GameDataModel getUser_dnf_info() {
			return user_dnf_info;
		}

		public void setUser_dnf_info(GameDataModel user_dnf_info) {
			this.user_dnf_info = user_dnf_info;
		}
	}
}
