/*
 * Holds one page of the user's favourite items: BaseModel's fields plus entries with each item's
 * id, title, description, time, picture url and video url.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of the user's favourite items.
 */
public class MyFavItemModel extends BaseModel {
	/**
	 * Null until setData is called.
	 */
	private ArrayList<MyFavItemMasterModel> data;

	public ArrayList<MyFavItemMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<MyFavItemMasterModel> data) {
		this.data = data;
	}

	/**
	 * One favourite item.
	 */
	public static class MyFavItemMasterModel {
		/**
		 * The favourite item's id, not an id of the favourite record itself.
		 */
		private String item_id;
		private String title;
		private String desc;
		/**
		 * A String; any date shown or sorted must be parsed by the caller.
		 */
		private String created;
		private String pic_url;
		private String video_url;

		public String getItem_id() {
			return item_id;
		}

		public void setItem_id(String item_id) {
			this.item_id = item_id;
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

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public String getVideo_url() {
			return video_url;
		}

		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}
	}
}
