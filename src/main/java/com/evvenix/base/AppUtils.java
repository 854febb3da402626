package com.evvenix.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.evvenix.game.activity.InfoDetailActivity;
import com.evvenix.game.activity.MainActivity;
import com.evvenix.game.activity.VideoPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.net.NetworkUtils;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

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

	private static final String KEY_NO_PIC = "no_pic_mode";

	/**
	 * Back from a screen: one opened from a push (type 1) has no app behind it, so the main
	 * screen is opened first. Returns the type for the next back, 0.
	 */
	public static int handleBack(Activity activity, int type) {
		if (type == 1) {
			startActivity(activity, MainActivity.class);
		}
		activity.finish();
		return 0;
	}

	/** Opens an item's detail page. */
	public static void startItemDetail(Context context, String itemId, Bundle bundle) {
		Bundle extras = bundle != null ? bundle : new Bundle();
		extras.putString("INTENT_INFODETAIL_ITEMID", itemId);
		startActivity(context, InfoDetailActivity.class, extras);
	}

	public static void playVideo(Context context, String url, String itemId, String title, boolean online) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("INTENT_VIDEO_PLAYER_URL", url);
		intent.putExtra("INTENT_VIDEO_PLAYER_ITEMID", itemId);
		intent.putExtra("INTENT_VIDEO_PLAYER_TITLE", title);
		context.startActivity(intent);
	}

	/** A time given in seconds since 1970, as the lists show it: 刚刚, minutes, hours or the date. */
	public static String formatTime(String seconds) {
		long time = Long.parseLong(seconds) * 1000;
		long ago = (System.currentTimeMillis() - time) / 1000;
		if (ago < 60) {
			return "刚刚";
		} else if (ago < 60 * 60) {
			return ago / 60 + "分钟前";
		} else if (ago < 24 * 60 * 60) {
			return ago / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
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

	public static void setNoPicMode(Context context, boolean noPic) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NO_PIC, noPic).apply();
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Copies the files of an asset folder into a folder of the storage, once. */
	public static void copyAssets(Context context, String assetDir, String toDir) {
		try {
			String[] names = context.getAssets().list(assetDir);
			new File(toDir).mkdirs();
			for (String name : names) {
				File to = new File(toDir, name);
				if (!to.exists()) {
					InputStream in = context.getAssets().open(assetDir + "/" + name);
					OutputStream out = new FileOutputStream(to);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Draws the view into a picture file for a share; "" when there is no view or no file. */
	public static String captureView(Activity activity, View view) {
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return "";
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		File file = new File(activity.getFilesDir(), "capture.jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			bitmap.recycle();
		}
	}

	/** A picture file scaled down to at most the screen's width. */
	public static Bitmap decodeBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, width));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A share needs the network. */
	public static boolean canShare() {
		return NetworkUtils.isNetworkAvailable();
	}

	/** A text file of the assets, "" when it is missing. */
	public static String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("", text));
		ToastUtil.show("已复制到剪贴板");
	}

	/** A chat bubble takes at most two thirds of the screen's width. */
	public static int getMaxBubbleWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
	}

	/** Writes a text file under the app's files folder, making its folders. */
	public static void writeFile(String name, String text) {
		File file = new File(GameApplication.mContext.getFilesDir(), name);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A text file under the app's files folder, "" when there is none. */
	public static String readFile(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
