package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view with a refresh row above it: tapping the row asks the listener to refresh until
 * onRefreshComplete. Subclasses add the refreshable view below the row.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected TextView headerView;
	protected OnRefreshListener2<T> refreshListener;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = row(context, "下拉刷新");
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshListener != null && !refreshing) {
					refreshing = true;
					headerView.setText("正在刷新...");
					refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
		addView(headerView);
	}

	protected TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setText(text);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText("下拉刷新");
	}
}
