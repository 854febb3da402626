/*
 * Wraps a vertical RecyclerView in a FrameLayout and turns scroll events into requests to one
 * listener: more data when a downward scroll finds no room left below, and a refresh when an
 * upward scroll finds no room left above. The loading flag is shared by the scroll callback and
 * onRefreshComplete. It blocks every further request until the caller clears it, so the caller
 * must call onRefreshComplete after each request or no more will fire.
 */
package com.evvenix.game.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A RecyclerView that asks its listener for more when it is scrolled to its end, and to refresh
 * when it is pulled down at its top. onRefreshComplete ends either request.
 */
public class RecyclerViewLayout extends FrameLayout {

	public interface OnRefreshLoadMoreListener {
		void onRefresh();

		void onLoaderMore();
	}

	private final RecyclerView mRecyclerView;
	private OnRefreshLoadMoreListener listener;
	/**
	 * Set just before either listener call and cleared only by onRefreshComplete; while it is
	 * true, scrolls trigger nothing.
	 */
	private boolean loading;

	public RecyclerViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// With no listener set, scrolling never changes loading.
				if (listener == null || loading) {
					return;
				}
				// A dy of 0 matches neither branch, so a scroll callback with no vertical movement
				// requests nothing.
				if (dy > 0 && !recyclerView.canScrollVertically(1)) {
					loading = true;
					listener.onLoaderMore();
				} else if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
					loading = true;
					listener.onRefresh();
				}
			}
		});
	}

	public RecyclerView getmRecyclerView() {
		return mRecyclerView;
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * Also the only way to re-arm load-more, so it must follow a load-more request too.
	 */
	public void onRefreshComplete() {
		loading = false;
	}
}
