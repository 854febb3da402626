/*
 * Shows a favourites menu whose two entries open MyFavItemActivity and MyFavUserShowActivity. The
 * theme id is recorded at creation. On each resume the theme is read again, and if the id differs,
 * the screen starts a new instance of itself and finishes, so its views are rebuilt with the new
 * theme.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.util.ThemeManager;

public class AllFavActivity extends BaseActivity {

	private int favState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_favorite);
		
		ThemeManager.init(this);
		// Theme id at creation, compared in onResume to detect a change of theme.
		favState = ThemeManager.getThemeId();

		((TextView) findViewById(R.id.banner_title)).setText("我的收藏");
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		bindFavButtons();
	}

	private void bindFavButtons() {
		findViewById(R.id.article_fav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.startActivity(AllFavActivity.this, MyFavItemActivity.class);
			}
		});
		
		findViewById(R.id.show_fav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.startActivity(AllFavActivity.this, MyFavUserShowActivity.class);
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
		PageTracker.trackResume(this);
		
		int savedState = favState;
		ThemeManager.init(this);
		
		// If the id read now differs from the one saved at creation, a new instance replaces this
		// one; equal ids leave the screen as it is.
		if(savedState != ThemeManager.getThemeId()){
			AppUtils.startActivity(this, AllFavActivity.class);
			finish();
		}
	}
	
}
