/*
 * Gives the frame shared by tag pages: onCreate reads the tag id from the arguments, and
 * onCreateView inflates a pull-to-refresh grid and an empty area and wires the grid's events to
 * the subclass hooks. Pulling down calls the refresh hook. Pulling up and reaching the last item
 * both call the next-page hook, so that hook can run more than once for one scroll. The adapter
 * hook runs after the grid is looked up and before the listeners are attached, so subclasses can
 * use mRefreshGridView and mActivity in it.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.video.dao.VideoDao;

/**
 * A page of one tag (the "VIEWTEMPLET_PARAM_ID" argument): a refreshable grid, and an area that
 * holds the loading or retry view instead. Subclasses give the adapter, the click, the refresh
 * and the load of the next page.
 */
public abstract class VideoRefreshFragment extends Fragment {

	/**
	 * Created with the fragment; subclasses set its listener in their own onCreate.
	 */
	protected VideoDao mVdao = new VideoDao();
	protected Activity mActivity;
	protected String mTagId;
	protected PullToRefreshGridView mRefreshGridView;
	protected RelativeLayout mEmptyViewRl;
	protected View mLoadingView;
	protected View mRetryView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// With no arguments the tag id is the empty string; when the arguments lack the key it is
		// null.
		mTagId = getArguments() == null ? "" : getArguments().getString("VIEWTEMPLET_PARAM_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video_refresh, container, false);
		mRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.refresh_grid);
		mEmptyViewRl = (RelativeLayout) v.findViewById(R.id.empty_view);
		// Both views are built in code and are not added to the layout here; a subclass puts one
		// of them into mEmptyViewRl when it needs it.
		mLoadingView = new ProgressBar(mActivity);
		TextView retry = new TextView(mActivity);
		retry.setText("加载失败，点击重试");
		mRetryView = retry;
		// Must come after the lookups above, because the hook uses mRefreshGridView.
		setRefreshGridViewAdapter();
		mRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setRefreshGridViewItemClick(parent, view, position, id);
			}
		});
		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<android.widget.GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<android.widget.GridView> refreshView) {
				getVideoDatas();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<android.widget.GridView> refreshView) {
				pullToFoot();
			}
		});
		// Reaching the last item also loads the next page, with no pull-up gesture needed.
		mRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				pullToFoot();
			}
		});
		return v;
	}

	protected abstract void setRefreshGridViewAdapter();

	protected abstract void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id);

	/** Loads the first page again. */
	protected abstract void getVideoDatas();

	/** Loads the next page. */
	protected abstract void pullToFoot();

	/** Re-colours the page after the day or night theme changed. */
	public void onThemeChange() {
		// Null until onCreateView has run.
		if (mRefreshGridView != null) {
			mRefreshGridView.invalidate();
		}
	}
}
