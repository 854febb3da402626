package com.evvenix.video.bean;

/**
 * A child tag under a parent tag, shown as a picture cell.
 */
public class VideoSubTagBean {
	private String id;
	private String name;
	private String pic_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
