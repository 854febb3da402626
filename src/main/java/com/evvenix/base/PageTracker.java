package com.evvenix.base;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the screens that the user opens to the analytics service.
 */
public class PageTracker {

	public static void init(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}

	public static void trackCreate(Activity activity) {
		MobclickAgent.onPageStart(activity.getClass().getSimpleName());
	}

	public static void trackResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void trackPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	public static void onResume(Activity activity) {
		trackResume(activity);
	}

	public static void onPause(Activity activity) {
		trackPause(activity);
	}
}
