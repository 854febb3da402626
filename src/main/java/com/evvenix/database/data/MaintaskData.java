/*
 * Maps one row of the maintask table. Each @DatabaseField takes its column name from the field
 * name, and every column, even level, is read as a String.
 */
package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the maintask table of the asset database; ORMLite reads it by the column names.
 */
@DatabaseTable(tableName = "maintask")
public class MaintaskData {
	@DatabaseField
	private String level;
	/**
	 * role has no getter, so it is filled but not readable through this class.
	 */
	@DatabaseField
	private String role;
	@DatabaseField
	private String task;
	@DatabaseField
	private String desc;
	@DatabaseField
	private String instance;
	/**
	 * instance_level and can_buy keep their underscores because the field name is the column name;
	 * renaming them changes which column is read.
	 */
	@DatabaseField
	private String instance_level;
	@DatabaseField
	private String can_buy;
	@DatabaseField
	private String require;
	@DatabaseField
	private String reward;

	public String getCan_buy() {
		return can_buy;
	}

	public String getDesc() {
		return desc;
	}

	public String getInstance() {
		return instance;
	}

	public String getInstance_level() {
		return instance_level;
	}

	public String getLevel() {
		return level;
	}

	public String getRequire() {
		return require;
	}

	public String getReward() {
		return reward;
	}

	public String getTask() {
		return task;
	}
}
