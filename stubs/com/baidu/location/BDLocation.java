/*
 * Stand-in for the Baidu location SDK's location (not served by any registry). It answers a
 * fixed setting: the system properties location.latitude, location.longitude, location.address
 * and location.city, with Beijing as the default. Members carry the names the first commit calls.
 */
package com.baidu.location;

public class BDLocation {

	/** Latitude. */
	public double d() {
		return Double.parseDouble(System.getProperty("location.latitude", "39.9"));
	}

	/** Longitude. */
	public double e() {
		return Double.parseDouble(System.getProperty("location.longitude", "116.4"));
	}

	/** Address. */
	public String u() {
		return System.getProperty("location.address", "北京市");
	}

	/** City. */
	public String v() {
		return System.getProperty("location.city", "北京市");
	}

	/** Result code: 61 is a located result. */
	public int m() {
		return 61;
	}
}
