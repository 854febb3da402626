package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * One page of goods; list_size is the size of a full page.
 */
public class GoodsListBean extends BaseBean {
	private List<GoodsListDetailBean> data;
	private int list_size;

	public List<GoodsListDetailBean> getData() {
		return data;
	}

	public void setData(List<GoodsListDetailBean> data) {
		this.data = data;
	}

	public int getList_size() {
		return list_size;
	}

	public void setList_size(int list_size) {
		this.list_size = list_size;
	}
}
