/*
 * Plain holder for one gift row of the mall, with every column as a public string. Only some
 * columns have getters.
 */
package com.evvenix.game.model;

/**
 * One row of the mall table shop_gift, as the mall pop-up shows it.
 */
public class ShopGiftModel {

	/**
	 * cata, pic, recommend, popular and activity have no getter, so code that needs them reads the
	 * fields directly.
	 */
	public String cata;
	public String name;
	public String type;
	public String cooldown;
	public String state;
	public String level;
	public String weight;
	public String num;
	public String price;
	public String memo;
	public String prop;
	public String desc;
	public String pic;
	public String max;
	public String recommend;
	public String popular;
	public String goods;
	public String activity;

	public String getCooldown() {
		return cooldown;
	}

	public String getDesc() {
		return desc;
	}

	public String getGoods() {
		return goods;
	}

	public String getLevel() {
		return level;
	}

	public String getMax() {
		return max;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getProp() {
		return prop;
	}

	public String getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getWeight() {
		return weight;
	}
}
