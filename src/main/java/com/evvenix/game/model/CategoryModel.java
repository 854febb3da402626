package com.evvenix.game.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a query category menu: its shown name, the key the query uses and its sub-entries.
 */
public class CategoryModel implements Serializable {

	private String name;
	private String key;
	private String defaultKey;
	private List<CategoryModel> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDefaultKey() {
		return defaultKey;
	}

	public void setDefaultKey(String defaultKey) {
		this.defaultKey = defaultKey;
	}

	public List<CategoryModel> getList() {
		return list;
	}

	public void setList(List<CategoryModel> list) {
		this.list = list;
	}
}
