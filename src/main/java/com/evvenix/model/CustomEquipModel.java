/*
 * Maps one row of the custom_equip table through xUtils database annotations, keyed by the integer
 * customID column. The setters for name, ID, description and the three remarks turn null into "".
 * The remark and description getters also cover fields that were never set, so they never return
 * null. The three reserve id fields keep whatever they are given, null included.
 */
package com.evvenix.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="custom_equip")
public class CustomEquipModel {
	
	@Column(column = "ID")
	private String ID;
	@Column(column = "reserve_id_1")
	private String reserve_id_1;
	@Column(column = "reserve_remark_1")
	private String reserve_remark_1;
	@Column(column = "reserve_id_2")
	private String reserve_id_2;
	@Column(column = "reserve_remark_2")
	private String reserve_remark_2;
	@Column(column = "reserve_id_3")
	private String reserve_id_3;
	@Column(column = "reserve_remark_3")
	private String reserve_remark_3;
	@Column(column = "name")
	private String name;
	@Column(column = "desc")
	private String desc;
	@Column(column = "roleid")
	private int roleid;
	@Id(column = "customID")
	private int customID;

	public int getCustomID(){
		return customID;
	}
	
	public void setCustomID(int customID){
		this.customID=customID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Null becomes "" so a name written through this setter is never stored as null; the
		// getter itself does no such check.
		if(name==null){
			this.name="";
		}else{
			this.name = name;
		}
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
		// Same null-to-empty rule as the name; getID returns the field unchanged.
		if(iD == null){
			this.ID = "";
		}else{
			this.ID = iD;
		}
	}

	public String getReserve_id_1() {
		return reserve_id_1;
	}

	public void setReserve_id_1(String reserve_id_1) {
		// Stored as given, null included; only the remark and text setters normalise.
		this.reserve_id_1 = reserve_id_1;
	}

	public String getReserve_remark_1() {
		// Writes "" into the field itself when it is null, so a read can change the object's
		// state; later reads and saves see the empty string.
		if(reserve_remark_1 == null){
			this.reserve_remark_1="";
		}
		return reserve_remark_1;
	}

	public void setReserve_remark_1(String reserve_remark_1) {
		if(reserve_remark_1 == null){
			this.reserve_remark_1="";
		}else{
			this.reserve_remark_1 = reserve_remark_1;
		}
	}

	public String getReserve_id_2() {
		return reserve_id_2;
	}

	public void setReserve_id_2(String reserve_id_2) {
		this.reserve_id_2 = reserve_id_2;
	}

	public String getReserve_remark_2() {
		if(reserve_remark_2 == null){
			this.reserve_remark_2="";
		}
		return reserve_remark_2;
	}

	public void setReserve_remark_2(String reserve_remark_2) {
		if(reserve_remark_2 == null){
			this.reserve_remark_2="";
		}else{
			this.reserve_remark_2 = reserve_remark_2;
		}
	}

	public String getReserve_id_3() {
		return reserve_id_3;
	}

	public void setReserve_id_3(String reserve_id_3) {
		this.reserve_id_3 = reserve_id_3;
	}

	public String getReserve_remark_3() {
		if(reserve_remark_3==null){
			this.reserve_remark_3="";
		}
		return reserve_remark_3;
	}

	public void setReserve_remark_3(String reserve_remark_3) {
		if(reserve_remark_3==null){
			this.reserve_remark_3="";
		}else{
			this.reserve_remark_3 = reserve_remark_3;
		}
	}

	public String getDesc() {
		// Unlike the remark getters, substitutes "" only in the returned value and leaves a null
		// field as it is.
		return desc==null?"":desc;
	}

	public void setDesc(String desc) {
		if(desc==null){
			this.desc="";
		}else{
			this.desc = desc;
		}
	}
	
}
