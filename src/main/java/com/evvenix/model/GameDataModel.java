/*
 * Carries a player's in-game profile as ten plain strings, per the field comments: main character
 * name, server, class and level, secondary pet class, guild, other classes, ladder rank, daily
 * tasks and online time. Every field starts as "" so a fresh object reads empty text rather than
 * null. The setters store whatever they receive, so null can still replace a default. toString
 * joins most fields into one line of text.
 */
package com.evvenix.model;

/**
 * 游戏信息
 */
public class GameDataModel {
	/**
	 * These "" defaults hold only until a setter overwrites them; no setter guards against null.
	 */
	private String main_role_name = "";// 主角名字
	private String main_role_service = "";// 服务器(名)主角
	private String main_role_pro = "";// 主角职业
	private String main_role_level = "";// 主角角色等级
	private String sub_role_pro = "";// 副宠职业
	private String union = "";// 公会
	private String other_pro = "";// 其他职业
	private String duel_level = "";// 天梯
	private String daily_do = "";// 每日必做
	private String online_time = "";// 在线时间

	public String getMain_role_name() {
		return main_role_name;
	}

	public void setMain_role_name(String main_role_name) {
		this.main_role_name = main_role_name;
	}

	public String getMain_role_service() {
		return main_role_service;
	}

	public void setMain_role_service(String main_role_service) {
		this.main_role_service = main_role_service;
	}

	public String getMain_role_pro() {
		return main_role_pro;
	}

	public void setMain_role_pro(String main_role_pro) {
		this.main_role_pro = main_role_pro;
	}

	public String getMain_role_level() {
		return main_role_level;
	}

	public void setMain_role_level(String main_role_level) {
		this.main_role_level = main_role_level;
	}

	public String getUnion() {
		return union;
	}

	public void setUnion(String union) {
		this.union = union;
	}

	public String getOther_pro() {
		return other_pro;
	}

	public void setOther_pro(String other_pro) {
		this.other_pro = other_pro;
	}

	public String getOnline_time() {
		return online_time;
	}

	public void setOnline_time(String online_time) {
		this.online_time = online_time;
	}

	public String getDuel_level() {
		return duel_level;
	}

	public void setDuel_level(String duel_level) {
		this.duel_level = duel_level;
	}

	public String getSub_role_pro() {
		return sub_role_pro;
	}

	public void setSub_role_pro(String sub_role_pro) {
		this.sub_role_pro = sub_role_pro;
	}

	public String getDaily_do() {
		return daily_do;
	}

	public void setDaily_do(String daily_do) {
		this.daily_do = daily_do;
	}

	@Override
	public String toString() {
		// Prints eight of the ten fields; sub_role_pro and daily_do are left out, so two objects
		// that differ only there give the same text.
		return "GameDataModel [main_role_name=" + main_role_name
				+ ", main_role_service=" + main_role_service
				+ ", main_role_pro=" + main_role_pro + ", main_role_level="
				+ main_role_level + ", union=" + union + ", other_pro="
				+ other_pro + ", duel_level=" + duel_level + ", online_time="
				+ online_time + "]";
	}
}
