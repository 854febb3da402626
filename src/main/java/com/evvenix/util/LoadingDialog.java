package com.evvenix.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinning wait dialog shown while a screen loads or sends.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}

	public void showLoading() {
		show();
	}

	public void hideLoading() {
		dismiss();
	}
}
