/*
 * Holds a two-level menu: BaseModel's fields plus entries pairing a menu name with its submenu
 * names, kept as one comma-separated string.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * A two-level menu: each menu with its comma-separated submenu.
 */
public class GameSubMenuModel extends BaseModel {
	private ArrayList<GameSubMenuMasterModel> data;

	public ArrayList<GameSubMenuMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<GameSubMenuMasterModel> data) {
		this.data = data;
	}

	public static class GameSubMenuMasterModel {
		private String menu;
		/**
		 * Kept unsplit: for "a,b" a caller splitting on commas gets two submenu names.
		 */
		private String submenu;

		public String getMenu() {
			return menu;
		}

		public void setMenu(String menu) {
			this.menu = menu;
		}

		public String getSubmenu() {
			return submenu;
		}

		public void setSubmenu(String submenu) {
			this.submenu = submenu;
		}
	}
}
