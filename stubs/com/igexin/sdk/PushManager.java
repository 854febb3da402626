/*
 * Stand-in for the Getui push SDK (not served by any registry): it keeps whether it was
 * initialised; messages reach the app only when a test or the start hands them in.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private Context context;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context;
	}
}
