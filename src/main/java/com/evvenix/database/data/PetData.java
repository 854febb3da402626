/*
 * Maps one row of the pet table. Each @DatabaseField takes its column name from the field name,
 * and every column is read as a String.
 */
package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the pet table of the asset database; ORMLite reads it by the column names.
 */
@DatabaseTable(tableName = "pet")
public class PetData {
	/**
	 * No field is marked as the id, so rows are fetched by query rather than looked up by key.
	 * Each field name must equal a column name in the asset database.
	 */
	@DatabaseField
	private String name;
	@DatabaseField
	private String status;
	@DatabaseField
	private String type;
	@DatabaseField
	private String skill;
	@DatabaseField
	private String prop;
	@DatabaseField
	private String extra;
	@DatabaseField
	private String pic;
	@DatabaseField
	private String obtain;

	public String getExtra() {
		return extra;
	}

	public String getName() {
		return name;
	}

	public String getObtain() {
		return obtain;
	}

	public String getPic() {
		return pic;
	}

	public String getProp() {
		return prop;
	}

	public String getSkill() {
		return skill;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}
}
