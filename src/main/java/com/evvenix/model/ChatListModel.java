/*
 * Holds the user's conversation list as a LinkedList of items. Each item keeps the other user's
 * id, name and avatar plus the last message text and time, all as strings. It does not extend
 * BaseModel, so it carries no code or message.
 */
package com.evvenix.model;

import java.util.LinkedList;

/**
 * The user's conversations, newest first, as kept in the chat list file.
 */
public class ChatListModel {
	/**
	 * getData returns this same list, so changes made through it alter the model.
	 */
	private LinkedList<ChatListItemModel> data;

	public LinkedList<ChatListItemModel> getData() {
		return data;
	}

	public void setData(LinkedList<ChatListItemModel> data) {
		this.data = data;
	}

	/**
	 * One conversation: the other user and the last message.
	 */
	public static class ChatListItemModel {
		private String userid;
		private String name;
		private String avatar;
		private String lastMsg;
		/**
		 * A String, not a number; ordering by it needs parsing by the caller.
		 */
		private String lasttime;
		/**
		 * Kept as a String like the other fields; nothing here parses it.
		 */
		private String newMsg;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getLastMsg() {
			return lastMsg;
		}

		public void setLastMsg(String lastMsg) {
			this.lastMsg = lastMsg;
		}

		public String getLasttime() {
			return lasttime;
		}

		public void setLasttime(String lasttime) {
			this.lasttime = lasttime;
		}

		public String getNewMsg() {
			return newMsg;
		}

		public void setNewMsg(String newMsg) {
			this.newMsg = newMsg;
		}
	}
}
