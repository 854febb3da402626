package com.evvenix.support.component.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.game.util.ToastUtil;

/**
 * Whether the device is online, and the toast that says it is not.
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showNoNetworkToast(Context context) {
		ToastUtil.showToast(context, "网络连接不可用");
	}
}
