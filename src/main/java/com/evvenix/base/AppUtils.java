package com.evvenix.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Small helpers shared by the app's screens.
 */
public class AppUtils {

	private static final String PREFS = "app_utils";

	private static final String KEY_SHORTCUT = "shortcut_created";

	private static final String KEY_LAUNCH_COUNT = "launch_count";

	/** True when this code runs in the app's main process (named after the package). */
	public static boolean isMainProcess(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return context.getPackageName().equals(info.processName);
				}
			}
		}
		return false;
	}

	/** Counts the launches of the main screen. */
	public static void prepareLaunch() {
		SharedPreferences sp = prefs();
		sp.edit().putInt(KEY_LAUNCH_COUNT, sp.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
	}

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The launcher shortcut is made once, on the first start. */
	public static boolean needsShortcut(Context context) {
		return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHORTCUT, false);
	}

	public static void createShortcut(Activity activity) {
		Intent launch = new Intent(activity, GameApplication.splashClass);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
		activity.sendBroadcast(shortcut);
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHORTCUT, true).apply();
	}

	public static void onActivityPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	private static SharedPreferences prefs() {
		return GameApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Opens the role chooser; the chosen role name comes back to the activity's onActivityResult
	 * as the extra GAME_PREF_ROLE_NAME with RESULT_OK. With canBack false, the chooser can only be
	 * left by choosing a role.
	 */
	public static void openRoleChooser(Activity activity, boolean canBack) {
		Intent intent = new Intent(activity, com.evvenix.game.activity.RoleChooseActivity.class);
		intent.putExtra(com.evvenix.game.activity.RoleChooseActivity.INTENT_ROLE_CHOOSED, canBack);
		activity.startActivityForResult(intent, 1001);
	}

	/** Opens an item's detail page. */
	public static void startItemDetail(Context context, String itemId, Bundle bundle) {
		Bundle extras = bundle != null ? bundle : new Bundle();
		extras.putString("INTENT_INFODETAIL_ITEMID", itemId);
		startActivity(context, com.evvenix.game.activity.InfoDetailActivity.class, extras);
	}

	/** The width in dp that the server sizes a page's pictures to. */
	public static int getImageWidth(float screenWidthPixels) {
		return (int) (screenWidthPixels / GameApplication.mContext.getResources().getDisplayMetrics().density);
	}

	public static String getAppVersion() {
		try {
			Context context = GameApplication.mContext;
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
