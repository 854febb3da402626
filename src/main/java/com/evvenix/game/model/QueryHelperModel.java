package com.evvenix.game.model;

import java.io.Serializable;

/**
 * One entry of a query helper page: its icon, its name and the query type (tag) it opens.
 * flag 1 asks the query page to preset the bound role.
 */
public class QueryHelperModel implements Serializable {

	private int iconResId;
	private String name;
	private String tag;
	private int flag;

	public QueryHelperModel(int iconResId, String name, String tag) {
		this.iconResId = iconResId;
		this.name = name;
		this.tag = tag;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
