/*
 * Nests a fan page one level down, so readers go through getData().getFanData(), and either level
 * may be null until set; its UserItemModel is also the row type of the follow list in
 * UserAttentionListModel.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of a user's fans.
 */
public class UserFanListModel extends BaseModel {
	private FanData data;

	public FanData getData() {
		return data;
	}

	public void setData(FanData data) {
		this.data = data;
	}

	public static class FanData {
		private ArrayList<UserItemModel> fan_data;

		public ArrayList<UserItemModel> getFanData() {
			return fan_data;
		}

		public void setFan_data(ArrayList<UserItemModel> fan_data) {
			this.fan_data = fan_data;
		}
	}

	/**
	 * One user of a fan or follow list.
	 */
	public static class UserItemModel {
		/**
		 * The user id is a string here, as in the other user answers.
		 */
		private String userid;
		private String nickname;
		private String avatar;
		/**
		 * As an int field it defaults to 0 when never set, which matches neither of the two listed
		 * values, so a reader needs a fallback for it.
		 */
		private int sex;	// 1 男，2 女
		private String signature;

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

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}
	}
}
