/*
 * Holds one page of a catalogue's items: BaseModel's fields plus InfoItemMasterModel entries with
 * id, title, description, publish time, picture and video urls and a recommend value.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of a catalogue's items.
 */
public class InfoItemModel extends BaseModel {
	/**
	 * Null until setData is called.
	 */
	private ArrayList<InfoItemMasterModel> data;

	public ArrayList<InfoItemMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<InfoItemMasterModel> data) {
		this.data = data;
	}

	/**
	 * One item of a list.
	 */
	public static class InfoItemMasterModel {
		private String id;
		private String title;
		private String desc;
		/**
		 * A String; any date shown or sorted must be parsed by the caller.
		 */
		private String published;
		private String pic_url;
		private String video_url;
		/**
		 * The only int here: an absent value reads 0, not null, so a caller cannot tell it from an
		 * explicit 0.
		 */
		private int recommend;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public String getPublished() {
			return published;
		}

		public void setPublished(String published) {
			this.published = published;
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

		public int getRecommend() {
			return recommend;
		}

		public void setRecommend(int recommend) {
			this.recommend = recommend;
		}
	}
}
