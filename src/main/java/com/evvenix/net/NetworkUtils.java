package com.evvenix.net;

import android.content.Context;

import com.evvenix.game.net.BaseNetWork;
import com.alibaba.fastjson.JSON;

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

	/** The JSON text as an object of the class, or null when it is not valid for it. */
	public static <T> T parseJson(String json, Class<T> clazz) {
		return BaseNetWork.parseJsonObject(json, clazz);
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

	/** Whether the device has a connected network; the context is not needed to tell. */
	public static boolean isConnect(Context context) {
		return BaseNetWork.isConnect();
	}
}
