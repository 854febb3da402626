/*
 * Wraps a single notification summary in the shared base response. The nested holder keeps four
 * strings: comments on items, comments on companions, and comments on the user's own play and show
 * posts. Each is read and written through plain accessors, and any may be null until set.
 */
package com.evvenix.model;

/**
 * 我的信息
 */
public class MyNotificationModel extends BaseModel{
	private MyNotificationMasterModel data;

	public MyNotificationMasterModel getData() {
		return data;
	}

	public void setData(MyNotificationMasterModel data) {
		this.data = data;
	}

	/**
	 * Static nested, so instances exist apart from the outer model and can be created on their
	 * own.
	 */
	public static class MyNotificationMasterModel{
		private String commentMeItem;//物品评论信息
		private String commentMeCompanion;//伙伴评论
		private String commentMeUserPlay;//我的评论（玩法）
		private String commentMeUserShow;//我的评论（晒果）
		public String getCommentMeItem() {
			return commentMeItem;
		}
		public void setCommentMeItem(String commentMeItem) {
			this.commentMeItem = commentMeItem;
		}
		public String getCommentMeCompanion() {
			return commentMeCompanion;
		}
		public void setCommentMeCompanion(String commentMeCompanion) {
			this.commentMeCompanion = commentMeCompanion;
		}
		public String getCommentMeUserPlay() {
			return commentMeUserPlay;
		}
		public void setCommentMeUserPlay(String commentMeUserPlay) {
			this.commentMeUserPlay = commentMeUserPlay;
		}
		public String getCommentMeUserShow() {
			return commentMeUserShow;
		}
		public void setCommentMeUserShow(String commentMeUserShow) {
			this.commentMeUserShow = commentMeUserShow;
		}
	}
}
