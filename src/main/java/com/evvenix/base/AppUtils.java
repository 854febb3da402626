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

	public static void startActivityWithExtras(Context context, Class<?> cls, Bundle bundle) {
		startActivity(context, cls, bundle);
	}

	public static void launch(Context context, Class<?> cls) {
		startActivity(context, cls);
	}

	/** Opens an item's detail page. */
	public static void openDetail(Context context, String itemId, Bundle bundle) {
		Bundle extras = bundle != null ? bundle : new Bundle();
		extras.putString("INTENT_INFODETAIL_ITEMID", itemId);
		startActivity(context, com.evvenix.game.activity.InfoDetailActivity.class, extras);
	}

	/** Plays an album's video: its address and title come in the extras the list hands on. */
	public static void openVideo(Context context, String videoId, Bundle bundle) {
		Intent intent = new Intent(context, com.evvenix.game.activity.VideoPlayerActivity.class);
		intent.putExtra("INTENT_VIDEO_PLAYER_URL", bundle.getString("SNS_INTENT_VIDEOURL"));
		intent.putExtra("INTENT_VIDEO_PLAYER_TITLE", bundle.getString("SNS_INTENT_TITLE"));
		intent.putExtra("INTENT_VIDEO_PLAYER_ITEMID", videoId);
		context.startActivity(intent);
	}

	/** Plays a downloaded video from its file. */
	public static void playOfflineVideo(Context context, String path, String itemId, String title) {
		Intent intent = new Intent(context, com.evvenix.game.activity.VideoPlayerActivity.class);
		intent.putExtra("INTENT_VIDEO_PLAYER_URL", path);
		intent.putExtra("INTENT_VIDEO_PLAYER_TITLE", title);
		context.startActivity(intent);
	}

	public static String getAppVersion() {
		try {
			Context context = GameApplication.mContext;
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int pxToDip(float px) {
		return (int) (px / GameApplication.mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(float dip) {
		return (int) (dip * GameApplication.mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** "2024-05-07 10:00" as the lists show it: the date, or only the time when it is today's. */
	public static String formatPublishTime(String published) {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		return published.startsWith(today) && published.length() > 11 ? published.substring(11) : published.split(" ")[0];
	}

	public static String formatFileSize(long size) {
		java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024) + "M";
		}
		return df.format(size / 1024.0 / 1024 / 1024) + "G";
	}
}
