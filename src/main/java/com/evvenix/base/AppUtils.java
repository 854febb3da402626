package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.evvenix.game.activity.AllCommentsActivity;
import com.umeng.analytics.MobclickAgent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import com.evvenix.game.prefs.UserPrefs;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import android.os.Environment;
import com.evvenix.game.activity.InfoDetailActivity;
import com.evvenix.game.activity.MainActivity;
import com.evvenix.game.activity.VideoPlayerActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Canvas;
import android.view.View;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.net.NetworkUtils;
import java.io.FileInputStream;

/**
 * Small helpers shared by the app's screens.
 */
public class AppUtils {

	private static final String PREFS = "app_utils";

	private static final String KEY_SHORTCUT = "shortcut_created";

	private static final String KEY_LAUNCH_COUNT = "launch_count";

	/** True when pictures are left out of the pages, as setNoImageMode and setNoPicMode store it. */
	public static boolean isNoPicMode(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_NO_PIC, false);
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

	/** Page 1 is the user's comments, opened from a comment tip as from the personal page. */
	public static void openPage(Context context, int page) {
		if (page == 1) {
			startActivity(context, AllCommentsActivity.class);
		}
	}

	/** True when the server's time is set and later than the stored one (or none is stored). */
	public static boolean isNewer(String serverTime, String storedTime) {
		if (TextUtils.isEmpty(serverTime)) {
			return false;
		}
		return TextUtils.isEmpty(storedTime) || serverTime.compareTo(storedTime) > 0;
	}

	/** True when a comment on the user's items or shows came in since they were last viewed. */
	public static boolean hasNewTips() {
		return "0".equals(com.evvenix.game.prefs.UserPrefs.get("NEW_TIPS_NEWSCOMMENT"))
				|| "0".equals(com.evvenix.game.prefs.UserPrefs.get("NEW_TIPS_SHOWCOMMENT"));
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
		java.io.InputStream in = null;
		java.io.OutputStream out = null;
		try {
			to.getParentFile().mkdirs();
			in = new java.io.FileInputStream(from);
			out = new java.io.FileOutputStream(to);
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
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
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
					java.io.InputStream in = null;
					java.io.OutputStream out = null;
					try {
						in = context.getAssets().open(assetDir + "/" + name);
						out = new java.io.FileOutputStream(to);
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
						in.close();
						out.close();
					} catch (java.io.IOException e) {
						closeQuietly(out);
						to.delete();
						throw e;
					} finally {
						closeQuietly(in);
						closeQuietly(out);
					}
				}
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	public static String readAssetFile(Context context, String name) {
		java.io.InputStream in = null;
		try {
			in = context.getAssets().open(name);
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
		} finally {
			closeQuietly(in);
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
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NO_PIC, noImage).apply();
	}

	/** Drops the empty entries of the list and the entries that stand in it twice. */
	public static <T> void normalizeList(java.util.List<T> list) {
		java.util.LinkedHashSet<T> set = new java.util.LinkedHashSet<T>(list);
		set.remove(null);
		list.clear();
		list.addAll(set);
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
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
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
		} finally {
			closeQuietly(in);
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

	/** "wifi" on a wifi connection, "wlan" on a mobile one, "unknown" without a connection. */
	public static String getNetworkType() {
		android.net.ConnectivityManager manager = (android.net.ConnectivityManager) GameApplication.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "unknown";
		}
		return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "wlan";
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
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/** A text file under the app's files folder, "" when there is none. */
	public static String readFile(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			closeQuietly(in);
		}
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
}
