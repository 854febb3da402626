/*
 * Gives each sharing screen a ShareManager, created in onCreate, that shows a dialog listing the
 * platforms. A subclass supplies what to do for the platform picked and the content to share on
 * each one.
 */
package com.evvenix.corelib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvenix.game.activity.BaseActivity;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * A screen that can be shared: shareManager.show() lists the platforms, and the one picked is
 * handed to onPlatformAction with the screen's getShareContent.
 */
public abstract class BaseShareActivity extends BaseActivity {

	protected ShareManager shareManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so shareManager is null until this onCreate has run.
		shareManager = new ShareManager();
	}

	public abstract void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType);

	public abstract ShareContentModel getShareContent(ShareEnum.PlatformType platformType);

	public class ShareManager {

		/**
		 * The row picked is used as an index into PlatformType.values(). This order must match the
		 * enum's order, and the enum needs at least as many values as there are names.
		 */
		private final String[] names = { "微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "更多" };

		public void show() {
			new AlertDialog.Builder(BaseShareActivity.this).setTitle("分享到")
					.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onPlatformAction(ShareEnum.ActionType.SHARE, ShareEnum.PlatformType.values()[which]);
						}
					}).show();
		}
	}
}
