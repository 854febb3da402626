package com.evvenix.net;

import android.os.Handler;
import android.os.Message;

/**
 * Hands HTTP errors to the handler that the application set, which shows them to the user.
 */
public class HttpErrorHandler {

	private static Handler handler;

	public static void setHandler(Handler h) {
		handler = h;
	}

	/** Posts the exception to the handler; without a handler it is dropped. */
	public static void handle(HttpStatusException e) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.obj = e;
			handler.sendMessage(msg);
		}
	}
}
