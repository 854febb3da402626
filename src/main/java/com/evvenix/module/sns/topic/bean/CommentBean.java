/*
 * Describes one comment of a topic. Its floor, good_count and is_up are strings and image_count is
 * an int. NewsDetailActivity prints the floor, the creation time and the up count of each row.
 */
package com.evvenix.module.sns.topic.bean;

/**
 * A comment of a topic, with its floor and votes; is_up is "1" when the user voted it up.
 */
public class CommentBean {
	private String id;
	/**
	 * Kept as text: NewsDetailActivity writes floor + "楼 " + created, so floor "3" gives "3楼 "
	 * followed by the time.
	 */
	private String floor;
	private String user_id;
	private String user_name;
	private String title;
	private String content;
	private String created;
	/**
	 * A string shown as is after "赞 "; changing the count after a vote means parsing it first.
	 */
	private String good_count;
	/**
	 * Compare it with "1".equals(...), so a null value reads as not voted.
	 */
	private String is_up;
	/**
	 * An int that reads 0 when never set.
	 */
	private int image_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getGood_count() {
		return good_count;
	}

	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}

	public String getIs_up() {
		return is_up;
	}

	public void setIs_up(String is_up) {
		this.is_up = is_up;
	}

	public int getImage_count() {
		return image_count;
	}

	public void setImage_count(int image_count) {
		this.image_count = image_count;
	}
}
