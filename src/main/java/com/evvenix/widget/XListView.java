package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh row on top and a load-more row at the bottom. The refresh row is the
 * list's first header, so rows of the adapter start at position 1. Tapping a row asks the
 * listener to refresh or to load the next page.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface LoadListener extends IXListViewListener {
	}

	private IXListViewListener listener;

	private TextView headerView;

	private TextView footerView;

	private boolean pullRefreshEnable = true;

	private boolean pullLoadEnable;

	private boolean loading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = makeRow(context, "下拉刷新");
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && pullRefreshEnable && !loading) {
					loading = true;
					headerView.setText("正在刷新...");
					listener.onRefresh();
				}
			}
		});
		footerView = makeRow(context, "加载更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && pullLoadEnable && !loading) {
					loading = true;
					footerView.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		footerView.setVisibility(GONE);
	}

	private TextView makeRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setText(text);
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setLoadListener(LoadListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		loading = false;
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		loading = false;
		headerView.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		headerView.setText("下拉刷新 (" + time + ")");
	}

	/** Shows the refresh row as refreshing and asks the listener to refresh. */
	public void startRefresh() {
		if (listener != null && !loading) {
			loading = true;
			headerView.setText("正在刷新...");
			listener.onRefresh();
		}
	}
}
