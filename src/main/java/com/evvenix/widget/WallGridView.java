/*
 * Asks a listener for the next page when the grid is scrolled to its end. The view listens to its
 * own scrolling. The loading flag, shared by onScroll and stopLoadMore, lets one request through
 * and then blocks more until the caller calls stopLoadMore.
 */
package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A grid that asks its listener for more once its last row scrolls into view, and again only
 * after stopLoadMore.
 */
public class WallGridView extends GridView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;

	private boolean loading;

	public WallGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void stopLoadMore() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once the last visible position reaches the item count, so a grid with 10 items,
		// first visible 6 and 4 visible gives 6 + 4 >= 10. An empty grid never fires.
		if (!loading && loadMoreListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}
}
