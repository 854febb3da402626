package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;

import com.evvenix.game.activity.GameWallPaperActivity;

/**
 * View templet 275: the wallpapers of the tag that "KEY_WALL_PAPER_TAG_ID" names.
 */
public class WallPaperListActivity extends GameWallPaperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("catwordid", getIntent().getStringExtra("KEY_WALL_PAPER_TAG_ID"));
		super.onCreate(savedInstanceState);
	}
}
