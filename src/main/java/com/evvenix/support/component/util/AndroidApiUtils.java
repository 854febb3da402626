package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.evvenix.base.ImageConfig;

import java.io.File;
import java.io.FileOutputStream;
import android.provider.Settings;

/**
 * Device and package facts that requests carry.
 */
public class AndroidApiUtils {

	/** The device's Android id, or "" when it can't be read. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The app's version code, or 0 when the package can't be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public static void closeSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Draws the view into a bitmap; with whole, a scroll view is drawn at its full content height. */
	public static Bitmap getBitmapByView(View view, boolean whole) {
		int height = view.getHeight();
		if (whole && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
			height = ((ViewGroup) view).getChildAt(0).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A copy at most 150 px wide, as a share thumbnail. */
	public static Bitmap scaleBimap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, 150f / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/** Writes the bitmap as a PNG into the image folder; returns its path, or null when writing fails. */
	public static String saveBitmapFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(ImageConfig.IMAGE_DIR, System.currentTimeMillis() + ".png");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
