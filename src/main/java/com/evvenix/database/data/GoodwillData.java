package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the goodwill table of the asset database; ORMLite reads it by the column names.
 */
@DatabaseTable(tableName = "goodwill")
public class GoodwillData {
	@DatabaseField
	private String area;
	@DatabaseField
	private String npc;
	@DatabaseField
	private String send;
	@DatabaseField
	private String receive;
	@DatabaseField
	private String content;

	public String getContent() {
		return content;
	}

	public String getNpc() {
		return npc;
	}
}
