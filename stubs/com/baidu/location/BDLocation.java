/*
 * Stand-in for the Baidu location SDK's location (not served by any registry). It answers a
 * fixed setting: the system properties location.latitude, location.longitude, location.address
 * and location.city, with Beijing as the default.
 */
package com.baidu.location;

public class BDLocation {

	/** Latitude. */
	public double getLatitude() {
		return Double.parseDouble(System.getProperty("location.latitude", "39.9"));
	}

	/** Longitude. */
	public double getLongitude() {
		return Double.parseDouble(System.getProperty("location.longitude", "116.4"));
	}

	/** Address. */
	public String getAddrStr() {
		return System.getProperty("location.address", "北京市");
	}

	/** City. */
	public String getCity() {
		return System.getProperty("location.city", "北京市");
	}

	/** Result code: 61 is a located result. */
	public int getLocType() {
		return 61;
	}
}
