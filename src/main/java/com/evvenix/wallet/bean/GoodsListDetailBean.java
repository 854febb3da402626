/*
 * Holds one goods item as strings. The price is kept as a string and the detail screen and grid
 * cells show it unchanged.
 */
package com.evvenix.wallet.bean;

/**
 * One goods item; sort is its place in the list and the cursor of the next page.
 */
public class GoodsListDetailBean {
	private String goods_id;
	private String raid_define_id;
	/**
	 * Kept as a string, so any ordering by it must convert it first.
	 */
	private String sort;
	private String name;
	private String pic_url;
	/**
	 * Not parsed or formatted here; views show it as given.
	 */
	private String price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getRaid_define_id() {
		return raid_define_id;
	}

	public void setRaid_define_id(String raid_define_id) {
		this.raid_define_id = raid_define_id;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
