package com.evvenix.support.component.volley;

/**
 * A request that failed: no answer, or an answer that is not a success.
 */
public class VolleyError extends Exception {

	public VolleyError() {
	}

	public VolleyError(String message) {
		super(message);
	}
}
