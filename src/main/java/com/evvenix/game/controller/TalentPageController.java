package com.evvenix.game.controller;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideTalentFragment;

/**
 * The 技能 page of the guide: the current role's GuideTalentFragment.
 */
public class TalentPageController extends BasePageController {

	public TalentPageController(Fragment host, RelativeLayout layout) {
		super(host, layout);
	}

	@Override
	protected Fragment createPage() {
		return new GuideTalentFragment();
	}
}
