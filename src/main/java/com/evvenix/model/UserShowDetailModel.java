/*
 * Wraps a single UserShowModel, the detail of one user show post, in the base response.
 */
package com.evvenix.model;

/**
 * 玩家晒果 详情页
 */
public class UserShowDetailModel extends BaseModel{

	private UserShowModel data;

	public UserShowModel getData() {
		return data;
	}

	public void setData(UserShowModel data) {
		this.data = data;
	}
	
}
