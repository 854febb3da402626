package com.evvenix.game.model;

import java.io.Serializable;
import java.util.List;

/**
 * A query category menu, or the entries chosen in it.
 */
public class CategoryDataModel implements Serializable {

	private List<CategoryModel> data;

	public List<CategoryModel> getData() {
		return data;
	}

	public void setData(List<CategoryModel> data) {
		this.data = data;
	}
}
