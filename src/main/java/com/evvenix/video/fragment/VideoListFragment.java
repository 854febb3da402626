/*
 * Keeps one tag's videos in a list of maps that the grid adapter shows, loads pages through the
 * shared video dao, and takes the answers back as its request listener. A first load or a refresh
 * starts again at page one and replaces the list. A next-page answer appends to the list and moves
 * the page counter on. mHasMore lets only one next-page request be out at a time and stops paging
 * once a page comes back empty. A failure allows paging again, and after a failed first load the
 * retry view is shown in the empty area.
 */
package com.evvenix.video.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.base.AppUtils;
import com.evvenix.bean.BaseBean;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.video.bean.VideoListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The videos of one tag, a page at a time; a video opens the player. Request 100 is the first
 * load, 101 the next page and 102 a refresh.
 */
public class VideoListFragment extends VideoRefreshFragment implements IRequestStatusListener {

	/**
	 * Changed in place with clear and add; each map holds the keys ID, TITLE, DESC, PUBLISHED,
	 * PICURL and VIDEOURL, and the click handler reads ID, TITLE and VIDEOURL back.
	 */
	private List<Map<String, Object>> mVideos = new ArrayList<Map<String, Object>>();
	private InfoListAdapter mAdapter;
	/**
	 * The last page taken in; a next-page request asks for mPage + 1, and only a successful answer
	 * moves this forward.
	 */
	private int mPage = 1;
	/**
	 * Cleared while a next-page request is out, so repeated scroll-end events send just one
	 * request; the answer or a failure sets it again.
	 */
	private boolean mHasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onViewCreated starts the first load.
		mVdao.setListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		load(100, 1);
	}

	private void load(int requestCode, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[tagId]", mTagId);
		params.put("params[page]", String.valueOf(page));
		mVdao.getVideoList(requestCode, params, getClass().getSimpleName(), false);
	}

	@Override
	protected void setRefreshGridViewAdapter() {
		mAdapter = new InfoListAdapter(mActivity, null, mVideos);
		mRefreshGridView.setAdapter(mAdapter);
	}

	@Override
	protected void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> video = mVideos.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("SNS_INTENT_TITLE", (String) video.get("TITLE"));
		bundle.putString("SNS_INTENT_VIDEOURL", (String) video.get("VIDEOURL"));
		AppUtils.openVideo(mActivity, (String) video.get("ID"), bundle);
	}

	@Override
	protected void getVideoDatas() {
		load(102, 1);
	}

	@Override
	protected void pullToFoot() {
		if (mHasMore) {
			mHasMore = false;
			load(101, mPage + 1);
		}
	}

	@Override
	public void onStart(int requestCode) {
	}

	@Override
	public void onSuccess(int requestCode, BaseBean data) {
		mRefreshGridView.onRefreshComplete();
		// A null answer or a null list is handled as a failure, so the same handling as a failed
		// request of that code runs.
		List<GameVideoMasterModel> list = data == null ? null : ((VideoListBean) data).getData();
		if (list == null) {
			onError(null, requestCode);
			return;
		}
		// Example: with mPage 2 a next-page answer makes it 3; a first-load or refresh answer sets
		// it to 1 and drops the old items first.
		if (requestCode == 101) {
			mPage++;
		} else {
			mPage = 1;
			mVideos.clear();
		}
		// An empty page ends paging; a page with any items lets the next scroll to the end request
		// again.
		mHasMore = list.size() > 0;
		for (GameVideoMasterModel video : list) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ID", video.getItem_id());
			item.put("TITLE", video.getTitle());
			item.put("DESC", video.getDesc());
			item.put("PUBLISHED", video.getPublished());
			item.put("PICURL", video.getPic_url());
			item.put("VIDEOURL", video.getVideo_url());
			mVideos.add(item);
		}
		mAdapter.notifyDataSetChanged();
		mEmptyViewRl.setVisibility(View.GONE);
		mRefreshGridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		mRefreshGridView.onRefreshComplete();
		// Allows paging again, so the same page can be asked for on the next scroll to the end.
		if (requestCode == 101) {
			mHasMore = true;
		}
		// Only a failed first load shows the retry view; a failed refresh or next page keeps the
		// items already shown.
		if (requestCode == 100) {
			mEmptyViewRl.setVisibility(View.VISIBLE);
			mEmptyViewRl.removeAllViews();
			mEmptyViewRl.addView(mRetryView);
		}
	}
}
