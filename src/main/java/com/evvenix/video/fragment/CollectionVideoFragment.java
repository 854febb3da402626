/*
 * Registers itself as the dao's listener on create and requests the child tags of mTagId once the
 * view exists. On success it replaces both its own list and the adapter's list. Tapping a cell
 * opens SuperSubjectActivity with that tag's id and name. Both success and error end the refresh
 * so that the header resets.
 */
package com.evvenix.video.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.base.AppUtils;
import com.evvenix.bean.BaseBean;
import com.evvenix.game.activity.SuperSubjectActivity;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.video.adapter.CollectionVideoAdapter;
import com.evvenix.video.bean.VideoSubTagBean;
import com.evvenix.video.bean.VideoSubTagDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The page of a tag whose children are tags: a grid of them, each opening its own topic screen.
 */
public class CollectionVideoFragment extends VideoRefreshFragment implements IRequestStatusListener {

	private List<VideoSubTagBean> mSubTags = new ArrayList<VideoSubTagBean>();
	private CollectionVideoAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVdao.setListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requests after super.onViewCreated, so the base class's view setup runs first.
		getVideoDatas();
	}

	@Override
	protected void setRefreshGridViewAdapter() {
		mAdapter = new CollectionVideoAdapter(mActivity);
		// Three cells per row.
		mRefreshGridView.setNumColumns(3);
		mRefreshGridView.setAdapter(mAdapter);
	}

	@Override
	protected void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The position indexes mSubTags, which is the same list the adapter shows, so the tapped
		// cell and the tag match.
		bundle.putString("VIEWTEMPLET_PARAM_ID", mSubTags.get(position).getId());
		bundle.putString("VIEWTEMPLET_PARAM_TITLE", mSubTags.get(position).getName());
		AppUtils.startActivity(mActivity, SuperSubjectActivity.class, bundle);
	}

	@Override
	protected void getVideoDatas() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[parentId]", mTagId);
		// Request code 100, no cache; the code comes back in onSuccess but is not checked, because
		// this fragment sends only one kind of request.
		mVdao.getVideoSubtag(100, params, "CollectionVideoFragment", false);
	}

	@Override
	protected void pullToFoot() {
	}

	@Override
	public void onStart(int requestCode) {
	}

	@Override
	public void onSuccess(int requestCode, BaseBean data) {
		// The refresh is ended first, so the header resets even when the reply is empty; a null
		// reply or null list keeps the cells already shown.
		mRefreshGridView.onRefreshComplete();
		if (data != null && ((VideoSubTagDataBean) data).getData() != null) {
			mSubTags = ((VideoSubTagDataBean) data).getData();
			mAdapter.setVideoList(mSubTags);
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// An error only ends the refresh; the grid keeps the tags it already had.
		mRefreshGridView.onRefreshComplete();
	}
}
