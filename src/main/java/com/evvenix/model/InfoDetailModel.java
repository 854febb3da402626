/*
 * Holds an item's detail answer: BaseModel's fields plus a single InfoDetailMasterModel with the
 * item's id, title, description, picture and video urls and its content.
 */
package com.evvenix.model;

/**
 * Answer of an item's detail.
 */
public class InfoDetailModel extends BaseModel {
	/**
	 * A single object, not a list as in the page answers; null until setData is called.
	 */
	private InfoDetailMasterModel data;

	public InfoDetailMasterModel getData() {
		return data;
	}

	public void setData(InfoDetailMasterModel data) {
		this.data = data;
	}

	/**
	 * The item.
	 */
	public static class InfoDetailMasterModel {
		private String id;
		private String title;
		private String desc;
		private String pic_url;
		private String video_url;
		/**
		 * Kept as the string received; nothing here formats or checks it.
		 */
		private String content;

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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
