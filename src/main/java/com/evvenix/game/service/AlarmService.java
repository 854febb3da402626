/*
 * Turns a fired reminder alarm into a status-bar notification. It is started by the PendingIntent
 * built in ReminderFunction.setOneAlarmService and reads that intent's name, desc, id and before
 * extras. It then builds a text of the game name plus the minutes left and posts a notification;
 * tapping it sends a broadcast to AlarmNotificationReceiver.
 */
package com.evvenix.game.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evvenix.game.R;
import com.evvenix.game.receiver.AlarmNotificationReceiver;

public class AlarmService extends Service {

	public static final String ACTION = "AlarmService_Action";
	private static final String TAG = "AlarmService";
	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "ServiceDemo onBind");
		// Binding is not supported; the service runs only when started by the alarm's
		// PendingIntent.
		return null;
	}
	@Override
	public void onCreate() {
		Log.v(TAG, "ServiceDemo onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "ServiceDemo onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand-----------------------------------");
		// A null intent or a null extras bundle ends the call without posting a notification.
		if(intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle data = intent.getExtras();
		if( data == null )
		{
			return super.onStartCommand(intent, flags, startId);
		}
		String game = data.getString("name");
		String remindContent = data.getString("desc");  //具体描述的内容
		// getInt returns 0 when the key is missing.
		int insId = data.getInt("id");   //具体哪个游戏功能的提醒
		int minute = data.getInt("before");
		String content = game + "还有" + minute + "分钟开始";
		Log.v(TAG, "id:" + insId + "remindContent:" + content);
		Intent it = new Intent(this,AlarmNotificationReceiver.class);
		it.putExtra("insid", insId);
		it.putExtra("content", content);
		it.putExtra("desc", remindContent);
		it.putExtra("packageName", getPackageName());
		// With insId as the request code and FLAG_UPDATE_CURRENT, each event keeps one broadcast
		// PendingIntent, and a later reminder for it overwrites the extras.
		PendingIntent pi = PendingIntent.getBroadcast(this, insId, it,
				PendingIntent.FLAG_UPDATE_CURRENT);   //以提醒对象Id作为请求码
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("DNF掌游宝")
		.setContentText(content)
		.setContentIntent(pi)
		.setSmallIcon(R.drawable.ic_launcher)
		.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Using insId as the notification id makes a newer reminder for the same event replace an
		// older one still showing.
		manager.notify(insId, builder.build());
		return super.onStartCommand(intent, flags, startId);
	}

}
