/*
 * Plain record of one custom equipment entry: a string ID, a numeric customID, a name, a role id
 * and a description, plus three pairs of reserve id and remark strings. All fields are public and
 * can also be reached through getters and setters, which only read or assign them.
 */
package com.evvenix.game.model;

public class CustomEquipModel {

	/**
	 * A string id, kept apart from the numeric customID; nothing here ties the two together.
	 */
	public String ID;
	public int customID;
	public String name;
	public int roleid;
	
	public String desc;
	
	/**
	 * Three parallel pairs; the numeric suffix links each reserve id to its remark.
	 */
	public String reserve_id_1;
	public String reserve_remark_1;

	public String reserve_id_2;
	public String reserve_remark_2;
	
	public String reserve_id_3;
	public String reserve_remark_3;
	
	
	public int getCustomID() {
		return customID;
	}
	
	public void setCustomID(int customID) {
		this.customID = customID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRoleid() {
		return roleid;
	}
	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getReserve_id_1() {
		return reserve_id_1;
	}
	public void setReserve_id_1(String reserve_id_1) {
		this.reserve_id_1 = reserve_id_1;
	}
	public String getReserve_remark_1() {
		return reserve_remark_1;
	}
	public void setReserve_remark_1(String reserve_remark_1) {
		this.reserve_remark_1 = reserve_remark_1;
	}
	public String getReserve_id_2() {
		return reserve_id_2;
	}
	public void setReserve_id_2(String reserve_id_2) {
		this.reserve_id_2 = reserve_id_2;
	}
	public String getReserve_remark_2() {
		return reserve_remark_2;
	}
	public void setReserve_remark_2(String reserve_remark_2) {
		this.reserve_remark_2 = reserve_remark_2;
	}
	public String getReserve_id_3() {
		return reserve_id_3;
	}
	public void setReserve_id_3(String reserve_id_3) {
		this.reserve_id_3 = reserve_id_3;
	}
	public String getReserve_remark_3() {
		return reserve_remark_3;
	}
	public void setReserve_remark_3(String reserve_remark_3) {
		this.reserve_remark_3 = reserve_remark_3;
	}
	
}
