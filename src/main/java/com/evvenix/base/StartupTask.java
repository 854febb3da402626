package com.evvenix.base;

import android.content.Context;

import com.evvenix.game.databases.DatabaseHelper;

/**
 * Start-up work of the main screen: the asset databases are copied (again when the assets carry
 * a newer version) off the main thread.
 */
public class StartupTask {

	public void run(Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatabaseHelper.getInstance().checkDbAndCopy();
			}
		}).start();
	}
}
