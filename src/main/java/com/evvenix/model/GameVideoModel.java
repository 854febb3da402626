/*
 * Holds one page of videos: BaseModel's fields plus a list of GameVideoMasterModel entries. Only
 * the entry class is Serializable, so single videos can be written out while the answer class
 * cannot.
 */
package com.evvenix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of one page of videos: an album's videos or the game video list.
 */
public class GameVideoModel extends BaseModel {
	/**
	 * Null until setData is called.
	 */
	private ArrayList<GameVideoMasterModel> data;

	public ArrayList<GameVideoMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<GameVideoMasterModel> data) {
		this.data = data;
	}

	/**
	 * One video; also what the offline manager keeps of a downloaded video.
	 */
	public static class GameVideoMasterModel implements Serializable {
		/**
		 * Serializable with a default serialVersionUID, which Java computes from the class's
		 * shape. Adding, removing or renaming fields changes it, so objects written before the
		 * change fail to read back.
		 */
		private String item_id;
		private String title;
		private String desc;
		private String published;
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
	}
}
