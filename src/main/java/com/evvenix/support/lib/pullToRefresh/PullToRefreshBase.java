package com.evvenix.support.lib.pullToRefresh;

import android.view.View;

/**
 * A scrolling view that can be pulled down to refresh and tells when its last row comes into view.
 */
public interface PullToRefreshBase<T extends View> {

	enum Mode {
		PULL_FROM_START, DISABLED
	}

	interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	T getRefreshableView();

	void setMode(Mode mode);

	void setOnRefreshListener(OnRefreshListener<T> listener);

	/** Told of a pull down from the top and a pull up from the bottom. */
	interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
