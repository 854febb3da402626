package com.evvenix.game.controller;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideInfoFragment;

/**
 * The 攻略 page of the guide: the current role's GuideInfoFragment.
 */
public class GuidePageController extends BasePageController {

	public GuidePageController(Fragment host, RelativeLayout layout) {
		super(host, layout);
	}

	@Override
	protected Fragment createPage() {
		return new GuideInfoFragment();
	}
}
