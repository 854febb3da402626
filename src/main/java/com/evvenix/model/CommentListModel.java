/*
 * Holds one page of the user's own comments: BaseModel's fields plus a list of CommentModel
 * entries, each pairing the comment's text and time with the item it was made on. Inside this
 * class, CommentModel means the nested class. Elsewhere in the package it means the top-level
 * com.evvenix.model.CommentModel answer, so code must name CommentListModel.CommentModel to get
 * this one.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of the user's own comments, as the comment list reads it.
 */
public class CommentListModel extends BaseModel {
	/**
	 * Null until setData is called.
	 */
	private ArrayList<CommentModel> data;

	public ArrayList<CommentModel> getData() {
		return data;
	}

	public void setData(ArrayList<CommentModel> data) {
		this.data = data;
	}

	/**
	 * One of the user's comments and the item it was made on.
	 */
	public static class CommentModel {
		private String id;
		/**
		 * item_id together with item_type picks out the item the comment was made on.
		 */
		private String item_id;
		private String item_type;
		private String match_id;
		private String title;
		private String live_url;
		/**
		 * Stays null unless setTeams is called, so readers should allow for a missing list.
		 */
		private ArrayList<String> teams;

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

		public String getMatch_id() {
			return match_id;
		}

		public void setMatch_id(String match_id) {
			this.match_id = match_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLive_url() {
			return live_url;
		}

		public void setLive_url(String live_url) {
			this.live_url = live_url;
		}

		public ArrayList<String> getTeams() {
			return teams;
		}

		public void setTeams(ArrayList<String> teams) {
			this.teams = teams;
		}
	
		/**
		 * Declared after the accessors above; the place of a field has no effect on how the model
		 * stores or returns it.
		 */
		private String content;
		private String created;	// 秒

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
	}
}
