/*
 * Holds one shop pet row as fifteen private String fields that ORMLite fills through reflection
 * and the implicit no-argument constructor. The getters return the values unchanged, and there are
 * no setters.
 */
package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the shop_pet table of the asset database; ORMLite reads it by the column names.
 */
@DatabaseTable(tableName = "shop_pet")
public class ShopPetData {
	@DatabaseField
	private String cata;
	@DatabaseField
	private String name;
	@DatabaseField
	private String type;
	@DatabaseField
	private String cooldown;
	@DatabaseField
	private String state;
	@DatabaseField
	private String level;
	@DatabaseField
	private String sell;
	@DatabaseField
	private String weight;
	@DatabaseField
	private String num;
	/**
	 * Price, like the other columns whose values look numeric, arrives as text and must be parsed
	 * before use.
	 */
	@DatabaseField
	private String price;
	@DatabaseField
	private String memo;
	@DatabaseField
	private String prop;
	/**
	 * prop and prop2 are separate columns with separate getters; neither getter falls back to the
	 * other when its value is null.
	 */
	@DatabaseField
	private String prop2;
	@DatabaseField
	private String desc;
	@DatabaseField
	private String pic;

	public String getCata() {
		return cata;
	}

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

	public String getPic() {
		return pic;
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
