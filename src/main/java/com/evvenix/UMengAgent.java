package com.evvenix;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's calls into the analytics service.
 */
public class UMengAgent {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
