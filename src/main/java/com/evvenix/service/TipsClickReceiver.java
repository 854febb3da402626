/*
 * Handles the broadcast fired when a push tip notification is tapped. It reuses that same intent,
 * with all its extras, to open an activity chosen by item_type. Type 0 opens the detail screen;
 * type 3 opens the web screen when a url is present. Every other case goes to EmptyActivity.
 */
package com.evvenix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.activity.EmptyActivity;
import com.evvenix.game.activity.InfoDetailActivity;
import com.evvenix.game.activity.WebPlayActivity;
import com.umeng.analytics.MobclickAgent;

public class TipsClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with another action, or with no extras, start nothing.
		if (action.equals(GetuiReceiver.CLICK_TIPS_ACTION)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				MobclickAgent.onEvent(context, "TipsClickReceiver", "所有Tips");

				// NEW_TASK is required because the activity is started from a receiver context
				// rather than an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int newsItemType = bundle.getInt("item_type");
				// getInt yields 0 when item_type is missing, so such tips open the detail screen.
				// Types 1 and 2 have no case and fall to EmptyActivity.
				switch (newsItemType) {
				case 0:// 资讯
					intent.setClass(context.getApplicationContext(),
							InfoDetailActivity.class);
					break;
				case 3:
					String title = bundle.getString("title");
					String url = bundle.getString("url");
					if (!TextUtils.isEmpty(url)) {
						if (TextUtils.isEmpty(title)) {
							title = "资讯助手";
							// The default title is added to this same intent, so the web screen
							// receives it alongside the url.
							intent.putExtra("title", title);
						}
						intent.setClass(GameApplication.appContext,
								WebPlayActivity.class);
					} else {
						intent.setClass(GameApplication.appContext,
								EmptyActivity.class);
					}
					break;
				default:
					intent.setClass(GameApplication.appContext,
							EmptyActivity.class);
					break;
				}

				context.startActivity(intent);
			}
		}
	}
}
