package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a footer row that tells whether more rows can load; tapping "加载更多" asks the
 * retry listener for the next page. While the first page loads, the loading view shows in the
 * list's place, and after it failed, the retry view, which asks the listener to load again.
 */
public class PullToRefreshListView extends ListView {

	private TextView footerView;
	private View stateView;
	private IPullToRefreshRetryListener retryListener;
	private boolean canLoadMore;

	public PullToRefreshListView(Context context) {
		super(context);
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
}
