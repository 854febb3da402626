/*
 * Runs as an unbound started service that polls the server for the user's notification summary.
 * Each start spawns a thread that reads the user id and token from prefs and fetches the summary.
 * For each of the two comment timestamps that is newer than the stored one, the thread records the
 * new value and sets the matching tip flag to "0". onCreate prepares a notification template once
 * per service instance.
 */
package com.evvenix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evvenix.base.AppUtils;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.MyNotificationModel;
import com.evvenix.net.ApiClient;

/**
 * 轮询的service
 * 
 */
public class PollingService extends Service {

	public static final String SERVICE_NAME = "com.evvenix.service.PollingService";

	private NotificationManager notificationManager;
	private Notification notification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		initNotification();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start launches its own thread, so the polling work stays off the main thread.
		// Repeated starts each poll once.
		new PollingThread().start();
	}

	/**
	 * 初始化通知栏配置
	 */
	private void initNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "新消息";
		// 设置通知方式
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置通知标记
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	class PollingThread extends Thread {

		@Override
		public void run() {
			System.out.println("Polling...");
			String userID = UserPrefs.get("userid");
			String token = UserPrefs.get("token");
			// Only null is rejected here; empty strings still reach the request.
			if (userID == null || token == null) {
				return;
			}
			MyNotificationModel comments = ApiClient.getMyNotifications(userID, token);
			if (comments != null && comments.getData() != null) {
				MyNotificationModel.MyNotificationMasterModel masterModel = comments
						.getData();

				String commentMeItem = UserPrefs.get("NEWSCOMMENT_VISIT_LASTTIME");
				String commentMeUserShow = UserPrefs.get("SHOWCOMMENT_VISIT_LASTTIME");

				// The two timestamp/flag pairs are handled independently. When AppUtils.isNewer
				// reports the server value as newer than the stored one, the stored time is
				// advanced so the same value does not trigger again on the next poll.
				if (AppUtils.isNewer(
						masterModel.getCommentMeItem(), commentMeItem)) {
					UserPrefs.put("NEWSCOMMENT_VISIT_LASTTIME",
							masterModel.getCommentMeItem());
					UserPrefs.put("NEW_TIPS_NEWSCOMMENT",
							"0");
				}
				if (AppUtils.isNewer(masterModel.getCommentMeUserShow(),
						commentMeUserShow)) {
					UserPrefs.put("SHOWCOMMENT_VISIT_LASTTIME",
							masterModel.getCommentMeUserShow());
					UserPrefs.put("NEW_TIPS_SHOWCOMMENT", "0");
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}
}
