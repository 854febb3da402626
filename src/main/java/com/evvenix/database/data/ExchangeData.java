/*
 * Maps one row of the exchange table. Each @DatabaseField takes its column name from the field
 * name, and every column is read as a String.
 */
package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the exchange table of the asset database; ORMLite reads it by the column names.
 */
@DatabaseTable(tableName = "exchange")
public class ExchangeData {
	@DatabaseField
	private String name;
	@DatabaseField
	private String pic;
	@DatabaseField
	private String rarity;
	/**
	 * cat1, cat2, role, exchange2 and num2 have no getters here, so ORMLite fills them but callers
	 * can't read them.
	 */
	@DatabaseField
	private String cat1;
	@DatabaseField
	private String cat2;
	@DatabaseField
	private String npc;
	@DatabaseField
	private String exchange;
	/**
	 * Counts such as num are kept as String, so a caller parses them itself and must handle text
	 * that isn't a number.
	 */
	@DatabaseField
	private String num;
	@DatabaseField
	private String equipid;
	@DatabaseField
	private String role;
	@DatabaseField
	private String desc;
	@DatabaseField
	private String exchange2;
	@DatabaseField
	private String num2;

	public String getDesc() {
		return desc;
	}

	public String getEquipid() {
		return equipid;
	}

	public String getExchange() {
		return exchange;
	}

	public String getName() {
		return name;
	}

	public String getNpc() {
		return npc;
	}

	public String getNum() {
		return num;
	}

	public String getPic() {
		return pic;
	}

	public String getRarity() {
		return rarity;
	}
}
