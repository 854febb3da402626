/*
 * Shows a paged list of either the fans or the followed users of the user id passed in the
 * starting intent, chosen by the "isMyFans" extra, which defaults to fans. onCreate checks the id
 * and the network and sets the banner. FirstLoadTask then fetches page 1 behind a loading dialog
 * and only afterwards builds the list view, adapter and handler. Pull-to-refresh runs RefreshTask,
 * which refetches page 1 and replaces listItems, and pull-up runs LoadMoreTask, which fetches page
 * + 1 and appends to it. All tasks share listItems, page and showingFans with the activity.
 */
package com.evvenix.game.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.common.UserListAdapter;
import com.evvenix.model.UserAttentionListModel;
import com.evvenix.model.UserFanListModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.evvenix.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class UserFanAndAttentionActivity extends DarkActivity implements XListView.LoadListener {
    /**
     * Backing list passed by reference to every UserListAdapter created here; the tasks clear and
     * append to this same instance rather than replacing it, and fan and attention results are
     * both held as UserFanListModel.UserItemModel.
     */
    private ArrayList<UserFanListModel.UserItemModel> listItems = new ArrayList<UserFanListModel.UserItemModel>();
    private String userId;
    private UserListAdapter adapter;
    private XListView listView;
    /**
     * True lists fans, false lists followed users; it picks the banner title and which ApiClient
     * call every task makes.
     */
    private boolean showingFans;
    private Handler handler;
    public LoadingDialog loadingDialog;
    /**
     * Holds this activity so the inner tasks can pass it as the Context for LoadingDialog and
     * UserListAdapter.
     */
    private UserFanAndAttentionActivity activity;
    /**
     * Last page number merged into listItems; it starts at 1 for the first load, refresh resets it
     * to 1 and each load-more that gets a non-null list increments it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        userId = this.getIntent().getStringExtra("userid");
        // A missing extra defaults to true, so the fan list is shown.
        showingFans = this.getIntent().getBooleanExtra("isMyFans", true);

        // finish() only schedules closing, so both cases return before the layout and first load.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        } else if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("没有网络连接~");
            finish();
            return;
        }

        this.setContentView(R.layout.activity_user_fan);

        this.setupTitle();
        this.setupBackButton();

        // listView, adapter and handler stay null until this task finishes and calls
        // initListView.
        new FirstLoadTask().execute();

    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Binds the adapter to listItems, enables pull-up loading and routes both pull callbacks to
     * onRefresh and onLoadMore, with item clicks going to the adapter. FirstLoadTask calls it on
     * both its success and failure paths, so the list exists even when the first fetch fails.
     */
    private void initListView() {
        listView = (XListView) this.findViewById(R.id.fav_list);
        listView.setPullLoadEnable(true);
        adapter = new UserListAdapter(this, this.listItems);
        listView.setAdapter(adapter);
        listView.setLoadListener(this);
        listView.setOnItemClickListener(adapter);
        handler = new Handler();
    }

    public void setupBackButton() {
        View backBtn = this.findViewById(R.id.banner_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupTitle() {
        TextView titleView = (TextView) this.findViewById(R.id.banner_title);
        if (showingFans) titleView.setText("粉丝列表");
        else titleView.setText("关注列表");
    }

    /**
     * Stops both the pull-down and pull-up indicators, whichever one started, and stamps the
     * refresh time; every exit of RefreshTask.onFinish and LoadMoreTask.onFinish calls it, as does
     * their no-network branch.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms on the handler created in initListView before starting the refresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new RefreshTask().start();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        new LoadMoreTask().start();
    }

    /**
     * Paired with trackPause in onPause so PageTracker sees each visible period of this page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    /**
     * Refetches page 1 and replaces the list contents; a null response at any level leaves the
     * current items untouched.
     */
    private class RefreshTask extends BaseAsyncTask<Void, Void, Void> {
        private UserFanListModel fanResponse;
        private UserAttentionListModel attentionResponse;

        @Override
        protected void onPrepare() {
            // With no connection it cancels this task, shows a toast and stops the indicators
            // right away.
            if (!ApiClient.isNetworkAvailable()) {
                cancel();
                ToastUtil.show("网络连接不可用");
                finishLoading();
            }
        }

        @Override
        protected Void runInBackground(Void... voids) {
            if (showingFans) {
                fanResponse = ApiClient.getFanList(userId, "1");
            } else {
                attentionResponse = ApiClient.getAttentionList(userId, "1");
            }
            return null;
        }

        @Override
        protected void onFinish(Void result) {
            List<UserFanListModel.UserItemModel> refreshItem;
            if (showingFans) {
                if (fanResponse == null || fanResponse.getData() == null || fanResponse.getData().getFanData() == null) { finishLoading(); return; }
                refreshItem = fanResponse.getData().getFanData();
            } else {
                if (attentionResponse == null || attentionResponse.getData() == null || attentionResponse.getData().getAttentionData() == null)
                    { finishLoading(); return; }
                refreshItem =  attentionResponse.getData().getAttentionData();
            }
            // Clears and refills the same list and then binds a fresh adapter; page goes back to
            // 1, so the next load-more asks for page 2.
            listItems.clear();
            UserFanAndAttentionActivity.this.listItems.addAll(refreshItem);
            adapter = new UserListAdapter(activity, listItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            page = 1;
            // An empty page 1 leaves the list empty and shows a "no updates for now" toast.
            if (refreshItem!=null&&refreshItem.size()==0) {
                ToastUtil.show("暂时没有更新");
            }

            finishLoading();
        }
    }

    /**
     * Fetches the page after page and appends it to listItems, keeping the existing adapter.
     */
    private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void> {
        private UserFanListModel fanResponse;
        private UserAttentionListModel attentionResponse;

        @Override
        protected void onPrepare() {
            if (!ApiClient.isNetworkAvailable()) {
                cancel();
                ToastUtil.show("网络连接不可用");
                finishLoading();
            }
        }

        @Override
        protected Void runInBackground(Void... voids) {
            if (showingFans) {
                // page only grows in onFinish after a non-null list arrives, so a failed request
                // asks for the same page next time.
                fanResponse = ApiClient.getFanList(userId, "" + (page + 1));
            } else {
                attentionResponse = ApiClient.getAttentionList(userId, "" + (page + 1));
            }
            return null;
        }

        @Override
        protected void onFinish(Void result) {
            List<UserFanListModel.UserItemModel> moreItem;
            if (showingFans) {
                if (fanResponse == null || fanResponse.getData() == null || fanResponse.getData().getFanData() == null)
                    { finishLoading(); return; }
                moreItem = fanResponse.getData().getFanData();
            } else {
                if (attentionResponse == null || attentionResponse.getData() == null || attentionResponse.getData().getAttentionData() == null)
                    { finishLoading(); return; }
                moreItem =  attentionResponse.getData().getAttentionData();
            }
            // Appends in place, notifies the adapter and then advances page; for example, with
            // page at 2 the request asked for "3" and page becomes 3.
            listItems.addAll(moreItem);
            adapter.notifyDataSetChanged();
            page++;
            // An empty result still increments page, so the next load-more asks for one page
            // further, and the toast says the end has been reached.
            if (moreItem != null && moreItem.size() == 0) {
                ToastUtil.show("已经到最后咯");
            }

            finishLoading();
        }
    }
    /**
     * Uses the platform AsyncTask: onPreExecute shows the dialog on the UI thread, doInBackground
     * fetches page 1, and onPostExecute fills listItems and builds the list.
     */
    private class FirstLoadTask extends AsyncTask<Void, Void, Void> {

        private UserFanListModel fanResponse;
        private UserAttentionListModel attentionResponse;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (showingFans) {
                fanResponse = ApiClient.getFanList(userId, "1");
            } else {
                attentionResponse = ApiClient.getAttentionList(userId, "1");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            ArrayList<UserFanListModel.UserItemModel> initItem;
            if (showingFans) {
                // On a null response the list is still set up, empty, and the dialog dismissed, so
                // pull-to-refresh can retry.
                if (fanResponse == null || fanResponse.getData() == null || fanResponse.getData().getFanData() == null) { initListView(); loadingDialog.dismiss(); return; }
                initItem = fanResponse.getData().getFanData();
            } else {
                if (attentionResponse == null || attentionResponse.getData() == null || attentionResponse.getData().getAttentionData() == null)
                    { initListView(); loadingDialog.dismiss(); return; }
                initItem =  attentionResponse.getData().getAttentionData();
            }
            // Items are added before initListView so the new adapter starts out with them.
            UserFanAndAttentionActivity.this.listItems.addAll(initItem);
            initListView();
            loadingDialog.dismiss();
        }
    }

}
