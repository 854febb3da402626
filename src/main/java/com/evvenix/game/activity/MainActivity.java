/*
 * Splash screen that shows a layout, runs one-time startup work (home-screen shortcut, page
 * tracking, a startup task, a preferences load and push-service setup), then after a three-second
 * delay opens SlidingActivity and finishes itself. The delayed jump is message 0 on the handler:
 * onPause removes it and onResume posts it again, so the jump only happens while this screen is in
 * the foreground.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.base.StartupTask;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动主Activity
 * 
 */
public class MainActivity extends BaseActivity {

	// 延时后跳转到主界面
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppUtils.prepareLaunch();
			Log.d("SlidingActivity", "start from main");
			AppUtils.startActivity(MainActivity.this,
					SlidingActivity.class);
			// Finishing removes the splash from the back stack, so pressing back in
			// SlidingActivity does not return here.
			MainActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameApplication.getInstance().setCurrentActivity(this);
		setContentView(R.layout.main);

		if (AppUtils.needsShortcut(MainActivity.this)) {
			AppUtils.createShortcut(MainActivity.this);
		}

		PageTracker.init(MainActivity.this);

		// Message 0 fires handleMessage after 3000 ms; the what value must match the hasMessages
		// and removeMessages calls below.
		handler.sendEmptyMessageDelayed(0, 3000);

		new StartupTask().run(this);

		MobclickAgent.openActivityDurationTrack(false);
		UserPrefs userPrefs = new UserPrefs(this);
		if (userPrefs != null) {
			userPrefs.load();
			userPrefs.close();
		}
		
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(MainActivity.this);
		// onResume runs right after onCreate, so this check keeps the first launch from queuing a
		// second jump; after a pause the removed message is posted again with a full three-second
		// delay.
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 3000);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(MainActivity.this);
		handler.removeMessages(0);
	}


}
