package com.evvenix.bean;

import java.util.List;

/**
 * A page of a list answer: its rows, and list_size, the page size the server uses; L is the
 * concrete list bean.
 */
public class ListBean<T, L> extends BaseBean {

	private List<T> data;
	private int list_size;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public int getList_size() {
		return list_size;
	}

	public void setList_size(int list_size) {
		this.list_size = list_size;
	}
}
