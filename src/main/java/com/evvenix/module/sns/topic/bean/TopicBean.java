/*
 * Carries one entry of a topic list as ten String fields behind plain getters and setters, with no
 * defaults and no checks, so each value stays null until its setter runs. Counts and flags such as
 * comment_count, has_video and sticky_type are kept as text, so callers parse or compare them as
 * strings.
 */
package com.evvenix.module.sns.topic.bean;

/**
 * One topic of a list: type "1" is a topic, "2" an article; my_sort is its paging cursor.
 */
public class TopicBean {
	private String id;
	private String type;
	private String title;
	private String title_long;
	/**
	 * Kept as a String, so comparing two cursors with compareTo orders them by characters, not by
	 * number: "10" sorts before "9".
	 */
	private String my_sort;
	private String cover_image_url;
	private String publish_time;
	private String has_video;
	private String comment_count;
	private String sticky_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_long() {
		return title_long;
	}

	public void setTitle_long(String title_long) {
		this.title_long = title_long;
	}

	public String getMy_sort() {
		return my_sort;
	}

	public void setMy_sort(String my_sort) {
		this.my_sort = my_sort;
	}

	public String getCover_image_url() {
		return cover_image_url;
	}

	public void setCover_image_url(String cover_image_url) {
		this.cover_image_url = cover_image_url;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getHas_video() {
		return has_video;
	}

	public void setHas_video(String has_video) {
		this.has_video = has_video;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getSticky_type() {
		return sticky_type;
	}

	public void setSticky_type(String sticky_type) {
		this.sticky_type = sticky_type;
	}
}
