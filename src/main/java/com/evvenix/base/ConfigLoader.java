package com.evvenix.base;

import com.evvenix.corelib.GameApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Settings the app reads from the online configuration.
 */
public class ConfigLoader {

	/** The game's servers as a JSON array of objects with an "fn" name, or null when not set. */
	public static String getServerConfig() {
		return MobclickAgent.getConfigParams(GameApplication.mContext, "server_config");
	}
}
