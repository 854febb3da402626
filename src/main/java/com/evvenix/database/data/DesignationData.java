/*
 * Maps one row of the designation table. Each @DatabaseField takes its column name from the field
 * name, and every column is read as a String.
 */
package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the designation table of the asset database; ORMLite reads it by the column names.
 */
@DatabaseTable(tableName = "designation")
public class DesignationData {
	/**
	 * cata has no getter, so it is filled by ORMLite but never read through this class. Renaming
	 * any field would change which column it maps to.
	 */
	@DatabaseField
	private String cata;
	@DatabaseField
	private String subcata;
	@DatabaseField
	private String name;
	@DatabaseField
	private String rarity;
	@DatabaseField
	private String condition;
	@DatabaseField
	private String weight;
	@DatabaseField
	private String prop;
	@DatabaseField
	private String desc;
	@DatabaseField
	private String extras;

	public String getCondition() {
		return condition;
	}

	public String getDesc() {
		return desc;
	}

	public String getExtras() {
		return extras;
	}

	public String getName() {
		return name;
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

	public String getSubcata() {
		return subcata;
	}
}
