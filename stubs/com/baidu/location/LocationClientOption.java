/*
 * Stand-in for the Baidu location SDK's options (not served by any registry). The first commit
 * sets them under these names; the stand-in keeps nothing, as its location is fixed.
 */
package com.baidu.location;

public class LocationClientOption {

	public void a(boolean openGps) {
	}

	public void b(String addressType) {
	}

	public void c(String productName) {
	}

	public void c(int priority) {
	}

	public void d(boolean disableCache) {
	}

	public void d(int scanSpan) {
	}
}
