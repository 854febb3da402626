package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A grid with the refresh row above and a footer row below that tells of loading or of the end.
 * The last-item listener is told when the grid's last item scrolls into view.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	private GridView gridView;
	private TextView footerView;
	private boolean loadMore;
	private OnLastItemVisibleListener lastItemListener;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridView = new GridView(context);
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footerView = row(context, "正在加载...");
		footerView.setVisibility(GONE);
		addView(footerView);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && lastItemListener != null) {
					if (loadMore) {
						footerView.setText("正在加载...");
						footerView.setVisibility(VISIBLE);
					}
					lastItemListener.onLastItemVisible();
				}
			}
		});
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	public void dismissFooterView() {
		footerView.setVisibility(GONE);
	}

	public void showNoMoreFooterView(String text) {
		footerView.setText(text);
		footerView.setVisibility(VISIBLE);
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		dismissFooterView();
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public void setNumColumns(int columns) {
		gridView.setNumColumns(columns);
	}

	public void setHorizontalSpacing(int spacing) {
		gridView.setHorizontalSpacing(spacing);
	}
}
