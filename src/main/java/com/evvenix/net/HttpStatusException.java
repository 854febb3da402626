package com.evvenix.net;

/**
 * An HTTP answer whose status code is not a success.
 */
public class HttpStatusException extends Exception {

	private final int statusCode;

	public HttpStatusException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
