/*
 * Stand-in for ShareSDK's store of a platform's signed-in account (not served by any registry).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	final HashMap<String, Object> values = new HashMap<String, Object>();

	public String get(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public String getUserId() {
		return get("userid");
	}

	public String getToken() {
		return get("token");
	}
}
