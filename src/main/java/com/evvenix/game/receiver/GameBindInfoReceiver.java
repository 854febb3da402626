/*
 * Forwards the broadcast's extras unchanged to GameBindResultActivity, started from whichever
 * activity BaseActivity reports as current.
 */
package com.evvenix.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvenix.game.activity.GameBindResultActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.game.activity.BaseActivity;

public class GameBindInfoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		ActivityUtils.next(BaseActivity.getCurrentActivity(), GameBindResultActivity.class, bundle);
	}
}
