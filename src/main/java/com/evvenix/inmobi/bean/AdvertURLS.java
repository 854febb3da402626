package com.evvenix.inmobi.bean;

import java.util.List;

/**
 * The tracking addresses of one ad event.
 */
public class AdvertURLS {

	private List<String> urls;

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
}
