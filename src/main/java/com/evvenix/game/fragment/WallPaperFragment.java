/*
 * Shows the sub-tags under the parent id mTagId as a three-column grid, and opens a templated
 * screen when one is tapped. Every request goes through loadData with a request id: 100 for the
 * first load or a retry, 102 for pull-to-refresh. mVdao reports back to onStart, onSuccess and
 * onError here, and each of them switches on that id. For id 100 the empty container swaps between
 * the loading view, the retry view and the grid. For id 102 only the refresh spinner is closed and
 * the list replaced.
 */
package com.evvenix.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.game.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.video.adapter.CollectionVideoAdapter;
import com.evvenix.video.bean.VideoSubTagBean;
import com.evvenix.video.bean.VideoSubTagDataBean;
import com.evvenix.video.fragment.VideoRefreshFragment;
import com.evvenix.viewtemplet.ViewTempletUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallPaperFragment extends VideoRefreshFragment implements IRequestStatusListener {
    /**
     * Also passed as the request tag on every getVideoSubtag call.
     */
    private String tag = "WallPaperFragment";
    /**
     * Each successful response replaces this list; it is never appended to. The same list is
     * handed to the adapter, so item clicks can index into it by grid position.
     */
    private List<VideoSubTagBean> mSubTagList;
    private CollectionVideoAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this fragment the callback target, so onStart, onSuccess and onError receive the
        // results of loadData.
        mVdao.setListener(this);
        mSubTagList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = super.onCreateView(inflater,container,savedInstanceState);
        // The grid has three columns, with the shared grid spacing dimension as the horizontal
        // gap.
        mRefreshGridView.setNumColumns(3);
        mRefreshGridView.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.video_grid_spacing));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the container reissues the first load with id 100, so onStart shows the loading
        // view again.
        mEmptyViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadData(100);
            }
        });

        loadData(100);
    }

    // 100: first load, 102: pull-to-refresh
    private void loadData(int index) {
        HashMap<String, String> params = new HashMap<>();
        // The parent tag id is the only parameter sent.
        params.put("params[parentId]", mTagId);
        mVdao.getVideoSubtag(index, params, tag, false);
    }

    @Override
    public void onSuccess(int id, BaseBean data) {
        switch (id) {
        case 100:
            // On first load a null bean is handled like a failure and shows the retry view.
            if (data != null) {
                mEmptyViewRl.setVisibility(View.GONE);
                mRefreshGridView.setVisibility(View.VISIBLE);
                // The whole list is swapped, so a reload never duplicates entries.
                mSubTagList = ((VideoSubTagDataBean) data).getData();
                mAdapter.setVideoList(mSubTagList);
            } else {
                mEmptyViewRl.setVisibility(View.VISIBLE);
                mRefreshGridView.setVisibility(View.GONE);
                mEmptyViewRl.removeAllViews();
                mEmptyViewRl.addView(mRetryView);
            }
            break;
        case 102:
            // The spinner is closed before the null check, so it stops even on an empty response;
            // a null response keeps the current list.
            mRefreshGridView.onRefreshComplete();
            if (data != null) {
                mSubTagList = ((VideoSubTagDataBean) data).getData();
                mAdapter.setVideoList(mSubTagList);
            }
            break;
        }
    }

    @Override
    public void onStart(int id) {
        switch (id) {
        case 100:
            // Only the first load shows the loading view; a refresh keeps the grid on screen and
            // relies on the pull spinner.
            mEmptyViewRl.setVisibility(View.VISIBLE);
            mRefreshGridView.setVisibility(View.GONE);
            mEmptyViewRl.removeAllViews();
            mEmptyViewRl.addView(mLoadingView);
            break;
        }
    }

    @Override
    public void onError(VolleyError error, int id) {
        switch (id) {
        // A failed first load shows the retry view; a failed refresh only closes the spinner and
        // leaves the old list visible.
        case 100:

            mEmptyViewRl.setVisibility(View.VISIBLE);
            mRefreshGridView.setVisibility(View.GONE);
            mEmptyViewRl.removeAllViews();
            mEmptyViewRl.addView(mRetryView);
            break;
        case 102:
            mRefreshGridView.onRefreshComplete();
            break;
        }
    }

    @Override
    protected void setRefreshGridViewAdapter() {
        // onSuccess calls mAdapter without a null check, so the adapter has to exist before any
        // response arrives.
        mAdapter = new CollectionVideoAdapter(mActivity);
        mRefreshGridView.setAdapter(mAdapter);
    }

    @Override
    protected void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped sub-tag by grid position in the list last given to the adapter.
        VideoSubTagBean bean = mSubTagList.get(position);
        gotoRingViewTemplet("275", bean.getName(), "348", bean);
    }

    private void gotoRingViewTemplet(String templet_id, String templet_param_title, String templet_param_id, VideoSubTagBean bean) {
        ViewTempletListBean.ViewTemplet viewTemplet = ViewTempletUtils
                .getViewTemplet(getActivity(), templet_id);

        // Packs the template, its title and id parameters and the tapped sub-tag's id. The target
        // activity's class name is the template's name appended to the view-template activity
        // package.
        Bundle bundle = new Bundle();
        bundle.putParcelable("VIEWTEMPLET", viewTemplet);
        bundle.putString("VIEWTEMPLET_PARAM_TITLE", templet_param_title);
        bundle.putString("VIEWTEMPLET_PARAM_ID", templet_param_id);
        bundle.putString("KEY_WALL_PAPER_TAG_ID", bean.getId());
        ActivityUtils.next(getActivity(), "com.evvenix.viewtemplet.ui.activity." + viewTemplet.getViewTempletName(),
                bundle);
    }

    @Override
    protected void getVideoDatas() {
        // Pull-to-refresh reloads the same parent id with id 102.
        loadData(102);
    }

    @Override
    protected void pullToFoot() {
    }

    @Override
    public void onThemeChange() {
        // Guards against a theme change that arrives before setRefreshGridViewAdapter has created
        // the adapter.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        super.onThemeChange();
    }
}
