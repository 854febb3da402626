package com.evvenix.support.component.util;

import android.content.Context;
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
}
