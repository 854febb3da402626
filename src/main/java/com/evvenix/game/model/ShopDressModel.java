/*
 * Plain holder for one dress row with every column as a public string. Getters cover most columns,
 * but cata and pic have none and are read from the fields directly.
 */
package com.evvenix.game.model;

/**
 * One row of the mall table shop_dress, as the mall pop-up shows it.
 */
public class ShopDressModel {

	public String cata;
	public String type;
	public String dress_type;
	public String rarity;
	public String level;
	public String name;
	public String prop;
	public String suit_prop;
	public String price;
	public String pic;

	public String getDress_type() {
		return dress_type;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getProp() {
		return prop;
	}

	public String getRarity() {
		return rarity;
	}

	public String getSuit_prop() {
		return suit_prop;
	}

	public String getType() {
		return type;
	}
}
