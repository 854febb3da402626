package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its LoadListener for the next page when its last row comes into view (or its
 * footer is tapped), while loading more is enabled. The header is shown while refreshing is
 * enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface LoadListener {
		void onRefresh();

		void onLoadMore();
	}

	private LoadListener loadListener;
	private OnScrollListener scrollListener;
	private View headerView;
	private TextView footerView;
	private boolean pullLoadEnabled;
	private boolean loading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new View(context);
		headerView.setVisibility(View.GONE);
		addHeaderView(headerView);
		footerView = new TextView(context);
		footerView.setText("查看更多");
		footerView.setPadding(0, 20, 0, 20);
		footerView.setGravity(android.view.Gravity.CENTER);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footerView);
		} else if (!enable && getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		headerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void startLoadMore() {
		if (pullLoadEnabled && !loading && loadListener != null) {
			loading = true;
			footerView.setText("加载中...");
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
