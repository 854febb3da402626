/*
 * Shows an about screen with a title banner, a back button that finishes the screen, and the
 * installed package's version name read from the package manager; page visits are reported to
 * PageTracker on pause and on resume.
 */
package com.evvenix.game.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;

import java.io.File;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();
	}

	private void initViews() {

		getIntent().getExtras();

		TextView bannerTitle = (TextView) findViewById(R.id.banner_title);
		bannerTitle.setText("关于我们");
		// Tapping the title copies the user.db database from the app's data directory into
		// getFilesDir(), keeping the same file name.
		bannerTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.copyFile(new File("/data/data/com.evvenix.game/databases/user.db"), new File(AboutUsActivity.this.getFilesDir(), "user.db"),
						true);
			}
		});

		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		TextView versionTextView = (TextView) findViewById(R.id.aboutus_version);
		// Starts empty, so if the package lookup fails the version label is simply left blank.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionTextView.setText(versionName);

	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

}
