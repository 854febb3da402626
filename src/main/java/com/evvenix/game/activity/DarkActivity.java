/*
 * Base screen for night mode: after applying the theme, it lays a translucent dark view over the
 * whole window when night mode is on.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evvenix.util.ThemeManager;

/**
 * 夜间模式BaseActivity
 * 
 */
public class DarkActivity extends BaseActivity {
	// 60% 原理是: (layer_red * (100 - layer_opacity) + mask_red * layer_opacity) / 100
	public static final int OVERLAY_COLOR = 0x99000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.applyTheme(this);
		if(ThemeManager.isNightMode()){
			View overlay = new View(this);
			overlay.setBackgroundColor(OVERLAY_COLOR);
			// Added last to the decor view, so it draws above every subclass's content.
			FrameLayout fl = (FrameLayout)this.getWindow().getDecorView();
			fl.addView(overlay);
		}
	}

}
