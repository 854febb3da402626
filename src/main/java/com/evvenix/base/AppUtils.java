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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import com.evvenix.game.prefs.UserPrefs;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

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
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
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

	/** Drops the characters a user name may not hold: anything but letters, digits, CJK and _. */
	public static String sanitizeName(String name) {
		return name == null ? "" : name.replaceAll("[^a-zA-Z0-9_\\u4e00-\\u9fa5]", "");
	}

	/** The phone number last stored for the user, or "". */
	public static String getSavedPhone() {
		String phone = UserPrefs.get(UserPrefs.KEY_PHONE);
		return phone == null ? "" : phone;
	}

	/** The text of an asset file, or "" when it can't be read. */
	public static String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Hides the middle four digits of an eleven-digit number: 13812345678 shows as 138****5678. */
	public static String formatPhoneNumber(String phone) {
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap decodeBitmap(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/** The lower-case hex MD5 of the text's UTF-8 bytes, as the user server takes passwords. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
