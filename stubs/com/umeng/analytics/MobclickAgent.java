/*
 * Stand-in for Umeng analytics and its online config (not served by any registry).
 * Events are dropped. Online config params are read from a properties file whose path
 * is given by the system property "umeng.config" (the start and the tests point it at
 * the server replacement); a missing key answers "" as the real SDK does.
 */
package com.umeng.analytics;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		String path = System.getProperty("umeng.config");
		if (path == null) {
			return "";
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		} catch (Exception e) {
			return "";
		}
		return properties.getProperty(key, "");
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
