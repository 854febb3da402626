/*
 * Holds one pet equipment row as eight private String fields that ORMLite fills by reflection
 * through the implicit no-argument constructor, and gives them out read-only: there are getters
 * but no setters.
 */
package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the pet_equip table of the asset database; ORMLite reads it by the column names.
 */
@DatabaseTable(tableName = "pet_equip")
public class PetEquipData {
	@DatabaseField
	private String name;
	@DatabaseField
	private String color;
	@DatabaseField
	private String rarity;
	/**
	 * Weight, price and level are text, so any arithmetic on them needs parsing first.
	 */
	@DatabaseField
	private String weight;
	@DatabaseField
	private String price;
	@DatabaseField
	private String prop;
	@DatabaseField
	private String level;
	@DatabaseField
	private String desc;

	public String getColor() {
		return color;
	}

	public String getDesc() {
		return desc;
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

	public String getWeight() {
		return weight;
	}
}
