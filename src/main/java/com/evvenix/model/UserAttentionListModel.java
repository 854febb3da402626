/*
 * Wraps the followed users one level down: data is an AttentionData whose list reuses
 * UserFanListModel.UserItemModel, so a follow row and a fan row share one shape.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of the users that a user follows.
 */
public class UserAttentionListModel extends BaseModel {
	private AttentionData data;

	public AttentionData getData() {
		return data;
	}

	public void setData(AttentionData data) {
		this.data = data;
	}

	public static class AttentionData {
		/**
		 * Readers go through getData().getAttentionData(); either level may be null until set.
		 */
		private ArrayList<UserFanListModel.UserItemModel> attention_data;

		public ArrayList<UserFanListModel.UserItemModel> getAttentionData() {
			return attention_data;
		}

		public void setAttention_data(ArrayList<UserFanListModel.UserItemModel> attention_data) {
			this.attention_data = attention_data;
		}
	}
}
