package com.evvenix.game.model;

/**
 * Answer of the lucky role of the day.
 */
public class LuckyRoleModel {
	private LuckyRoleDataModel data;

	public LuckyRoleDataModel getData() {
		return data;
	}

	public void setData(LuckyRoleDataModel data) {
		this.data = data;
	}

	/**
	 * The lucky roles and when they hold.
	 */
	public static class LuckyRoleDataModel {
		private String roleid;
		private String start;	// 秒
		private String end;	// 秒

		public String getRoleid() {
			return roleid;
		}

		public void setRoleid(String roleid) {
			this.roleid = roleid;
		}

		public String getStart() {
			return start;
		}

		public void setStart(String start) {
			this.start = start;
		}

		public String getEnd() {
			return end;
		}

		public void setEnd(String end) {
			this.end = end;
		}
	}
}
