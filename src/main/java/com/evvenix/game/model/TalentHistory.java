/*
 * A saved snapshot of a role's skill allocation. It records the role's identity and level, a
 * timestamp, a total and a leftover count for each of three point kinds, per-skill learned levels
 * in data, a nested string-to-integer map, and the awake and deed values. version is stamped from
 * VERSION_NUM when the object is created, so a stored copy keeps the number that was current then
 * unless setVersion overwrites it.
 */
package com.evvenix.game.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 点技能的备份数据
 */
public class TalentHistory {

	/**
	 * Static but not final, so reassigning it changes the version stamped on every TalentHistory
	 * created afterwards, while existing objects keep their old value.
	 */
	public static int VERSION_NUM = 8;

	/**
	 * 每次改动,请把新的version num填在上面
	 */
	private int version = VERSION_NUM;

	private String roleid;

	private String rolename;

	private int heroLevel;

	/**
	 * 点技能的时间戳
	 */
	private long timestamp;

	/*
	 * 上次备份的时候总的点出来的技能点数
	 */
	private int totalSP;
	/**
	 * Each point kind has a total and a matching leave counter. All six are ints that default to 0
	 * until set.
	 */
	private int totalTP;
	private int totalQP;

	/*
	 * 上次备份的时候没有用完的点数
	 */
	private int leaveSP;
	private int leaveTP;
	private int leaveQP;

	/**
	 * The outer map is keyed by string, and each inner map goes from string to Integer. It is null
	 * until setDependMap is called, and the getter returns the stored map itself, so changes made
	 * by callers show up in this object.
	 */
	private HashMap<String, HashMap<String, Integer>> dependMap;

	/**
	 * 觉醒
	 */
	private String awake;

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

	/**
	 * Null until setData is called. Each entry pairs a skill name with its learned level.
	 */
	private ArrayList<SkillHistory> data;

	public ArrayList<SkillHistory> getData() {
		return data;
	}

	public void setData(ArrayList<SkillHistory> data) {
		this.data = data;
	}

	public HashMap<String, HashMap<String, Integer>> getDependMap() {
		return dependMap;
	}

	public void setDependMap(
			HashMap<String, HashMap<String, Integer>> dependMap) {
		this.dependMap = dependMap;
	}

	/**
	 * Defaults to false. Its getter is named getDeed rather than isDeed.
	 */
	private boolean deed = false;

	public boolean getDeed() {
		return deed;
	}

	public void setDeed(boolean deed) {
		this.deed = deed;
	}

	/**
	 * The no-argument constructor leaves name null and learned_level at 0. The two-argument
	 * constructor sets both at once, taking lvl as the learned level.
	 */
	public static class SkillHistory {
		private String name;
		private int learned_level;

		public SkillHistory() {
		}

		public SkillHistory(String name, int lvl) {
			this.name = name;
			this.learned_level = lvl;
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
