/*
 * Returns a page of UserShowModel entries and inherits the paging marker from BasePagerModel,
 * which tracks load-more state.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 玩家晒果model
 */
public class UserShowListModel extends BasePagerModel{

	private ArrayList<UserShowModel> data;

	public ArrayList<UserShowModel> getData() {
		return data;
	}

	public void setData(ArrayList<UserShowModel> data) {
		this.data = data;
	}
}
