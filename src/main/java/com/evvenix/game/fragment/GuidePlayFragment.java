/*
 * Shows a pull-to-refresh list of game guide topics for the current role, fetched page by page
 * through TopicDao. onViewCreated attaches the adapter and starts a refresh with request code 100,
 * and scrolling or retrying for more sends request code 101. The DAO reports back through onStart,
 * onSuccess and onError, which switch on that code to update the adapter, footer, retry view and
 * empty view. mDataList keeps the items shown so far, and mLastId is the paging cursor: the
 * my_sort value of the last loaded item, sent as lastSort on the next load-more.
 */
package com.evvenix.game.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.RoleFunction;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.game.adapter.GuidPlayListAdapter;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuidePlayFragment extends AbstractListFragment implements IRequestStatusListener, IPullToRefreshRetryListener {
    // 话题->1，文章->2
    public static final String TYPE_TOPIC = "1", TYPE_NEWS = "2";
    private String tag = "VideoListFragment";
    private TopicListBean mPlayListBean;
    private GuidPlayListAdapter mAdapter;
    private Activity mActivity;
    private TopicDao mTopicDao;
    /**
     * Starts at "0", the same lastSort a refresh sends, and changes only when a page arrives with
     * items or a refresh comes back empty.
     */
    private String mLastId = "0";
    /**
     * Set from each refresh, and load-more appends into this same list, so the adapter and the
     * click handler index one growing list.
     */
    private List<TopicBean> mDataList;

    @Override
    public ListBean<TopicBean, TopicListBean> getList() {
        return mPlayListBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The DAO reports back to this fragment, so it must exist before onViewCreated fires the
        // first request.
        mTopicDao = new TopicDao(mActivity);
        mTopicDao.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the first response reaches onSuccess, which calls
        // mAdapter.
        buildListAdapter();
        loadNewMsg();
    }


    /**
     * A refresh always asks from lastSort "0" with type "10" for the current role; code 100 sends
     * the response to the refresh branches.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[lastSort]", "0");
        params.put("params[type]", "10");
        params.put("params[id]", String.valueOf(RoleFunction.getRoleZZId()));
        mTopicDao.getGameTopicList(params, 100, false);
    }

    /**
     * Same parameters as a refresh except lastSort, which carries the cursor from the last page;
     * code 101 marks it as load-more.
     */
    private void loadMoreData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[lastSort]", mLastId);
        params.put("params[type]", "10");
        params.put("params[id]", String.valueOf(RoleFunction.getRoleZZId()));
        mTopicDao.getGameTopicList(params, 101, false);
    }

    @Override
    protected void buildListAdapter() {
        mAdapter = new GuidPlayListAdapter(mActivity);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    /**
     * 初始化标题
     *
     * @param view
     */
    @Override
    protected void initTitle(View view) {
        super.initTitle(view);
    }

    @Override
    protected void loadNewMsg() {
        loadData();
    }

    @Override
    protected void loadOldMsg() {
        loadMoreData();
    }

    @Override
    protected void listViewItemClick(AdapterView l, View v, int position, long id) {
        TopicHelper topicHelper = AppEngine.getInstance().getTopicHelper();
        Bundle bundle = new Bundle();
        // The click position is used directly as an index into mDataList, so a null list, an
        // out-of-range position or a null item opens nothing.
        if (mDataList != null && position < mDataList.size() && mDataList.get(position) != null) {
            bundle.putString("topic_id", mDataList.get(position).getId());
            if (TYPE_TOPIC.equals(mDataList.get(position).getType())) {
                // Topics open page 0 and articles page 3; both receive the item's id as
                // "topic_id".
                topicHelper.gotoPage(mActivity, 0, bundle);
            } else if(TYPE_NEWS.equals(mDataList.get(position).getType())) {
                topicHelper.gotoPage(mActivity, 3, bundle);
            }
        }
    }

    @Override
    public void onSuccess(int what, BaseBean baseBean) {
        // Every success ends the pull-to-refresh animation first, whichever request it answers.
        mPullRefreshListView.onRefreshComplete();
        switch (what) {
            case 100://刷新
                if (baseBean == null) {
                    // A null refresh result shows the retry view with this fragment as listener,
                    // so tapping retry calls onRequestRetry and refreshes again.
                    mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                    return;
                }
                mPlayListBean = (TopicListBean) baseBean;
                mDataList = mPlayListBean.getData();
                if (mDataList != null && mDataList.size() != 0) {
                    // For example, if the last item's my_sort is "57", the next load-more sends
                    // params[lastSort]=57.
                    mLastId = mDataList.get(mDataList.size() - 1).getMy_sort();
                    mAdapter.setDataList(mDataList);
                    mAdapter.notifyDataSetChanged();
                    int list_size = mPlayListBean.getList_size();
                    // The footer depends on how the page size compares with the response's
                    // list_size: 20 items with list_size 20 shows the load-fail footer, while 15
                    // items with list_size 20 shows the no-more footer.
                    if (mDataList.size() < list_size) {
                        //已加载全部数据
                        mPullRefreshListView.showNoMoreFooterView();
                    } else {
                        //显示加载更多
                        mPullRefreshListView.showLoadFailFooterView();
                    }
                } else {//空数据
                    // An empty refresh sets the empty view, clears the adapter's data and resets
                    // the paging cursor.
                    mLastId = "0";
                    mAdapter.setDataList(new ArrayList<TopicBean>());
                    mAdapter.notifyDataSetChanged();
                    // The empty view shows the message "没有相关攻略信息" when the list has no rows.
                    getListView().setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), 0, "没有相关攻略信息", 0));
                }
                break;
            case 101://加载更多
                if (baseBean == null) {
                    // A null load-more result only shows the no-more footer; the cursor and the
                    // list stay unchanged.
                    mPullRefreshListView.showNoMoreFooterView();
                    return;
                }
                TopicListBean moreListBean = (TopicListBean) baseBean;
                List<TopicBean> dataList = moreListBean.getData();
                if (dataList == null || dataList.size() == 0) {//已加载全部数据
                    mPullRefreshListView.showNoMoreFooterView();
                } else {
                    mLastId = dataList.get(dataList.size() - 1).getMy_sort();
                    // The page is appended only when a refresh has set mDataList, while mLastId
                    // advances either way.
                    if (mDataList != null) {
                        mDataList.addAll(dataList);
                        mAdapter.setDataList(mDataList);
                        mAdapter.notifyDataSetChanged();
                    }
                    int list_size = moreListBean.getList_size();
                    // The same footer rule as a refresh, applied to this page's size and its own
                    // list_size.
                    if (dataList.size() < list_size) {
                        //已加载全部数据
                        mPullRefreshListView.showNoMoreFooterView();
                    } else {
                        //显示加载更多
                        mPullRefreshListView.showLoadFailFooterView();
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int what) {
        switch (what) {
            case 100://刷新
                // A refresh shows the full loading view, while a load-more shows only the footer.
                mPullRefreshListView.onStart(mLoadingView, "0");
                break;
            case 101://加载更多
                mPullRefreshListView.showFooterView();
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int what) {
        switch (what) {
            case 100://刷新
                // A failed refresh shows the retry view, and a failed load-more shows the
                // load-fail footer, whose retry calls onRequestLoadMoreRetry.
                mPullRefreshListView.onFailure(mRetryView, this, "0");
                break;
            case 101://加载更多
                mPullRefreshListView.showLoadFailFooterView();
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        // Retrying restarts from lastSort "0", not from the cursor.
        loadNewMsg();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // mLastId changes only on a load-more page that has items, so a retry asks for the same
        // page again.
        loadMoreData();
    }
}
