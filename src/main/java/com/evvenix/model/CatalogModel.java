/*
 * Holds a catalogue answer: BaseModel's fields plus a list of catalogues, each just an id and a
 * name.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of a catalogue list.
 */
public class CatalogModel extends BaseModel {
	/**
	 * Null until setData is called.
	 */
	private ArrayList<CatalogMasterModel> data;

	public ArrayList<CatalogMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<CatalogMasterModel> data) {
		this.data = data;
	}

	/**
	 * One catalogue.
	 */
	public static class CatalogMasterModel {
		private String id;
		private String name;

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
	}
}
