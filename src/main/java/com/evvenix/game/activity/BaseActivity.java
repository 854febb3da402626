package com.evvenix.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.util.ThemeManager;

import java.util.LinkedList;

public class BaseActivity extends FragmentActivity {
	public static LinkedList<Activity> activities = new LinkedList<Activity>();
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		ThemeManager.applySettings();
		activities.add(this);
		PageTracker.trackCreate(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public static void exitApp() {
		finishAll();
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (popupWindow != null && popupWindow.isShowing()) {
			if(!this.isFinishing()){
				popupWindow.dismiss();
			}
		}
		AppUtils.onActivityPause(this);
		super.onPause();
	}

	/** Hides the action bar; the screens draw their own title banner. */
	public void hiddenAcitonBar() {
		if (getActionBar() != null) {
			getActionBar().hide();
		}
	}

	/** Called after the day or night theme changed; a screen re-colours its views here. */
	public void onThemeChange() {
	}
}
