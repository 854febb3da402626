package com.evvenix.net;

import com.alibaba.fastjson.JSON;
import com.evvenix.game.net.BaseNetWork;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		return BaseNetWork.isConnect();
	}

	/** The JSON text parsed into the class, or null when it can't be. */
	public static Object fromJson(String json, Class<?> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
