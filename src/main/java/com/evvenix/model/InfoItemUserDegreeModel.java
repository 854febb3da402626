/*
 * Holds an item's vote answer: BaseModel's fields plus one UserDegreeData with the good, bad and
 * comment counts as strings, a close_comment value, and three booleans for what the current user
 * has done to the item.
 */
package com.evvenix.model;

/**
 * Answer of an item's votes, comment count and the user's own votes.
 */
public class InfoItemUserDegreeModel extends BaseModel {
	/**
	 * A single object, null until setData is called.
	 */
	private UserDegreeData data;

	public UserDegreeData getData() {
		return data;
	}

	public void setData(UserDegreeData data) {
		this.data = data;
	}

	/**
	 * Counts of an item and what the user did to it.
	 */
	public static class UserDegreeData {
		/**
		 * Counts are Strings, so showing or changing them by one needs parsing by the caller.
		 */
		private String good;
		private String bad;
		private String comment;
		/**
		 * Kept as a String; nothing here reads it as a flag.
		 */
		private String close_comment;
		/**
		 * These booleans default to false, so an answer that omits them reads as the user not
		 * having voted or saved.
		 */
		private boolean user_good;
		private boolean user_bad;
		private boolean user_fav;

		public String getGood() {
			return good;
		}

		public void setGood(String good) {
			this.good = good;
		}

		public String getBad() {
			return bad;
		}

		public void setBad(String bad) {
			this.bad = bad;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getClose_comment() {
			return close_comment;
		}

		public void setClose_comment(String close_comment) {
			this.close_comment = close_comment;
		}

		public boolean getUser_good() {
			return user_good;
		}

		public void setUser_good(boolean user_good) {
			this.user_good = user_good;
		}

		public boolean getUser_bad() {
			return user_bad;
		}

		public void setUser_bad(boolean user_bad) {
			this.user_bad = user_bad;
		}

		public boolean getUser_fav() {
			return user_fav;
		}

		public void setUser_fav(boolean user_fav) {
			this.user_fav = user_fav;
		}
	}
}
