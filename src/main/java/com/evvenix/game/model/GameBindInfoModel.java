/*
 * Holds a list of records in which every field is a plain string with a getter and setter, and no
 * method does any work beyond storing or returning a value. Callers read or replace the whole list
 * through getData and setData and fill each BindInfo field by field.
 */
package com.evvenix.game.model;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

public class GameBindInfoModel extends BaseBean {
	/**
	 * The list starts empty, so a fresh instance returns an empty list rather than null from
	 * getData. setData stores the given reference itself, so caller and model share one list
	 * afterwards, and passing null makes getData return null.
	 */
	private ArrayList<BindInfo> data = new ArrayList<BindInfo>();

	public ArrayList<BindInfo> getData() {
		return data;
	}

	public void setData(ArrayList<BindInfo> data) {
		this.data = data;
	}

	/**
	 * Being a static nested class, BindInfo can be created without an outer GameBindInfoModel
	 * instance. All of its fields are Strings, including rolelevel, createtime and id, so any
	 * numeric or time parsing is up to the caller.
	 */
	public static class BindInfo {
		/**
		 * bindf1 to bindf15 are fifteen independent slots with no logic linking them. Their
		 * accessors below are ordered as strings (1, 10, 11 … 15, 2 … 9), not numerically, so look
		 * for a given slot by name.
		 */
		private String	bindf1;
		private String	bindf2;
		private String	bindf3;
		private String	bindf4;
		private String	bindf5;
		private String	bindf6;
		private String	bindf7;
		private String	bindf8;
		private String	bindf9;
		private String	bindf10;
		private String	bindf11;
		private String	bindf12;
		private String	bindf13;
		private String	bindf14;
		private String	bindf15;
		private String	career;
		private String	createtime;
		private String	game;
		private String	id;
		private String	rolelevel;
		private String	rolename;
		/**
		 * Accessor names keep the underscores exactly, for example getService_area_id and
		 * setUser_id, so renaming a field means renaming its accessors to match.
		 */
		private String	service_area_id;
		private String	service_allname;
		private String	user_id;

		public String getBindf1() {
			return bindf1;
		}

		public void setBindf1(String bindf1) {
			this.bindf1 = bindf1;
		}

		public String getBindf10() {
			return bindf10;
		}

		public void setBindf10(String bindf10) {
			this.bindf10 = bindf10;
		}

		public String getBindf11() {
			return bindf11;
		}

		public void setBindf11(String bindf11) {
			this.bindf11 = bindf11;
		}

		public String getBindf12() {
			return bindf12;
		}

		public void setBindf12(String bindf12) {
			this.bindf12 = bindf12;
		}

		public String getBindf13() {
			return bindf13;
		}

		public void setBindf13(String bindf13) {
			this.bindf13 = bindf13;
		}

		public String getBindf14() {
			return bindf14;
		}

		public void setBindf14(String bindf14) {
			this.bindf14 = bindf14;
		}

		public String getBindf15() {
			return bindf15;
		}

		public void setBindf15(String bindf15) {
			this.bindf15 = bindf15;
		}

		public String getBindf2() {
			return bindf2;
		}

		public void setBindf2(String bindf2) {
			this.bindf2 = bindf2;
		}

		public String getBindf3() {
			return bindf3;
		}

		public void setBindf3(String bindf3) {
			this.bindf3 = bindf3;
		}

		public String getBindf4() {
			return bindf4;
		}

		public void setBindf4(String bindf4) {
			this.bindf4 = bindf4;
		}

		public String getBindf5() {
			return bindf5;
		}

		public void setBindf5(String bindf5) {
			this.bindf5 = bindf5;
		}

		public String getBindf6() {
			return bindf6;
		}

		public void setBindf6(String bindf6) {
			this.bindf6 = bindf6;
		}

		public String getBindf7() {
			return bindf7;
		}

		public void setBindf7(String bindf7) {
			this.bindf7 = bindf7;
		}

		public String getBindf8() {
			return bindf8;
		}

		public void setBindf8(String bindf8) {
			this.bindf8 = bindf8;
		}

		public String getBindf9() {
			return bindf9;
		}

		public void setBindf9(String bindf9) {
			this.bindf9 = bindf9;
		}

		public String getCareer() {
			return career;
		}

		public void setCareer(String career) {
			this.career = career;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getGame() {
			return game;
		}

		public void setGame(String game) {
			this.game = game;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getRolelevel() {
			return rolelevel;
		}

		public void setRolelevel(String rolelevel) {
			this.rolelevel = rolelevel;
		}

		public String getRolename() {
			return rolename;
		}

		public void setRolename(String rolename) {
			this.rolename = rolename;
		}

		public String getService_area_id() {
			return service_area_id;
		}

		public void setService_area_id(String service_area_id) {
			this.service_area_id = service_area_id;
		}

		public String getService_allname() {
			return service_allname;
		}

		public void setService_allname(String service_allname) {
			this.service_allname = service_allname;
		}

		public String getUser_id() {
			return user_id;
		}

		/**
		 * Like every setter here, this stores the value without checking, so null or empty strings
		 * are kept as given.
		 */
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
	}
}
