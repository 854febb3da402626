package com.evvenix;

import com.evvenix.game.BuildConfig;

/**
 * Build settings: API type "1" is the test servers of a debug build, "0" the release servers.
 */
public class ConfigDefine {

	public static String getAPI_TYPE() {
		return BuildConfig.DEBUG ? "1" : "0";
	}
}
