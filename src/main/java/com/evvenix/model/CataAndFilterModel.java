/*
 * Holds a decoded category answer: BaseModel's code, message and version plus a list of
 * CataAndFilterMasterModel categories, each listing CataAndFilterSlaveModel albums. The classes
 * only store values. Each setter keeps the list it is given as it is, and each getter returns that
 * same list. A list that is never set stays null.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of the categories of a media list, each with its albums.
 */
public class CataAndFilterModel extends BaseModel {
	/**
	 * Null until setData is called, so callers should check it before iterating.
	 */
	private ArrayList<CataAndFilterMasterModel> data;

	public ArrayList<CataAndFilterMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<CataAndFilterMasterModel> data) {
		this.data = data;
	}

	/**
	 * One category.
	 */
	public static class CataAndFilterMasterModel {
		private String id;
		private String name;
		/**
		 * Holds full CataAndFilterSlaveModel entries, each with its own id, name, desc and
		 * pic_url, rather than bare id strings.
		 */
		private ArrayList<CataAndFilterSlaveModel> catword_id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<CataAndFilterSlaveModel> getCatword_id() {
			return catword_id;
		}

		public void setCatword_id(ArrayList<CataAndFilterSlaveModel> catword_id) {
			this.catword_id = catword_id;
		}
	}

	/**
	 * One album of a category.
	 */
	public static class CataAndFilterSlaveModel {
		private String id;
		private String name;
		private String desc;
		/**
		 * Kept as the string received; nothing here checks or builds the address.
		 */
		private String pic_url;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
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
	}
}
