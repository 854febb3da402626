/*
 * Plain holder for one pet row of the mall, with every column as a public string and none parsed
 * here.
 */
package com.evvenix.game.model;

/**
 * One row of the mall table shop_pet, as the mall pop-up shows it.
 */
public class ShopPetModel {

	/**
	 * cata and sell are the only columns without a getter. Read them from the fields directly.
	 */
	public String cata;
	public String name;
	public String type;
	public String cooldown;
	public String state;
	public String level;
	public String sell;
	public String weight;
	public String num;
	public String price;
	public String memo;
	public String prop;
	/**
	 * A second property text kept apart from prop. Each has its own getter.
	 */
	public String prop2;
	public String desc;

	public String getCooldown() {
		return cooldown;
	}

	public String getDesc() {
		return desc;
	}

	public String getLevel() {
		return level;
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
