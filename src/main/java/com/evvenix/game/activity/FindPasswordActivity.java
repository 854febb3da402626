/*
 * Offers two ways to recover a password: the email button opens FindPasswordByEmailActivity, and
 * the phone button opens MessageAuthActivity with a from extra of findPwd. The back button
 * finishes the screen, and resume and pause are reported to PageTracker.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);

		((TextView) findViewById(R.id.banner_title)).setText("找回密码");

		findViewById(R.id.find_by_email).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//进入邮箱找回密码界面
				AppUtils.startActivity(FindPasswordActivity.this, FindPasswordByEmailActivity.class);
			}
		});

		findViewById(R.id.find_by_phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//进入手机找回密码界面
				Bundle b = new Bundle();
				// The extra labels the message verification request with the value findPwd.
				b.putString("from", "findPwd");
				AppUtils.startActivity(FindPasswordActivity.this, MessageAuthActivity.class, b);
			}
		});

		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View index) {

				finish();
			}
		});
	}

	/**
	 * Resume and pause are paired with PageTracker calls so each visit to this screen is reported.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}
}
