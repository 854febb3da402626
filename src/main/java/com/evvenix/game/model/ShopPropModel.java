/*
 * Plain holder for one prop row of the mall, with every column as a public string. Each column
 * except cata has a getter.
 */
package com.evvenix.game.model;

/**
 * One row of the mall table shop_prop, as the mall pop-up shows it.
 */
public class ShopPropModel {

	public String cata;
	public String name;
	public String type;
	public String cooldown;
	public String state;
	public String level;
	public String max;
	public String weight;
	public String num;
	public String price;
	public String desc;
	public String prop;
	public String prop2;
	/**
	 * Kept as raw text and never read as a date here.
	 */
	public String deadline;
	public String memo;
	/**
	 * A second memo text kept apart from memo. Each has its own getter.
	 */
	public String memo2;

	public String getCooldown() {
		return cooldown;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getDesc() {
		return desc;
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

	public String getMemo2() {
		return memo2;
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

	public String getProp2() {
		return prop2;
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
