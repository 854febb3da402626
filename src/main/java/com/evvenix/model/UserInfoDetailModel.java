/*
 * Holds one user's card in data: identity, profile text, place, fan and follow counts, and whether
 * the current user already follows this one. The types are mixed: sex, fans and attentions are
 * ints that read 0 when never set, while age, user_ver and paid_attention are strings.
 */
package com.evvenix.model;

/**
 * Answer of a user card.
 */
public class UserInfoDetailModel extends BaseModel {
	private UserInfoDetailMasterModel data;

	public UserInfoDetailMasterModel getData() {
		return data;
	}

	public void setData(UserInfoDetailMasterModel data) {
		this.data = data;
	}

	/**
	 * A user's card.
	 */
	public static class UserInfoDetailMasterModel {
		private String userid;
		private String nickname;
		private String avatar;
		private int sex;	// 1 男，2 女
		private String signature;
		private String qq;
		/**
		 * Birth and age are separate fields; nothing here derives one from the other.
		 */
		private String birth;
		/**
		 * Age is a string, unlike the int counts below, so code that compares or sorts by age must
		 * parse it first.
		 */
		private String age;
		private String constellation;
		private String city;
		/**
		 * The location is kept as one string; its format is not fixed by this class.
		 */
		private String gps;
		/**
		 * The card stays as raw JSON text; whoever shows it must parse it.
		 */
		private String card;	// 游戏角色卡片 JSON
		private String created;
		private String user_ver;
		/**
		 * Both counts are ints, so a count missing from the answer reads as 0 rather than as
		 * unknown.
		 */
		private int fans;
		private int attentions;
		/**
		 * Because this is a string, test it with "1".equals(...); that way a null value counts as
		 * not followed and causes no null pointer.
		 */
		private String paid_attention;	// "1" 为已关注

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

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getBirth() {
			return birth;
		}

		public void setBirth(String birth) {
			this.birth = birth;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getConstellation() {
			return constellation;
		}

		public void setConstellation(String constellation) {
			this.constellation = constellation;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getGps() {
			return gps;
		}

		public void setGps(String gps) {
			this.gps = gps;
		}

		public String getCard() {
			return card;
		}

		public void setCard(String card) {
			this.card = card;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getUser_ver() {
			return user_ver;
		}

		public void setUser_ver(String user_ver) {
			this.user_ver = user_ver;
		}

		public int getFans() {
			return fans;
		}

		public void setFans(int fans) {
			this.fans = fans;
		}

		public int getAttentions() {
			return attentions;
		}

		public void setAttentions(int attentions) {
			this.attentions = attentions;
		}

		public String getPaid_attention() {
			return paid_attention;
		}

		public void setPaid_attention(String paid_attention) {
			this.paid_attention = paid_attention;
		}
	}
}
