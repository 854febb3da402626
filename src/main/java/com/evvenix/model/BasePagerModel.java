/*
 * Adds a paging marker to the shared base response; UserShowListModel inherits it from here.
 */
package com.evvenix.model;

public class BasePagerModel extends BaseModel {
	private int page_session;	//分页状态标识（用户加载更多标识）

	public int getPage_session() {
		return page_session;
	}

	public void setPage_session(int page_session) {
		this.page_session = page_session;
	}
}
