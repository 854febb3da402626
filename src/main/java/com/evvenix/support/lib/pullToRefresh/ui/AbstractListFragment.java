/*
 * Builds a frame that holds the pull list, a centred spinner and a full-size retry text, hides the
 * last two, and hands the root to initTitle before returning it. Once the view exists,
 * onViewCreated connects the list's retry and load-more taps to the fragment when the subclass
 * implements IPullToRefreshRetryListener, and forwards row taps to listViewItemClick. The loading
 * and retry views are protected fields so that subclasses can reach them.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

/**
 * A paged list page: the subclass builds the adapter, loads the first page (loadNewMsg) and the
 * next ones (loadOldMsg), and handles taps on rows. It shows mLoadingView while the first page
 * loads and mRetryView after it failed.
 */
public abstract class AbstractListFragment extends Fragment {

	protected PullToRefreshListView mPullRefreshListView;
	protected View mLoadingView;
	protected View mRetryView;

	public abstract ListBean getList();

	protected abstract void buildListAdapter();

	protected abstract void loadNewMsg();

	protected abstract void loadOldMsg();

	protected abstract void listViewItemClick(AdapterView l, View v, int position, long id);

	protected void initTitle(View view) {
	}

	/**
	 * Returns the pull list itself, because it extends ListView.
	 */
	public ListView getListView() {
		return mPullRefreshListView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		// The one-argument constructor passes null attributes to the layout constructor, so the
		// footer row and the end-of-list tracking are set up here as well.
		mPullRefreshListView = new PullToRefreshListView(getActivity());
		root.addView(mPullRefreshListView);
		mLoadingView = new ProgressBar(getActivity());
		root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TextView retry = new TextView(getActivity());
		retry.setText("加载失败，点击重试");
		retry.setGravity(Gravity.CENTER);
		mRetryView = retry;
		root.addView(mRetryView);
		// Both state views start hidden; the list's showState makes one of them visible at a time
		// and hides the one shown before.
		mLoadingView.setVisibility(View.GONE);
		mRetryView.setVisibility(View.GONE);
		initTitle(root);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fragment becomes the retry listener only if the subclass implements the interface;
		// otherwise taps on the "加载更多" footer do nothing until some other listener is set.
		if (this instanceof IPullToRefreshRetryListener) {
			mPullRefreshListView.setRetryListener((IPullToRefreshRetryListener) this);
		}
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				listViewItemClick(parent, v, position, id);
			}
		});
	}
}
