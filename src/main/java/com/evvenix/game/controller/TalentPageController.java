package com.evvenix.game.controller;

import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideTalentFragment;
import com.evvenix.game.fragment.GuideFragment;

/**
 * Guide page showing the recommended and saved talent plans of the chosen class.
 */
public class TalentPageController extends BasePageController {

	public TalentPageController(GuideFragment guideFragment, RelativeLayout layout) {
		super(guideFragment, layout);
	}

	@Override
	public void init() {
		showPage(new GuideTalentFragment());
	}
}
