/*
 * Wraps the analytics agent. Activity calls report sessions through onResume and onPause, while
 * fragment calls report named pages by the class's simple name. Several methods are aliases of one
 * another, so a screen may call any of them; a page start and its end report the same simple name,
 * which lets them pair up.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the screens that the user opens to the analytics service.
 */
public class PageTracker {

	/**
	 * Fetches the online configuration that later getConfigParams calls read, such as the one in
	 * checkUpdate.
	 */
	public static void init(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}

	public static void trackCreate(Activity activity) {
		// Reports the activity as a page start by its name; unlike trackResume it does not start a
		// session.
		MobclickAgent.onPageStart(activity.getClass().getSimpleName());
	}

	public static void trackResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void trackPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	public static void onPageStart(android.support.v4.app.Fragment fragment) {
		MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
	}

	public static void onPageEnd(android.support.v4.app.Fragment fragment) {
		MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
	}

	public static void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	public static void onResume(android.support.v4.app.Fragment fragment) {
		onPageStart(fragment);
	}

	public static void onPause(android.support.v4.app.Fragment fragment) {
		onPageEnd(fragment);
	}

	public static void trackResume(android.support.v4.app.Fragment fragment) {
		onPageStart(fragment);
	}

	public static void trackPause(android.support.v4.app.Fragment fragment) {
		onPageEnd(fragment);
	}

	public static void showAbout(Activity activity) {
		AppUtils.startActivity(activity, com.evvenix.game.activity.AboutUsActivity.class);
	}

	/** Compares the version named by the online configuration with this one and tells the user. */
	public static void checkUpdate(Activity activity) {
		String latest = MobclickAgent.getConfigParams(activity, "latest_version");
		String current = "";
		// If the package can't be found, current stays "", so any non-empty latest counts as a new
		// version.
		try {
			current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Plain string inequality: for example, latest "1.2" and current "1.10" differ, so the
		// new-version toast shows. A null or empty latest always gives the up-to-date toast.
		if (latest != null && latest.length() > 0 && !latest.equals(current)) {
			com.evvenix.game.util.ToastUtil.show("发现新版本 " + latest);
		} else {
			com.evvenix.game.util.ToastUtil.show("已是最新版本");
		}
	}
}
