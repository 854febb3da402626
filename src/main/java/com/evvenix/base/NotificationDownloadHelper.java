package com.evvenix.base;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Shows the progress of the app's downloads in the notification bar.
 */
public class NotificationDownloadHelper {

	private NotificationManager notificationManager;

	public void init(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
