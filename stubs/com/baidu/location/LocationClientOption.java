/*
 * Stand-in for the Baidu location SDK's options (not served by any registry). It keeps nothing,
 * as its location is fixed.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addressType) {
	}

	public void setProdName(String productName) {
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disableCache) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
