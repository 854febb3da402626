/*
 * When a reminder alarm broadcast arrives, reads its insid, content and desc extras and the target
 * packageName, then opens ReminderActivity with them. If a process named after the package is
 * running, MainActivity is stacked beneath the reminder; otherwise the package's launch intent is
 * retargeted to ReminderActivity with the three values nested in a launchBundle extra, so the
 * reminder screen must read both forms.
 */
package com.evvenix.game.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvenix.game.activity.MainActivity;
import com.evvenix.game.activity.ReminderActivity;

import java.util.List;

public class AlarmNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// insid falls back to 0 when the extra is absent.
		int insid = intent.getIntExtra("insid", 0);
		String content = intent.getStringExtra("content");
		String desc = intent.getStringExtra("desc");
		String packageName = intent.getStringExtra("packageName");

		// 该应用程序是否正在运行？
		if (isAppAlive(context, packageName)) {
			// 重新创建栈，栈已经存在则程序一切正常，若栈不存在则创建
			Intent newIntent = new Intent(context, MainActivity.class);
			// A receiver context has no activity task, so starting an activity from it needs
			// NEW_TASK.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent notificationDetail = new Intent(context,
					ReminderActivity.class);
			notificationDetail.putExtra("insid", insid);
			notificationDetail.putExtra("content", content);
			notificationDetail.putExtra("desc", desc);
			// The last intent ends up on top, so pressing back from the reminder returns to
			// MainActivity.
			context.startActivities(new Intent[] { newIntent,
					notificationDetail });
		} else {
			Intent newIntent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// Replaces the launcher component while keeping the flags set above.
			newIntent.setClass(context, ReminderActivity.class);
			Bundle launchBundle = new Bundle();
			launchBundle.putInt("insid", insid);
			launchBundle.putString("desc", desc);
			launchBundle.putString("content", content);
			newIntent.putExtra("launchBundle", launchBundle);

			context.startActivity(newIntent);
		}
	}

	/**
	 * 检查该包名所对应的应用是否正在运行
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
				.getRunningAppProcesses();
		for (int i = 0; i < processInfos.size(); i++) {
			// Matches only a process whose name equals the package name exactly.
			if (processInfos.get(i).processName.equals(packageName)) {
				Log.i("NotificationLaunch", String.format(
						"the %s is running, isAppAlive return true", packageName));
				return true;
			}
		}
		Log.i("NotificationLaunch", String.format(
				"the %s is not running, isAppAlive return false", packageName));
		return false;
	}
}
