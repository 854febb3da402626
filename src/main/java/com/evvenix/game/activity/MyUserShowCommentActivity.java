/*
 * Shows the signed-in user's comments on "user_show" items in a pull-to-refresh list that opens a
 * detail screen when a row is tapped. onCreate reads the saved user id and token, then
 * InitialLoadTask fetches the first page in the background. Each CommentMasterModel becomes a map
 * keyed ID, TITLE, CREATE, CONTENT and NICKNAME, with fallbacks for null fields, and the list view
 * is built only after that first fetch returns rows. Pull-to-refresh fetches the first page again
 * and replaces the rows, while load-more asks for the next page and appends it. All three tasks
 * share commentItems, which backs the adapter, and pageIndex, which tracks the last page loaded.
 */
package com.evvenix.game.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.adapter.CommentAdapter;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.CommentModel;
import com.evvenix.model.CommentModel.CommentMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.util.ThemeManager;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyUserShowCommentActivity extends BaseActivity implements XListView.LoadListener {
    /**
     * Theme index captured in onCreate; onResume compares it with the current one to detect a
     * theme switch.
     */
    private int theme;

    private XListView commentListView;

    private CommentAdapter adapter;

    public LoadingDialog loadingDialog;

    private Handler handler;

    /**
     * Backing list handed to CommentAdapter; the tasks change it in place, so the adapter sees new
     * rows after a notify or a new adapter.
     */
    public ArrayList<Map<String, Object>> commentItems = new ArrayList<Map<String, Object>>();

    /**
     * Last page loaded, starting at 1; load-more requests pageIndex + 1. For example, after two
     * successful load-mores it is 3 and the next request is for page 4.
     */
    private int pageIndex = 1;

    private UserPrefs userDbHelper;

    private String userId;

    private String token;

    /**
     * Category sent with both the first-page and next-page requests.
     */
    private String showType = "user_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myfav_list_page);
        // The theme is applied before its index is read, so theme holds the value this screen was
        // actually drawn with.
        ThemeManager.applyTheme(this);
        theme = ThemeManager.getThemeIndex();

        initTitleBar();
        loadUserCredentials();
        initBackButton();

        // Runs after loadUserCredentials, so userId and token are already set when the background
        // fetch reads them.
        new InitialLoadTask().execute(new Void[0]);
    }

    /**
     * Copies the id and token only when both stored values are non-null; otherwise both fields
     * stay null and are passed to ApiClient as null.
     */
    private void loadUserCredentials() {
        Log.d("HeroDb", "set up databases");
        this.userDbHelper = new UserPrefs(this);
        if (UserPrefs.getValue("userid") != null && UserPrefs.getValue("token") != null) {
            this.userId = UserPrefs.getValue("userid");
            this.token = UserPrefs.getValue("token");
        }
        this.userDbHelper.close();
    }

    /**
     * Called only from InitialLoadTask after a non-empty first page. Until then commentListView,
     * adapter, the listeners and handler are not created.
     */
    private void initListView() {
        commentListView = (XListView) findViewById(R.id.fav_list);
        commentListView.setPullLoadEnable(true);
        adapter = new CommentAdapter(this, commentItems);
        commentListView.setAdapter(adapter);
        commentListView.setLoadListener(this);
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is shifted by one because XListView counts its header as row 0,
                    // so position 1 maps to commentItems index 0. An out-of-range index or a
                    // missing ID only logs an error.
                    String itemId = commentItems.get(position - 1).get("ID").toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", itemId);
                    AppUtils.startActivity(MyUserShowCommentActivity.this, UserShowDetailActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("XListView", "item id error!");
                }
            }

        });
        // Used by onRefresh to delay the refresh task.
        handler = new Handler();
    }

    public void initBackButton() {
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUserShowCommentActivity.this.finish();
            }
        });
    }

    private void initTitleBar() {
        TextView titleTextView = (TextView) findViewById(R.id.banner_title);
        titleTextView.setText("我的真人秀评论");
    }

    /**
     * Raw AsyncTask whose typed-looking methods are reached only through the generic overrides,
     * which cast the arguments.
     */
    private class InitialLoadTask extends AsyncTask {
        private CommentModel result;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(MyUserShowCommentActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Object[] params) {
            return loadFirstPage((Void[]) params);
        }

        protected Void loadFirstPage(Void... params) {
            result = ApiClient.getComments(showType, userId, token);
            return null;
        }

        @Override
        protected void onPostExecute(Object v) {
            onLoadComplete((Void) v);
        }

        protected void onLoadComplete(Void v) {
            // Three outcomes: rows arrive and the list is built, an empty list shows a toast, and
            // a null result or null data shows nothing. The dialog is dismissed in every case.
            if (result != null && result.getData() != null && result.getData().size() != 0) {
                ArrayList<CommentMasterModel> commentList = result.getData();
                for (int i = 0; i < commentList.size(); i++) {
                    CommentMasterModel model = commentList.get(i);
                    Map<String, Object> itemMap = new HashMap<String, Object>();
                    itemMap.put("ID", model.getItem_id());
                    if (model.getTitle() != null) {
                        itemMap.put("TITLE", model.getTitle());
                    } else {
                        // Untitled items get a fixed placeholder title; the other text fields fall
                        // back to an empty string.
                        itemMap.put("TITLE", "暂无标题");
                    }
                    if (model.getCreated() != null) {
                        itemMap.put("CREATE", model.getCreated());
                    } else {
                        itemMap.put("CREATE", "");
                    }
                    if (model.getContent() != null) {
                        itemMap.put("CONTENT", model.getContent());
                    } else {
                        itemMap.put("CONTENT", "");
                    }
                    if (model.getNickname() != null) {
                        itemMap.put("NICKNAME", model.getNickname());
                    } else {
                        itemMap.put("NICKNAME", "");
                    }
                    commentItems.add(itemMap);
                }
                initListView();
            } else if (result != null && result.getData() != null && result.getData().size() == 0) {
                ToastUtil.showToast("数据为空");
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetches the first page again for pull-to-refresh and replaces the current rows.
     */
    private class RefreshTask extends BaseAsyncTask<Void, Void, Void> {

        private CommentModel result;

        @Override
        protected void onPreExecute() {
            boolean networkOk = ApiClient.isNetworkAvailable();
            if (!networkOk) {
                // When the network is down the task is cancelled and the pull indicator is stopped
                // at once, so the header does not stay spinning.
                cancelTask();
                ToastUtil.showToast("网络连接不可用");
                stopListLoading();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            result = ApiClient.getComments(showType, userId, token);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                ArrayList<CommentMasterModel> favResult = result.getData();
                // Cleared before refilling so a refresh replaces rows instead of duplicating them.
                commentItems.clear();
                for (int i = 0; i < favResult.size(); i++) {
                    CommentMasterModel model = favResult.get(i);
                    Map<String, Object> itemMap = new HashMap<String, Object>();
                    itemMap.put("ID", model.getItem_id());
                    if (model.getTitle() != null) {
                        itemMap.put("TITLE", model.getTitle());
                    } else {
                        itemMap.put("TITLE", "暂无标题");
                    }
                    if (model.getCreated() != null) {
                        itemMap.put("CREATE", model.getCreated());
                    } else {
                        itemMap.put("CREATE", "");
                    }
                    if (model.getContent() != null) {
                        itemMap.put("CONTENT", model.getContent());
                    } else {
                        itemMap.put("CONTENT", "");
                    }
                    if (model.getNickname() != null) {
                        itemMap.put("NICKNAME", model.getNickname());
                    } else {
                        itemMap.put("NICKNAME", "");
                    }
                    commentItems.add(itemMap);
                }
                // A fresh adapter over the same list redraws from the top. pageIndex goes back to
                // 1 so the next load-more asks for page 2.
                adapter = new CommentAdapter(MyUserShowCommentActivity.this, commentItems);
                commentListView.setAdapter(adapter);
                pageIndex = 1;
                stopListLoading();
            } else if (result != null && result.getData() != null && result.getData().size() == 0) {
                ToastUtil.showToast("暂时没有更新");
                stopListLoading();
            } else {
                stopListLoading();
            }
        }

    }

    /**
     * Fetches the page after pageIndex and appends its rows below the existing ones.
     */
    private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void> {

        private CommentModel result;

        @Override
        protected void onPreExecute() {
            boolean networkOk = ApiClient.isNetworkAvailable();
            if (!networkOk) {
                cancelTask();
                ToastUtil.showToast("网络连接不可用");
                stopListLoading();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // pageIndex is read on the background thread and only changed later in onPostExecute.
            result = ApiClient.getCommentsPage(showType, userId, token, pageIndex + 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                ArrayList<CommentMasterModel> favResult = result.getData();
                for (int i = 0; i < favResult.size(); i++) {
                    CommentMasterModel model = favResult.get(i);
                    Map<String, Object> itemMap = new HashMap<String, Object>();
                    itemMap.put("ID", model.getItem_id());
                    if (model.getTitle() != null) {
                        itemMap.put("TITLE", model.getTitle());
                    } else {
                        itemMap.put("TITLE", "暂无标题");
                    }
                    if (model.getCreated() != null) {
                        itemMap.put("CREATE", model.getCreated());
                    } else {
                        itemMap.put("CREATE", "");
                    }
                    if (model.getContent() != null) {
                        itemMap.put("CONTENT", model.getContent());
                    } else {
                        itemMap.put("CONTENT", "");
                    }
                    if (model.getNickname() != null) {
                        itemMap.put("NICKNAME", model.getNickname());
                    } else {
                        itemMap.put("NICKNAME", "");
                    }
                    commentItems.add(itemMap);
                }
                // The adapter already wraps commentItems, so notifying is enough to show the
                // appended rows.
                adapter.notifyDataSetChanged();
                // Advanced only on a non-empty page, so an empty or failed page is requested again
                // on the next load-more.
                pageIndex++;
                stopListLoading();
            } else if (result != null && result.getData() != null && result.getData().size() == 0) {
                // An empty page is treated as the end of the list.
                ToastUtil.showToast("已经到最后咯");
                stopListLoading();
            } else {
                stopListLoading();
            }
        }

    }

    @Override
    public void onRefresh() {
        // Starts the refresh 500 ms after the pull gesture fires.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                new RefreshTask().executeTask();
            }
        }, 500L);
    }

    @Override
    public void onLoadMore() {
        new LoadMoreTask().executeTask();
    }

    /**
     * Stops both the refresh and load-more indicators whichever one started, and sets the header's
     * last-refresh label.
     */
    private void stopListLoading() {
        commentListView.stopRefresh();
        commentListView.stopLoadMore();
        commentListView.setRefreshTime("刚刚");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);

        // When the theme changed while this screen was in the background, the activity finishes
        // and starts a new instance so the layout is inflated with the new theme.
        int incomingTheme = theme;
        ThemeManager.applyTheme(this);
        if (incomingTheme != ThemeManager.getThemeIndex()) {
            this.finish();
            AppUtils.startActivity(this, MyUserShowCommentActivity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

}
