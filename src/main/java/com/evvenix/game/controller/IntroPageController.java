package com.evvenix.game.controller;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideIntroFragment;

/**
 * The 介绍 page of the guide: the current role's GuideIntroFragment.
 */
public class IntroPageController extends BasePageController {

	public IntroPageController(Fragment host, RelativeLayout layout) {
		super(host, layout);
	}

	@Override
	protected Fragment createPage() {
		return new GuideIntroFragment();
	}
}
