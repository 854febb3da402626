package com.evvenix.game.controller;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideEquipmentFragment;

/**
 * The 装备 page of the guide: the current role's GuideEquipmentFragment.
 */
public class EquipPageController extends BasePageController {

	public EquipPageController(Fragment host, RelativeLayout layout) {
		super(host, layout);
	}

	@Override
	protected Fragment createPage() {
		return new GuideEquipmentFragment();
	}
}
