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

	/** True when a comment on the user's items or shows came in since they were last viewed. */
	public static boolean hasNewTips() {
		return "0".equals(com.evvenix.game.prefs.UserPrefs.get("NEW_TIPS_NEWSCOMMENT"))
				|| "0".equals(com.evvenix.game.prefs.UserPrefs.get("NEW_TIPS_SHOWCOMMENT"));
	}

	/** True when time is set and later than last, or last is not set; both are numbers or the same date format. */
	public static boolean isNewer(String time, String last) {
		if (time == null || time.length() == 0) {
			return false;
		}
		if (last == null || last.length() == 0) {
			return true;
		}
		try {
			return Long.parseLong(time) > Long.parseLong(last);
		} catch (NumberFormatException e) {
			return time.compareTo(last) > 0;
		}
	}

	public static void hideSoftInput(Activity activity) {
		android.view.View focus = activity.getCurrentFocus();
		if (focus != null) {
			((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Opens the role chooser; its result (RESULT_OK) carries the chosen role name. */
	public static void openRoleChooser(Activity activity, boolean canBack) {
		Intent intent = new Intent(activity, com.evvenix.game.activity.RoleChooseActivity.class);
		intent.putExtra(com.evvenix.game.activity.RoleChooseActivity.INTENT_ROLE_CHOOSED, canBack);
		activity.startActivityForResult(intent, 0);
	}

	/** Opens an article. */
	public static void openInfo(Activity activity, String itemId, Bundle extras) {
		Intent intent = new Intent(activity, com.evvenix.game.activity.InfoDetailActivity.class);
		intent.putExtras(extras);
		intent.putExtra("INTENT_INFODETAIL_ITEMID", itemId);
		activity.startActivity(intent);
	}

	/** Bytes of the files under the folder; 0 when it does not exist. */
	public static long getDirSize(String path) {
		return getDirSize(new java.io.File(path));
	}

	private static long getDirSize(java.io.File dir) {
		long size = 0;
		java.io.File[] files = dir.listFiles();
		if (files != null) {
			for (java.io.File file : files) {
				size += file.isDirectory() ? getDirSize(file) : file.length();
			}
		}
		return size;
	}

	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(java.util.Locale.US, "%.2fKB", size / 1024.0);
		}
		return String.format(java.util.Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
	}

	/** Empties the cache and image folders and the image loader's caches. */
	public static void clearCache() {
		deleteFiles(new java.io.File(ImageConfig.CACHE_DIR));
		deleteFiles(new java.io.File(ImageConfig.IMAGE_DIR));
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
		}
	}

	private static void deleteFiles(java.io.File dir) {
		java.io.File[] files = dir.listFiles();
		if (files != null) {
			for (java.io.File file : files) {
				if (file.isDirectory()) {
					deleteFiles(file);
				}
				file.delete();
			}
		}
	}

	public static boolean copyFile(java.io.File from, java.io.File to, boolean overwrite) {
		if (!from.exists() || (to.exists() && !overwrite)) {
			return false;
		}
		try {
			to.getParentFile().mkdirs();
			java.io.InputStream in = new java.io.FileInputStream(from);
			java.io.OutputStream out = new java.io.FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Copies the files of an asset folder into a folder, keeping the files already there. */
	public static void copyAssets(Context context, String assetDir, String toDir) {
		try {
			String[] names = context.getAssets().list(assetDir);
			new java.io.File(toDir).mkdirs();
			for (String name : names) {
				java.io.File to = new java.io.File(toDir, name);
				if (!to.exists()) {
					java.io.InputStream in = context.getAssets().open(assetDir + "/" + name);
					java.io.OutputStream out = new java.io.FileOutputStream(to);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
				}
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	public static String readAssetFile(Context context, String name) {
		try {
			java.io.InputStream in = context.getAssets().open(name);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Saves a picture of the view as a PNG in the image folder and returns its path, or null. */
	public static String getSharePicPath(Activity activity, android.view.View view) {
		try {
			android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(view.getWidth(), 1),
					Math.max(view.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
			view.draw(new android.graphics.Canvas(bitmap));
			new java.io.File(ImageConfig.IMAGE_DIR).mkdirs();
			java.io.File file = new java.io.File(ImageConfig.IMAGE_DIR, "share.png");
			java.io.OutputStream out = new java.io.FileOutputStream(file);
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A time in seconds since 1970 as "yyyy-MM-dd HH:mm"; other text is returned as it is. */
	public static String formatTime(String time) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
					.format(new java.util.Date(Long.parseLong(time) * 1000));
		} catch (Exception e) {
			return time;
		}
	}

	/** Stores whether pictures are left out of the pages. */
	public static void setNoImageMode(Context context, boolean noImage) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("no_image", noImage).apply();
	}

	/** Drops the empty entries of the list and the entries that stand in it twice. */
	public static <T> void normalizeList(java.util.List<T> list) {
		java.util.LinkedHashSet<T> set = new java.util.LinkedHashSet<T>(list);
		set.remove(null);
		list.clear();
		list.addAll(set);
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
