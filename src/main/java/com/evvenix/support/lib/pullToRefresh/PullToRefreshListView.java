package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a footer row that tells whether more rows can load; tapping "加载更多" asks the
 * retry listener for the next page. While the first page loads, the loading view shows in the
 * list's place, and after it failed, the retry view, which asks the listener to load again.
 */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

	private TextView footerView;
	private View stateView;
	private IPullToRefreshRetryListener retryListener;
	private boolean canLoadMore;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public void setRetryListener(IPullToRefreshRetryListener listener) {
		retryListener = listener;
	}

	/** The first page starts loading: the loading view shows. */
	public void onStart(View loadingView, String lastId) {
		showState(loadingView);
	}

	/** The first page failed: the retry view shows, and tapping it asks the listener again. */
	public void onFailure(View retryView, final IPullToRefreshRetryListener listener, String lastId) {
		retryListener = listener;
		retryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRequestRetry();
			}
		});
		showState(retryView);
	}

	public void onRefreshComplete() {
		showState(null);
	}

	public void showFooterView() {
		setFooter("正在加载...", false);
	}

	public void showNoMoreFooterView() {
		setFooter("没有更多了", false);
	}

	public void showLoadFailFooterView() {
		setFooter("加载更多", true);
	}

	private void setFooter(String text, boolean loadMore) {
		canLoadMore = loadMore;
		footerView.setText(text);
		footerView.setVisibility(VISIBLE);
	}

	private void showState(View view) {
		if (stateView != null) {
			stateView.setVisibility(GONE);
		}
		stateView = view;
		if (view != null) {
			view.setVisibility(VISIBLE);
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener;
	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener;
	private boolean lastItemVisible;
	private boolean refreshRequested;

	/** Built from a layout: the same footer row, hidden until a page loads. */
	public PullToRefreshListView(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		footerView.setPadding(padding, padding, padding, padding);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore && retryListener != null) {
					showFooterView();
					retryListener.onRequestLoadMoreRetry();
				}
			}
		});
		addFooterView(footerView, null, false);
		footerView.setVisibility(GONE);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& visibleItemCount < totalItemCount;
				// told once each time the end comes into view
				if (atEnd && !lastItemVisible && lastItemVisibleListener != null) {
					lastItemVisibleListener.onLastItemVisible();
				}
				lastItemVisible = atEnd;
			}
		});
	}

	@Override
	public ListView getRefreshableView() {
		return this;
	}

	@Override
	public void setMode(PullToRefreshBase.Mode mode) {
	}

	@Override
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {
		refreshListener = listener;
	}

	public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	public void removeFooter() {
		footerView.setVisibility(GONE);
	}

	/** A drag down past the first row asks the refresh listener for the first page again. */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (isTouchEvent && deltaY < 0 && getFirstVisiblePosition() == 0 && refreshListener != null
				&& !refreshRequested) {
			refreshRequested = true;
			refreshListener.onRefresh(this);
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			refreshRequested = false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
