package com.evvenix.support.component.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait spinner shown while a screen loads or sends.
 */
public class LoadingProgressUtil {

	private final ProgressDialog dialog;

	public LoadingProgressUtil(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShow() {
		return dialog.isShowing();
	}

	public void show(String message) {
		dialog.setMessage(message);
		show();
	}
}
