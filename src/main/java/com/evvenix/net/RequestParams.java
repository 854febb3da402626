/*
 * Builds a GET request by handing each key and value to one RequestStringBuilder that is created
 * from the base address. getUrl returns that same builder, so any later put still changes it.
 */
package com.evvenix.net;

import com.evvenix.game.net.RequestStringBuilder;

/**
 * The address and the parameters of a GET request.
 */
public class RequestParams {

	private RequestStringBuilder url;

	public RequestParams(String url) {
		this.url = new RequestStringBuilder(url);
	}

	public void put(String key, String value) {
		url.appendParam(key, value);
	}

	public void put(String key, int value) {
		url.appendParam(key, value);
	}

	public RequestStringBuilder getUrl() {
		return url;
	}
}
