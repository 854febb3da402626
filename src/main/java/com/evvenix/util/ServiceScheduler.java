/*
 * startPolling and stopPolling build the same PendingIntent from the class and the action, both
 * with request code 0. So stopPolling cancels the repeating alarm only when it is given the same
 * class and action that startPolling was given.
 */
package com.evvenix.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service again and again at a fixed interval through the alarm manager, and stops it.
 */
public class ServiceScheduler {

	public static void startPolling(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first start fires right away and then repeats every seconds × 1000 ms; the 1000L
		// keeps the product a long. ELAPSED_REALTIME alarms do not wake a sleeping device.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000L,
				pendingIntent(context, cls, action));
	}

	public static void stopPolling(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent(context, cls, action));
	}

	private static PendingIntent pendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes its extras;
		// FLAG_IMMUTABLE stops the receiver from changing it.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
