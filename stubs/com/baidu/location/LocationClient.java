/*
 * Stand-in for the Baidu location SDK's client (not served by any registry). Once started, it
 * hands its listener the fixed location of BDLocation on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Registers the listener. */
	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	/** Starts locating. */
	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onReceiveLocation(new BDLocation());
				}
			}
		});
	}

	/** Stops locating. */
	public void stop() {
		started = false;
	}
}
