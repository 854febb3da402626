package com.evvenix.sdk;

import android.content.Context;

/**
 * Starts the outside SDKs that the app uses once, from the application.
 */
public class SdkManager {

	private static SdkManager instance;

	private Context context;

	public static synchronized SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
}
