/*
 * Stacks a tappable header row, a grid that fills the remaining height and a footer row that
 * starts hidden. A tap on the header starts a refresh; the refreshing flag ignores further taps
 * until onRefreshComplete clears it, resets the header text and hides the footer. While the grid's
 * end is in view, every scroll event calls the last-item listener, and if setLoadMore(true) was
 * called the footer first shows its loading text. showNoMoreFooterView and dismissFooterView
 * change the footer after that.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A grid with a refresh row above it and a footer row below that tells of loading or of the end.
 * Tapping the refresh row asks the listener to refresh until onRefreshComplete; the last-item
 * listener is told when the grid's last item scrolls into view.
 */
public class PullToRefreshGridView extends LinearLayout implements PullToRefreshBase<GridView> {

	private TextView headerView;
	private GridView gridView;
	private TextView footerView;
	private boolean refreshing;
	private boolean loadMore;
	private OnRefreshListener<GridView> refreshListener;
	private OnRefreshListener2<GridView> refreshListener2;
	private OnLastItemVisibleListener lastItemListener;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = row(context, "下拉刷新");
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing while a refresh runs or when no listener is set; if both
				// listeners are set, the two-callback listener is called and the one-callback
				// listener is not.
				if (!refreshing && (refreshListener != null || refreshListener2 != null)) {
					refreshing = true;
					headerView.setText("正在刷新...");
					if (refreshListener2 != null) {
						refreshListener2.onPullDownToRefresh(PullToRefreshGridView.this);
					} else {
						refreshListener.onRefresh(PullToRefreshGridView.this);
					}
				}
			}
		});
		addView(headerView);
		gridView = new GridView(context);
		// Height 0 with weight 1 makes the grid take whatever height the header and footer rows
		// leave.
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
				// The end counts as visible when the first visible index plus the visible count
				// reaches the total, e.g. first 6, visible 6, total 12 gives 12 >= 12; an empty
				// grid (total 0) never triggers it.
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

	private TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		// Converts 10 dp to pixels, so on a screen of density 2.0 each side gets 20 px.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setText(text);
		return row;
	}

	@Override
	public GridView getRefreshableView() {
		return gridView;
	}

	@Override
	public void setMode(Mode mode) {
		// Only DISABLED hides the header, which also removes the tap-to-refresh; any other mode
		// shows it.
		headerView.setVisibility(mode == Mode.DISABLED ? GONE : VISIBLE);
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<GridView> listener) {
		refreshListener = listener;
	}

	/**
	 * A separate overload with a different listener type, kept in its own field, so both listeners
	 * can be set at once.
	 */
	public void setOnRefreshListener(OnRefreshListener2<GridView> listener) {
		refreshListener2 = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText("下拉刷新");
		footerView.setVisibility(GONE);
	}

	/**
	 * Decides only whether the footer shows its loading text when the end is reached; the
	 * last-item listener is called either way.
	 */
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
