/*
 * Keeps a content view as child 0 and lays loading, empty and no-network views over it at full
 * size. Each state method makes exactly one child visible and hides the rest. The content must
 * already be child 0 before the set calls add their views, since normal() shows whatever child
 * sits at index 0.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds a content view (its first child) and shows either it, a loading view, an empty view or a
 * no-network view over the whole area.
 */
public class FullRelativeLayout extends RelativeLayout {

	private View progressView;
	private View netWorkView;
	private View emptyView;

	public FullRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgressView(int layoutId) {
		progressView = add(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
	}

	public void setNetWorkView(View view) {
		netWorkView = add(view);
	}

	public void setEmptyView(View view) {
		emptyView = add(view);
	}

	/**
	 * Added views start hidden, so the content stays visible until a state method runs.
	 */
	private View add(View view) {
		addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setVisibility(GONE);
		return view;
	}

	public void loading() {
		show(progressView);
	}

	public void empty() {
		show(emptyView);
	}

	public void network() {
		show(netWorkView);
	}

	public void normal() {
		show(getChildAt(0));
	}

	/**
	 * When shown is null, for example empty() before setEmptyView, every child is hidden.
	 */
	private void show(View shown) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(getChildAt(i) == shown ? VISIBLE : GONE);
		}
	}
}
