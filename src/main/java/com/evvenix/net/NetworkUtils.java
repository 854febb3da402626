package com.evvenix.net;

import com.evvenix.game.net.BaseNetWork;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		return BaseNetWork.isConnect();
	}
}
