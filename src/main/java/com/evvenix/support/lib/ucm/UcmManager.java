package com.evvenix.support.lib.ucm;

import com.evvenix.corelib.GameApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's switches and values that the online config sets.
 */
public class UcmManager {

	private static UcmManager instance;

	public static synchronized UcmManager getInstance() {
		if (instance == null) {
			instance = new UcmManager();
		}
		return instance;
	}

	public String getConfig(String key) {
		return MobclickAgent.getConfigParams(GameApplication.mContext, key);
	}
}
