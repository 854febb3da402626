package com.evvenix.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.util.ThemeManager;

import java.util.LinkedList;
import android.app.ActionBar;
import android.widget.Toolbar;
import com.evvenix.game.R;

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

	/** The screens draw their own title banner, so the window's action bar is hidden. */
	protected void hiddenAcitonBar() {
		if (getActionBar() != null) {
			getActionBar().hide();
		}
	}

	/** The screen created last that is still open, or null. */
	public static Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.getLast();
	}

	/** Called when the day/night theme changes; a screen recolours its views here. */
	public void onThemeChange() {
	}

	public void hideSoftInput() {
		if (getCurrentFocus() != null) {
			((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/** Makes the layout's bar with the id topic_action_bar this screen's action bar. */
	public void setActionBar() {
		Toolbar bar = (Toolbar) findViewById(R.id.topic_action_bar);
		if (bar != null) {
			setActionBar(bar);
		}
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	public void showAcitonBar() {
		if (getActionBar() != null) {
			getActionBar().show();
		}
	}
}
