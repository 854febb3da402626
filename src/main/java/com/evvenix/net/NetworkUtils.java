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

	/** Whether the device has a connected network; the context is not needed to tell. */
	public static boolean isConnect(Context context) {
		return BaseNetWork.isConnect();
	}
}
