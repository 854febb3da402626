/*
 * Stand-in for the Baidu location SDK's listener (not served by any registry).
 */
package com.baidu.location;

public interface BDLocationListener {

	/** A location was received. */
	void onReceiveLocation(BDLocation location);

	/** A place-of-interest location was received. */
	void onReceivePoi(BDLocation poiLocation);
}
