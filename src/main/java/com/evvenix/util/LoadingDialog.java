package com.evvenix.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog shown while a screen reads its data.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCanceledOnTouchOutside(false);
	}
}
