/*
 * Holds one page of replies to the user's comments: BaseModel's fields plus MentionMasterModel
 * entries. Each entry keeps who replied, the reply text and, in my_content, the user's own comment
 * that was answered. It also keeps the item by id, type and title, and a follow state for the
 * replier. match_id, teams and attention_state are declared after the first accessors but behave
 * like the other fields.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of replies to the user's comments.
 */
public class MentionModel extends BaseModel {
	/**
	 * Null until setData is called.
	 */
	private ArrayList<MentionMasterModel> data;

	public ArrayList<MentionMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<MentionMasterModel> data) {
		this.data = data;
	}

	/**
	 * A reply to one of the user's comments; my_content is the comment answered.
	 */
	public static class MentionMasterModel {
		private String id;
		/**
		 * item_id together with item_type picks out the item both comments belong to.
		 */
		private String item_id;
		private String item_type;
		/**
		 * The replier's id; nickname and user_avatar are copies kept for display.
		 */
		private String user_id;
		private String nickname;
		private String user_avatar;
		private String title;
		/**
		 * The reply text, while my_content holds the user's earlier comment it answers.
		 */
		private String content;
		private String my_content;
		/**
		 * A String; any date shown must be parsed by the caller.
		 */
		private String created;
		private String live_url;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getItem_id() {
			return item_id;
		}

		public void setItem_id(String item_id) {
			this.item_id = item_id;
		}

		public String getItem_type() {
			return item_type;
		}

		public void setItem_type(String item_type) {
			this.item_type = item_type;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getUser_avatar() {
			return user_avatar;
		}

		public void setUser_avatar(String user_avatar) {
			this.user_avatar = user_avatar;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getMy_content() {
			return my_content;
		}

		public void setMy_content(String my_content) {
			this.my_content = my_content;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getLive_url() {
			return live_url;
		}

		public void setLive_url(String live_url) {
			this.live_url = live_url;
		}

		private String match_id;
		/**
		 * Stays null unless setTeams is called, so readers should allow for a missing list.
		 */
		private ArrayList<String> teams;
		/**
		 * An int, so an answer without it reads 0, which is not the followed value.
		 */
		private int attention_state;	// 1 为已关注该用户

		public String getMatch_id() {
			return match_id;
		}

		public void setMatch_id(String match_id) {
			this.match_id = match_id;
		}

		public ArrayList<String> getTeams() {
			return teams;
		}

		public void setTeams(ArrayList<String> teams) {
			this.teams = teams;
		}

		public int getAttention_state() {
			return attention_state;
		}

		public void setAttention_state(int attention_state) {
			this.attention_state = attention_state;
		}
	}
}
