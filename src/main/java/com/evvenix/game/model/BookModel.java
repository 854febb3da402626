package com.evvenix.game.model;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Answer of books.getbooks: one page of the novel shelf.
 */
public class BookModel extends BaseBean {
	private ArrayList<BookItemModel> data;

	public ArrayList<BookItemModel> getData() {
		return data;
	}

	public void setData(ArrayList<BookItemModel> data) {
		this.data = data;
	}
}
