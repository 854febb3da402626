/*
 * Holds one page of wallpapers in data; each entry carries pic_url and pic_thumb_url as two
 * separate strings, so nothing here derives the thumbnail from the full picture.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of wallpapers.
 */
public class WallModel extends BaseModel {
	private ArrayList<WallMasterModel> data;

	public ArrayList<WallMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<WallMasterModel> data) {
		this.data = data;
	}

	public static class WallMasterModel {
		private String pic_url;
		private String pic_thumb_url;

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public String getPic_thumb_url() {
			return pic_thumb_url;
		}

		public void setPic_thumb_url(String pic_thumb_url) {
			this.pic_thumb_url = pic_thumb_url;
		}
	}
}
