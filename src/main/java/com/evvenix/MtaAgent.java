package com.evvenix;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts the app's events through the analytics agent.
 */
public class MtaAgent {

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
