package com.evvenix.game.controller;

import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideInfoFragment;
import com.evvenix.game.fragment.GuideFragment;

/**
 * Guide page showing the guide articles of the chosen class.
 */
public class GuidePageController extends BasePageController {

	public GuidePageController(GuideFragment guideFragment, RelativeLayout layout) {
		super(guideFragment, layout);
	}

	@Override
	public void init() {
		showPage(new GuideInfoFragment());
	}
}
