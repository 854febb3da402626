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

	/** Answers 0 on success, 20004 before initialize, 20006 for no tags, as the receivers read them. */
	public int setTag(Context context, Tag[] tags) {
		if (this.context == null) {
			return 20004;
		}
		if (tags == null || tags.length == 0) {
			return 20006;
		}
		return 0;
	}
}
