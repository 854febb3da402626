package com.evvenix.net;

/**
 * An HTTP answer whose status code is not a success; its message names the status.
 */
public class HttpStatusException extends Exception {

	public HttpStatusException(String message) {
		super(message);
	}
}
