package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * A template of picture tiles: each tile has a name and the address of its icon.
 */
public class GridTempletBean extends BaseBean {

	private ArrayList<GridItemBean> data = new ArrayList<GridItemBean>();

	public ArrayList<GridItemBean> getData() {
		return data;
	}

	public void setData(ArrayList<GridItemBean> data) {
		this.data = data;
	}

	public static class GridItemBean {
		private String name;
		private String icon_ossdata;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon_ossdata() {
			return icon_ossdata;
		}

		public void setIcon_ossdata(String icon_ossdata) {
			this.icon_ossdata = icon_ossdata;
		}
	}
}
