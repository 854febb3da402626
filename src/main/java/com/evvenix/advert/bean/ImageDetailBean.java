/*
 * A name and URL pair, filled from JSON as one entry of a materials holder's img list.
 */
package com.evvenix.advert.bean;

/**
 * One image of an advert's materials.
 */
public class ImageDetailBean {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
