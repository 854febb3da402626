package com.evvenix.game.controller;

import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideEquipmentFragment;
import com.evvenix.game.fragment.GuideFragment;

/**
 * Guide page showing the recommended and saved equipment plans of the chosen class.
 */
public class EquipPageController extends BasePageController {

	public EquipPageController(GuideFragment guideFragment, RelativeLayout layout) {
		super(guideFragment, layout);
	}

	@Override
	public void init() {
		showPage(new GuideEquipmentFragment());
	}
}
