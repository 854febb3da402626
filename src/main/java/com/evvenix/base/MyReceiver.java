/*
 * Turns a reminder broadcast into a ReminderActivity launch, passing the id as insid and a message
 * built from the name and the before minute count.
 */
package com.evvenix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvenix.game.activity.ReminderActivity;

public class MyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		String name = data.getString("name");
		int id = data.getInt("id");
		String msg = name + "还有" + data.getInt("before") + "分钟开始";
        Intent i = new Intent(context, ReminderActivity.class);  //自定义打开的界面
        i.putExtra("insid", id);
        i.putExtra("content", msg);
        // Needed because a receiver's context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}

}
