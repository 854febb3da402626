/*
 * Records one saved talent build for a character: role id and name, hero level, a timestamp, and
 * totals and leftovers for three point pools. It also keeps an awakening tag, the learned level of
 * each skill and a nested dependency map. The version field is filled from the static VERSION_NUM
 * when an object is created, so each new record carries the current format number. setVersion can
 * store a different number read back from elsewhere. SkillHistory pairs a skill name with the
 * level learned.
 */
package com.evvenix.model;

import java.util.ArrayList;
import java.util.HashMap;

public class TalentHistory {
	private String roleid;
	private String rolename;
	private int heroLevel;
	private long timestamp;
	private int totalSP;
	private int totalTP;
	private int totalQP;
	private int leaveSP;
	private int leaveTP;
	private int leaveQP;
	/**
	 * Copied once at creation, so a later change to VERSION_NUM does not alter records that
	 * already exist.
	 */
	private int version = VERSION_NUM;
	/**
	 * Public and non-final, currently 8; any assignment to it changes the number stamped on
	 * objects created afterwards.
	 */
	public static int VERSION_NUM = 8;//当前版本号
	private String awake;
	private ArrayList<SkillHistory> data;
	/**
	 * Outer string keys lead to inner maps of string to Integer; the same reference is stored and
	 * returned, so changes made through the getter's result affect this record.
	 */
	private HashMap<String, HashMap<String, Integer>> dependMap;
	

	public int getVersion() {
		return version;
	}


	public void setVersion(int version) {
		this.version = version;
	}


	public String getRoleid() {
		return roleid;
	}


	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}


	public String getRolename() {
		return rolename;
	}


	public void setRolename(String rolename) {
		this.rolename = rolename;
	}


	public int getHeroLevel() {
		return heroLevel;
	}


	public void setHeroLevel(int heroLevel) {
		this.heroLevel = heroLevel;
	}


	public long getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	public int getTotalSP() {
		return totalSP;
	}


	public void setTotalSP(int totalSP) {
		this.totalSP = totalSP;
	}


	public int getTotalTP() {
		return totalTP;
	}


	public void setTotalTP(int totalTP) {
		this.totalTP = totalTP;
	}


	public int getTotalQP() {
		return totalQP;
	}


	public void setTotalQP(int totalQP) {
		this.totalQP = totalQP;
	}


	public int getLeaveSP() {
		return leaveSP;
	}


	public void setLeaveSP(int leaveSP) {
		this.leaveSP = leaveSP;
	}


	public int getLeaveTP() {
		return leaveTP;
	}


	public void setLeaveTP(int leaveTP) {
		this.leaveTP = leaveTP;
	}


	public int getLeaveQP() {
		return leaveQP;
	}


	public void setLeaveQP(int leaveQP) {
		this.leaveQP = leaveQP;
	}


	public String getAwake() {
		return awake;
	}


	public void setAwake(String awake) {
		this.awake = awake;
	}


	public ArrayList<SkillHistory> getData() {
		return data;
	}


	public void setData(ArrayList<SkillHistory> data) {
		this.data = data;
	}


	public HashMap<String, HashMap<String, Integer>> getDependMap() {
		return dependMap;
	}


	public void setDependMap(HashMap<String, HashMap<String, Integer>> dependMap) {
		this.dependMap = dependMap;
	}


	public boolean getDeed() {
		return deed;
	}


	public void setDeed(boolean deed) {
		this.deed = deed;
	}


	/**
	 * Starts false until setDeed is called; placing it after the accessors has no effect on its
	 * initial value.
	 */
	private boolean deed = false;
	
	public static class SkillHistory{
		private String name;
		private int learned_level;
		
		/**
		 * Leaves name null and learned_level 0 until the setters fill them.
		 */
		public SkillHistory(){
		};
		
		/**
		 * Sets both fields in one step; null names are stored as given.
		 */
		public SkillHistory(String name, int learned_level) {
			super();
			this.name = name;
			this.learned_level = learned_level;
		}

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getLearned_level() {
			return learned_level;
		}
		public void setLearned_level(int learned_level) {
			this.learned_level = learned_level;
		}
	}
}
