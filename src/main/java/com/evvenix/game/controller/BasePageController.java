package com.evvenix.game.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One page of the guide pager: it shows its own screen in the page's layout, as a child of the
 * hosting fragment, once the layout is on screen.
 */
public abstract class BasePageController {

	protected Fragment host;
	protected RelativeLayout layout;
	private Fragment page;

	public BasePageController(Fragment host, RelativeLayout layout) {
		this.host = host;
		this.layout = layout;
	}

	/** The screen this page shows. */
	protected abstract Fragment createPage();

	public void init() {
		if (layout.getId() == View.NO_ID) {
			layout.setId(View.generateViewId());
		}
		page = createPage();
		// posted, so the child is added only once the pager has put the layout on screen
		layout.post(new Runnable() {
			@Override
			public void run() {
				if (host.isAdded()) {
					host.getChildFragmentManager().beginTransaction().replace(layout.getId(), page).commitAllowingStateLoss();
				}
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
		if (page != null && page.isAdded()) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}
}
