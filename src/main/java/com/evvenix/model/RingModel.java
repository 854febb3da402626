/*
 * Holds one page of ringtones as a list in data; each entry pairs a display name with path_url,
 * both plain strings, and data stays null until set.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of ringtones.
 */
public class RingModel extends BaseModel {
	private ArrayList<RingMasterModel> data;

	public ArrayList<RingMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<RingMasterModel> data) {
		this.data = data;
	}

	public static class RingMasterModel {
		private String name;
		private String path_url;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath_url() {
			return path_url;
		}

		public void setPath_url(String path_url) {
			this.path_url = path_url;
		}
	}
}
