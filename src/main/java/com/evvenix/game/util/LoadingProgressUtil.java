package com.evvenix.game.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "loading" dialog a screen shows while its data loads.
 */
public class LoadingProgressUtil {

	private ProgressDialog dialog;

	public LoadingProgressUtil(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.dismiss();
	}

	public boolean isShow() {
		return dialog.isShowing();
	}
}
