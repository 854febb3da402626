package com.evvenix.model;

/**
 * A city of the picker: its id, its name and its pinyin name, which orders and groups the list.
 */
public class City {
	private String id;
	private String name;
	private String enname;

	public City() {
	}

	public City(String id, String name, String enname) {
		this.id = id;
		this.name = name;
		this.enname = enname;
	}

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

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}
}
