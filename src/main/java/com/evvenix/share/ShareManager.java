package com.evvenix.share;

import android.app.Activity;

/**
 * The share panel of a screen; the screen gives the content through ShareContentListener.
 */
public class ShareManager {

	private final Activity activity;

	public ShareManager(Activity activity) {
		this.activity = activity;
	}
}
