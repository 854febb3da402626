/*
 * Builds the fixed set of query parameters that describe the client, for requests that need them.
 */
package com.evvenix.game.net;

import com.evvenix.game.App;
import com.evvenix.support.component.util.AndroidApiUtils;

import java.util.HashMap;

public class DressHttpUtil {
	/**
	 * A new mutable map is returned on every call, so callers may add their own parameters. The
	 * only values that vary are the SDK level and the app's version code.
	 */
	public static HashMap<String,String> getCommonParam(){
		HashMap<String,String> keyValues=new HashMap<String, String>();
		keyValues.put("apiVersion", "v1");
		keyValues.put("game", "dnf");
		keyValues.put("os", "Android");
		keyValues.put("osVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
		keyValues.put("platform", "Android");
		keyValues.put("platformVersion",String.valueOf(AndroidApiUtils.getVersionCode(App.mContext)));
		return keyValues;
	}
}
