/*
 * Carries the reasons a report may give as a list in data; each entry is an id and a description,
 * and data stays null until it is set.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of the reasons a report can give.
 */
public class ReportReasonModel extends BaseModel {
	private ArrayList<ReportReasonItemModel> data;

	public ArrayList<ReportReasonItemModel> getData() {
		return data;
	}

	public void setData(ArrayList<ReportReasonItemModel> data) {
		this.data = data;
	}

	/**
	 * One reason.
	 */
	public static class ReportReasonItemModel {
		/**
		 * The id is kept as a string, not a number.
		 */
		private String id;
		private String desc;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
