package com.evvenix.model;

import java.util.List;

/**
 * The messages of one conversation, oldest first, as kept in its file.
 */
public class ChatMsgListModel {
	private List<ChatMsgEntity> data;

	public List<ChatMsgEntity> getData() {
		return data;
	}

	public void setData(List<ChatMsgEntity> data) {
		this.data = data;
	}

	/**
	 * One message; msgType true is a message received, false one sent.
	 */
	public static class ChatMsgEntity {
		private boolean msgType;
		private boolean send;	// false 为发送失败
		private String text;
		private String avatar;
		private String timestamp;	// 秒
		private String sendStatus;	// "1" 为发送中

		public boolean getMsgType() {
			return msgType;
		}

		public void setMsgType(boolean msgType) {
			this.msgType = msgType;
		}

		public boolean isSend() {
			return send;
		}

		public void setSend(boolean send) {
			this.send = send;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getSendStatus() {
			return sendStatus;
		}

		public void setSendStatus(String sendStatus) {
			this.sendStatus = sendStatus;
		}
	}
}
