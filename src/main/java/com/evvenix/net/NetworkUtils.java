package com.evvenix.net;

import com.evvenix.game.net.BaseNetWork;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		return BaseNetWork.isConnect();
	}

	/** The JSON text as an object of the class, or null when it is not valid for it. */
	public static <T> T parseJson(String json, Class<T> clazz) {
		return BaseNetWork.parseJsonObject(json, clazz);
	}
}
