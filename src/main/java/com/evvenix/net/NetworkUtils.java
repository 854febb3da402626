package com.evvenix.net;

import android.content.Context;

import com.evvenix.game.net.BaseNetWork;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		return BaseNetWork.isConnect();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isNetworkAvailable();
	}
}
