package com.evvenix.game.controller;

import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideIntroFragment;
import com.evvenix.game.fragment.GuideFragment;

/**
 * Guide page showing the introduction of the chosen class.
 */
public class IntroPageController extends BasePageController {

	public IntroPageController(GuideFragment guideFragment, RelativeLayout layout) {
		super(guideFragment, layout);
	}

	@Override
	public void init() {
		showPage(new GuideIntroFragment());
	}
}
