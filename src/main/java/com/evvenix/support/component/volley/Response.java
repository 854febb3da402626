package com.evvenix.support.component.volley;

/**
 * Callbacks of a GameApiClient request, called on the main thread.
 */
public class Response {

	public static abstract class Listener<T> {

		/** Called once, before the request is sent. */
		public void onStart() {
		}

		public abstract void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
