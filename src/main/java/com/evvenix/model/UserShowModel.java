/*
 * Describes one show entry and, unlike the answer models, has no BaseModel parent. Its counts good
 * and comment are strings, while state, user_good and user_fav are ints. Sex is a string here but
 * an int in UserFanListModel and UserInfoDetailModel, so code moving between them must convert it.
 */
package com.evvenix.model;

/**
 * 真人秀: one player's show, as the list and detail answers carry it.
 */
public class UserShowModel {
	private String id;
	private String user_id;
	private String nickname;
	private String avatar;
	/**
	 * Being a string, sex is compared to "1" or "2", not to the numbers.
	 */
	private String sex;	// 1 男，2 女
	private String area;	// 服务器，如 "电信 广东1区"
	private String summoner;
	private String desc;
	private String pic_url;
	/**
	 * The small and full picture links are set independently; nothing fills one from the other.
	 */
	private String pic_url_small;
	/**
	 * Both counts are strings, so showing them needs no work, but adding a vote means parsing
	 * first.
	 */
	private String good;
	private String comment;
	/**
	 * To read it as a time, parse it with the same pattern as in the comment.
	 */
	private String created;	// yyyy-MM-dd HH:mm:ss
	/**
	 * An int that is never set stays 0, which is none of the three listed states, so a switch over
	 * state needs a default branch.
	 */
	private int state;	// 1 已通过，2 审核中，3 未通过
	/**
	 * Both flags read 0 when never set, which counts as not voted and not kept.
	 */
	private int user_good;	// 1 为当前用户已顶
	private int user_fav;	// 1 为当前用户已收藏

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSummoner() {
		return summoner;
	}

	public void setSummoner(String summoner) {
		this.summoner = summoner;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPic_url_small() {
		return pic_url_small;
	}

	public void setPic_url_small(String pic_url_small) {
		this.pic_url_small = pic_url_small;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getUser_good() {
		return user_good;
	}

	public void setUser_good(int user_good) {
		this.user_good = user_good;
	}

	public int getUser_fav() {
		return user_fav;
	}

	public void setUser_fav(int user_fav) {
		this.user_fav = user_fav;
	}
}
