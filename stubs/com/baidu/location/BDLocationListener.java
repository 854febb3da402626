/*
 * Stand-in for the Baidu location SDK's listener (not served by any registry), with the
 * members under the names the first commit calls.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** A location was received. */
	void a(BDLocation location);

	/** A place-of-interest location was received. */
	void b(BDLocation poiLocation);
}
