package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of the last update time of each album of a media list.
 */
public class ListUpdateModel extends BaseModel {
	private ArrayList<ListUpdateMasterModel> data;

	public ArrayList<ListUpdateMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<ListUpdateMasterModel> data) {
		this.data = data;
	}

	/**
	 * One album and when it was last updated.
	 */
	public static class ListUpdateMasterModel {
		private String id;
		private String updated;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUpdated() {
			return updated;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}
	}
}
