package com.evvenix.game.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvenix.game.fragment.GuideFragment;

/**
 * One page of the guide page: init() shows the page's content in its layout, as a child of the
 * guide page. The content is added once the pager has put the layout on screen, since the
 * fragment manager looks its container up there.
 */
public class BasePageController {

	protected GuideFragment guideFragment;
	protected RelativeLayout layout;

	public BasePageController(GuideFragment guideFragment, RelativeLayout layout) {
		this.guideFragment = guideFragment;
		this.layout = layout;
	}

	public void init() {
	}

	protected void showPage(final Fragment page) {
		layout.setId(View.generateViewId());
		layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				guideFragment.getChildFragmentManager().beginTransaction().add(layout.getId(), page)
						.commitAllowingStateLoss();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
