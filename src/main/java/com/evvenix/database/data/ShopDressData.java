/*
 * Holds one shop dress row as ten private String fields that ORMLite fills through reflection and
 * the implicit no-argument constructor; callers read them through getters and cannot change them.
 */
package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the shop_dress table of the asset database; ORMLite reads it by the column names.
 */
@DatabaseTable(tableName = "shop_dress")
public class ShopDressData {
	@DatabaseField
	private String cata;
	@DatabaseField
	private String type;
	/**
	 * The underscore in dress_type and suit_prop must stay, because ORMLite matches the field name
	 * to the column name; the getters keep it too.
	 */
	@DatabaseField
	private String dress_type;
	@DatabaseField
	private String rarity;
	@DatabaseField
	private String level;
	@DatabaseField
	private String name;
	@DatabaseField
	private String prop;
	@DatabaseField
	private String suit_prop;
	@DatabaseField
	private String price;
	@DatabaseField
	private String pic;

	public String getCata() {
		return cata;
	}

	public String getDress_type() {
		return dress_type;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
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
