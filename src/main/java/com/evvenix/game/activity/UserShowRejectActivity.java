/*
 * Static screen showing the live-show review rules from its layout; it only sets the banner title,
 * closes on back and reports resume and pause to PageTracker.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evvenix.base.PageTracker;
import com.evvenix.game.R;

public class UserShowRejectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_show_reject);
		initBanner();
	}

	private void initBanner() {
		((TextView) this.findViewById(R.id.banner_title)).setText("真人秀审核规则");
		this.findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with trackPause in onPause so each visit is recorded.
		PageTracker.trackResume(this);
	}
}
