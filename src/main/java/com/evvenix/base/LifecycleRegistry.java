package com.evvenix.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the pages that the user opens inside a screen to the analytics service.
 */
public class LifecycleRegistry {

	public static void onFragmentResume(Fragment fragment) {
		MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
	}

	public static void onFragmentPause(Fragment fragment) {
		MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
	}
}
