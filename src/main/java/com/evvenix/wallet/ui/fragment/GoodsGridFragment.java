/*
 * Shows one category of goods in a pull-to-refresh grid with paging, backed by DiscoverShopDao and
 * a single IRequestStatusListener. Each request carries a type code: 100 for the first load or a
 * retry, 102 for pull-down refresh, 101 for the next page. The listener's onStart, onSuccess and
 * onError branch on that code to switch FullRelativeLayout between loading, empty, network and
 * normal, and to update the grid. mLastId holds the sort key of the last loaded item and also acts
 * as the paging flag: empty means nothing more to request. setGoodsType must be called before the
 * view is created, because the first request reads mGoodsType.
 */
package com.evvenix.wallet.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.MtaAgent;
import com.evvenix.base.utils.StateViewEmptyBuilder;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsListBean;
import com.evvenix.wallet.bean.GoodsListDetailBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.evvenix.wallet.ui.adapter.GoodsGridAdapter;

import java.util.List;

public class GoodsGridFragment extends BaseFragment {
    /**
     * Passed as the tag of every DAO request.
     */
    private String TAG = "GoodsGridFragment";
    private String mGoodsType;
    private PullToRefreshGridView mGoodsGrid;
    private FullRelativeLayout mFullRelativeLayout;
    private GoodsGridAdapter mGoodsAdapter;

    private Activity mActivity;
    private DiscoverShopDao mShopDao;
    private List<GoodsListDetailBean> mGoodsList;
    private String mLastId;

    private PullToRefreshBase.OnRefreshListener2 mRefreshListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    private PullToRefreshBase.OnLastItemVisibleListener mLastItemVisibaleListener;
    private IRequestStatusListener mRequestListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Must run before setListener, otherwise the DAO would receive a null listener.
        createListener();
        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goods_grid, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGoodsGrid = (PullToRefreshGridView) view.findViewById(R.id.goods_refresh_grid);
        // Load-more is enabled, but its footer stays hidden until a page request fails.
        mGoodsGrid.setLoadMore(true);
        mGoodsGrid.dismissFooterView();
        mFullRelativeLayout = (FullRelativeLayout) view.findViewById(R.id.relative_layout);
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);
        View emptyView = StateViewEmptyBuilder.build(mActivity, R.layout.layout_view_empty)
                .emptyText("还没有商品哟~").create();
        View noNetworkView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network, null);
        // Retries as type 100, like the first load, so the loading view shows again.
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNewData(100);
            }
        });
        mFullRelativeLayout.setNetWorkView(noNetworkView);
        mFullRelativeLayout.setEmptyView(emptyView);
        mGoodsAdapter = new GoodsGridAdapter(mActivity);
        mGoodsGrid.setAdapter(mGoodsAdapter);
        mGoodsGrid.setOnItemClickListener(mItemClickListener);
        mGoodsGrid.setOnRefreshListener(mRefreshListener);
        mGoodsGrid.setOnLastItemVisibleListener(mLastItemVisibaleListener);
        getNewData(100);
    }

    public void setGoodsType(String type) {
        mGoodsType = type;
    }

    private void getNewData(int requestType) {
        // Always starts from "0"; the request type alone decides how the result or error is shown.
        mShopDao.getGoodsList(requestType, TAG, mGoodsType, "0", false);
    }

    /**
     * 获取更多数据
     */
    private void getMoreData() {
        // Does nothing while mLastId is empty, meaning either no further page exists or a page
        // request is still waiting for its response.
        if (!TextUtils.isEmpty(mLastId)) {
            mShopDao.getGoodsList(101, TAG, mGoodsType, mLastId, false);
            // Cleared right after sending, so repeated last-item callbacks cannot send duplicate
            // page requests until a response sets it again.
            mLastId = "";
        }
    }

    private void createListener() {
        // Pull-down reloads from the start as type 102; pull-up is left empty because paging comes
        // from the last-item listener.
        mRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getNewData(102);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        };
        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_info");
                // Indexes mGoodsList by grid position; this works because the adapter holds this
                // same list object, and paging appends to it.
                GoodsListDetailBean listDetailBean = mGoodsList.get(position);
                if (listDetailBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_id", listDetailBean.getGoods_id());
                    bundle.putString("define_id", listDetailBean.getRaid_define_id());
                    ActivityUtils.next(mActivity, GoodsDetailActivity.class, bundle);
                }
            }
        };
        mLastItemVisibaleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getMoreData();
            }
        };
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestType, BaseBean baseBean) {
                // Responses that arrive after the fragment is detached are dropped before any view
                // is touched.
                if (!isAdded()) {
                    return;
                }
                // Runs for every successful type, including 101, to end any refresh animation.
                mGoodsGrid.onRefreshComplete();
                switch (requestType) {
                    case 100:
                    case 102:
                        if (baseBean == null) {
                            mFullRelativeLayout.empty();
                        } else {
                            GoodsListBean listBean = (GoodsListBean) baseBean;
                            // A successful 100 or 102 replaces the whole list; null data or an
                            // empty list switches to the empty view.
                            mGoodsList = listBean.getData();
                            if (mGoodsList == null || mGoodsList.size() == 0) {
                                mFullRelativeLayout.empty();
                            } else {
                                mFullRelativeLayout.normal();
                                mGoodsAdapter.setGoodsList(mGoodsList);
                                mGoodsAdapter.notifyDataSetChanged();
                                int total_size = listBean.getList_size();
                                int size = mGoodsList.size();
                                // With fewer items than getList_size(), paging stops; e.g. 8 items
                                // with list_size 10 clear mLastId, while 10 of 10 keep the last
                                // item's sort key as the next start.
                                if (size < total_size) {
                                    mLastId = "";
                                } else {
                                    GoodsListDetailBean bean = mGoodsList.get(size - 1);
                                    if (bean != null) {
                                        mLastId = bean.getSort();
                                    }
                                }
                            }
                        }
                        break;
                    case 101:
                        // A null page response ends paging.
                        if (baseBean == null) {
                            mLastId = "";
                        } else {
                            GoodsListBean listBean = (GoodsListBean) baseBean;
                            List<GoodsListDetailBean> list = listBean.getData();
                            // A non-empty page is appended to the list the adapter shares and
                            // moves mLastId to its last item's sort key. An empty page ends
                            // paging; no list_size comparison is made here.
                            if (list != null && list.size() != 0) {
                                GoodsListDetailBean bean = list.get(list.size() - 1);
                                if (bean != null) {
                                    mLastId = bean.getSort();
                                }
                                mGoodsList.addAll(list);
                                mGoodsAdapter.notifyDataSetChanged();
                            } else {
                                mLastId = "";
                            }
                        }
                        break;
                }
            }

            @Override
            public void onStart(int requestType) {
                // Only the first load shows the full-screen loading view; refresh and paging keep
                // the current grid visible.
                switch (requestType) {
                    case 100:
                        mFullRelativeLayout.loading();
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestType) {
                // After a failed page, mLastId stays empty (it was cleared when the request was
                // sent), so paging stops until a load or refresh succeeds.
                switch (requestType) {
                    case 100:
                        mFullRelativeLayout.network();
                        break;
                    case 102:
                        mGoodsGrid.onRefreshComplete();
                        break;
                    case 101:
                        mGoodsGrid.showNoMoreFooterView("加载失败");
                        break;
                }
            }
        };
    }
}
