/*
 * Holds one page of comments: BaseModel's fields plus a list of CommentMasterModel entries. Each
 * entry keeps the commenter, the text, a creation time, a count kept in good, and the item it
 * belongs to. It can also hold, in to, a ReplayModel with the nickname and text of the comment it
 * answers. The class shares its name with CommentListModel.CommentModel, so imports must pick the
 * right one.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of comments, newest first.
 */
public class CommentModel extends BaseModel {
	/**
	 * Null until setData is called.
	 */
	private ArrayList<CommentMasterModel> data;

	public ArrayList<CommentMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<CommentMasterModel> data) {
		this.data = data;
	}

	/**
	 * One comment; to is the comment it answers.
	 */
	public static class CommentMasterModel {
		private String id;
		private String item_id;
		/**
		 * item_id together with item_type picks out the item the comment belongs to.
		 */
		private String item_type;
		/**
		 * The commenter's id; nickname and user_avatar are copies kept for display.
		 */
		private String user_id;
		private String nickname;
		private String user_avatar;
		private String content;
		/**
		 * A String; any date shown or compared must be parsed by the caller.
		 */
		private String created;
		/**
		 * A String, not a number, so a count shown or incremented must be parsed by the caller.
		 */
		private String good;
		private String title;
		private String desc;
		private String live_url;
		/**
		 * Starts null, so code reading getTo should expect entries that answer no other comment.
		 */
		private ReplayModel to;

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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getGood() {
			return good;
		}

		public void setGood(String good) {
			this.good = good;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getLive_url() {
			return live_url;
		}

		public void setLive_url(String live_url) {
			this.live_url = live_url;
		}

		public ReplayModel getTo() {
			return to;
		}

		public void setTo(ReplayModel to) {
			this.to = to;
		}
	}

	/**
	 * The comment that a reply answers.
	 */
	public static class ReplayModel {
		/**
		 * Only the nickname and text of the answered comment are kept, not its id.
		 */
		private String nickname;
		private String content;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
