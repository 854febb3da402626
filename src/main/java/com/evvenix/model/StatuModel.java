package com.evvenix.model;

/**
 * Answer of a vote: data is false when the vote was refused.
 */
public class StatuModel extends BaseModel {
	private boolean data;

	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}
}
