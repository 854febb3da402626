/*
 * Shows the guide list and the introduction page for one game instance in a two-page ViewPager,
 * with a tab strip above it. onCreate reads the instance ids from the Intent and opens the info
 * database. loadData then fills items from the cache, builds the list page, the web page and the
 * tabs, and starts InitialLoadTask. The three async tasks share items, loadedIds and pageNo:
 * InitialLoadTask and RefreshTask replace the list with page one, LoadMoreTask appends page pageNo
 * + 1, and each non-empty result is written back to the cache under cacheKey. The filter panel
 * switches between all careers and the current career by flipping allCareers and reloading.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.model.InfoItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements XListView.LoadListener so the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore; setupListView registers this activity as the listener.
 */
public class InstanceDetailActivity extends BaseActivity implements
        XListView.LoadListener {
    /**
     * Created and shown only when loadData finds no cached items; InitialLoadTask dismisses it if
     * it is set.
     */
    LoadingDialog loadingDialog;

    private XListView listView;
    private InfoListAdapter listAdapter;
    /**
     * Rows for the list, each a map with keys ID, TITLE, DESC, PUBLISHED, PICURL and VIDEOURL,
     * plus ISREAD after markAsRead. Each adapter is given this same list, so the tasks change it
     * in place before updating the view.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private Handler handler = new Handler();
    /**
     * Ids already added to items by a network task. An item whose id is here is skipped, so a page
     * that repeats an earlier id adds no duplicate row. It is cleared whenever items is rebuilt
     * from page one, in RefreshTask or on a filter switch.
     */
    private Set<String> loadedIds = new HashSet<String>();
    /**
     * Read only by the item click handler to pick the position offset; a PICURL entry here shifts
     * list positions by two instead of one.
     */
    private Map<String, Object> headerItem = new HashMap<String, Object>();
    private InfoDatabaseHelper infoDb;
    /**
     * Prefix of the cache key; readIntentExtras appends the instance id, so "instance" plus id
     * "12" gives "instance12".
     */
    private String cacheKey = "instance";
    private String instanceId;
    private String subInstanceId = "";
    /**
     * Index of the chosen filter in FilterAdapter: 0 means all careers and 1 the current career.
     * It is kept in step with allCareers.
     */
    private int selectedFilter = 0;
    private LinearLayout filterLayout;

    /**
     * 切换页面的viewpager
     */
    private ViewPager viewPager;
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * 切换标题的几个tab
     */
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private HorizontalScrollView menuScroll;
    private WebView webView;
    /**
     * Index of the page last selected; PageChangeListener uses it to tell whether the user moved
     * right or left.
     */
    private int currentPage = 0;
    /**
     * Titles for the two pages, in pageViews order; initTabs indexes it by page, so it needs one
     * entry per page.
     */
    public String[] tabTitles = {"副本攻略", "副本介绍"};

    /**
     * Last page fetched from the server. Page-one loads keep it at 1, and LoadMoreTask asks for
     * pageNo + 1 and advances it only when that page had items.
     */
    public int pageNo = 1;
    /**
     * Career id of the current role, sent with requests when allCareers is false.
     */
    private String careerId = "";
    public boolean allCareers = true;
    /**
     * Remembers whether the filter panel was open, so it can be restored when the user returns to
     * the guide page.
     */
    public boolean filterShown = false;
    /**
     * Ids the user has opened. They are loaded from the database at start and passed to each
     * InfoListAdapter, and markAsRead adds to them.
     */
    private Set<String> readIds = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instance_detail);

        TextView title = (TextView) findViewById(R.id.banner_title);
        title.setText("攻略列表");

        readIntentExtras();

        initDatabase();

        loadData();
    }

    /**
     * Cached rows and read ids are loaded first so the list can show them at once. With an empty
     * cache, a loading dialog covers the first fetch. Otherwise the cached list is bound and
     * listView.startRefresh is called while InitialLoadTask fetches page one and replaces it.
     */
    private void loadData() {
        loadCachedItems();
        infoDb.getReadItems(readIds);
        // initViews must come before initTabs, which makes one tab per entry in pageViews, and
        // before setupListView, which needs listView.
        initViews();
        initTabs();
        if (items.size() == 0) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            InitialLoadTask task = new InitialLoadTask();
            task.execute();
        } else {
            setupListView();
            listView.startRefresh();
            InitialLoadTask task = new InitialLoadTask();
            task.execute();
        }
    }

    /**
     * Builds the two pages in code: the XListView of guides at index 0 and the WebView of the
     * instance introduction at index 1. It then attaches them to the ViewPager and wires the back
     * and filter buttons.
     */
    private void initViews() {
        menuScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
        viewPager = (ViewPager) findViewById(R.id.vPager);

        listView = new XListView(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setCacheColorHint(0);
        pageViews.add(listView);

        // 副本介绍
        webView = new WebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 页面加载完成前不加载网络图片
        webView.getSettings().setBlockNetworkImage(true);
        // InstanceWebViewClient turns image loading back on when a page finishes and swaps in a
        // local error page on failure.
        webView.setWebViewClient(new InstanceWebViewClient());
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width for the page's images, derived by AppUtils from the screen width in pixels and
        // passed as dw so the server can size its content.
        int dp = AppUtils.getImageWidth(metrics.widthPixels);

        // The page is addressed by subInstanceId, with the app version and the image width as
        // query parameters.
        String url = "http://guides.example/mobiles/ins/" + subInstanceId
                + "?v_=" + AppUtils.getAppVersion() + "&dw=" + dp;

        System.out.println("instance url:" + url);

        webView.loadUrl(url);

        pageViews.add(webView);

        // The pages are the same two View objects kept in pageViews. instantiateItem adds the
        // stored view, and isViewFromObject compares by identity. destroyItem only detaches the
        // view, so the list and web page keep their state for later.
        viewPager.setAdapter(new PagerAdapter() {
            // viewpager中的组件数量
            @Override
            public int getCount() {
                return pageViews.size();
            }

            // 滑动切换的时候销毁当前的组件
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) pageViews
                        .get(position));
            }

            // 每次滑动的时候生成的组件
            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            // 判断是否由对象生成界面
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);

        findViewById(R.id.banner_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InstanceDetailActivity.this.finish();
                    }
                });
        // Toggles the filter panel, and filterShown records the choice so PageChangeListener can
        // restore it. Each opening builds a fresh FilterAdapter through showFilterPanel.
        findViewById(R.id.filiter_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (filterLayout.getVisibility() == View.VISIBLE) {
                            filterShown = false;
                            filterLayout.setVisibility(View.GONE);
                            findViewById(R.id.filiter_btn).setBackgroundResource(
                                    R.drawable.filter_normal);
                        } else {
                            filterShown = true;
                            showFilterPanel();
                        }
                    }
                });
    }

    /**
     * Creates one white, centred tab per page, each a third of the screen wide, and selects the
     * first to match the ViewPager's starting page. Tab clicks go through TabClickListener to the
     * ViewPager.
     */
    private void initTabs() {
        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        // 设置标题tab
        for (int i = 0; i < pageViews.size(); i++) {
            TextView tabTextView = new TextView(this);
            tabTextView.setText(tabTitles[i]);
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tabTextView.setTextColor(Color.rgb(255, 255, 255));
            tabTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    getTabWidth(), LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabTextView.setGravity(Gravity.CENTER);
            tabViews.add(tabTextView);
            tabLayout.addView(tabTextView);
            tabTextView.setOnClickListener(new TabClickListener(i));
            if (i == 0) {
                tabTextView.setBackgroundResource(R.drawable.button_tag_sel);
            }
        }
    }

    /***
     * 获得标题每个tab的宽度
     */
    public int getTabWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth / 3;
    }

    private void initDatabase() {
        Log.d("InfoDb", "set up databases");
        infoDb = new InfoDatabaseHelper(this);
        infoDb.open();
    }

    /**
     * Closes the info database when the activity finishes, if it is still open; tasks that
     * complete afterwards check isOpen before saving.
     */
    @Override
    public void finish() {
        super.finish();

        if (infoDb.isOpen()) {
            infoDb.close();
        }
    }

    /**
     * Enables pull-up loading, registers this activity for load callbacks and binds a new
     * InfoListAdapter over the shared items and readIds. It runs after each initial load, so the
     * adapter and the click listener are replaced each time.
     */
    private void setupListView() {
        listView.setPullLoadEnable(true);
        listView.setLoadListener(this);
        listAdapter = new InfoListAdapter(InstanceDetailActivity.this, listView, items, readIds);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String newsId;
                    Map<String, Object> elem = null;
                    if (null == headerItem
                            || null == headerItem.get("PICURL")) {
                        elem = items.get(position - 1);
                        newsId = elem.get("ID").toString();
                    } else {
                        elem = items.get(position - 2);
                        newsId = elem.get("ID").toString();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("SNS_INTENT_TITLE",
                            (String) elem.get("TITLE"));

                    bundle.putString("SNS_INTENT_DESC",
                            (String) elem.get("DESC"));
                    bundle.putString("SNS_INTENT_PICURL",
                            (String) elem.get("PICURL"));
                    bundle.putString("SNS_INTENT_VIDEOURL",
                            (String) elem.get("VIDEOURL"));
                    AppUtils.openInfo(InstanceDetailActivity.this, newsId, bundle);
                    markAsRead(elem, newsId);

                    ImageView newTag = (ImageView) view
                            .findViewById(R.id.item_new);
                    if (null != newTag)
                        newTag.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("XListView", "item id error!");
                }
            }
        });
    }

    /**
     * Records a read in three places: the row map, the database and readIds, which the list
     * adapter was given.
     */
    protected void markAsRead(Map<String, Object> info, String infoId) {
        if (info != null)
            info.put("ISREAD", "1");

        infoDb.updateItem(infoId);
        readIds.add(infoId);
    }

    /**
     * Shows the panel, switches the filter button to its pressed image and fills the grid with the
     * two career choices.
     */
    private void showFilterPanel() {
        filterLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.filiter_btn).setBackgroundResource(R.drawable.filter_press);

        GridView gridView = (GridView) findViewById(R.id.grid_filiter);
        BaseAdapter filterAdapter = new FilterAdapter();
        gridView.setAdapter(filterAdapter);
    }

    /**
     * Backs the filter grid with two fixed choices, all careers at index 0 and current career at
     * index 1; these indices are the values selectedFilter takes.
     */
    private class FilterAdapter extends BaseAdapter {
        private List<String> filterNames = new ArrayList<String>();
        private LayoutInflater inflater = LayoutInflater
                .from(InstanceDetailActivity.this);

        @Override
        public Object getItem(int arg0) {
            return getFilterName(arg0);
        }

        public FilterAdapter() {
            filterNames.add("全部职业");
            filterNames.add("当前职业");
        }

        @Override
        public int getCount() {
            return filterNames.size();
        }

        public String getFilterName(int position) {
            return filterNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each cell's button carries its position as a tag, so the click handler can find the
         * previously selected button by tag. The selected one gets the highlight background and
         * the others a transparent one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filitercell, null);
            }
            final String filterName = getFilterName(position);
            final TextView button = (TextView) convertView
                    .findViewById(R.id.btn);

            button.setTag(position);
            button.setText(filterName);
            if (selectedFilter == position) {
                button.setBackgroundColor(0xffc1812f);
                button.setTextColor(Color.WHITE);
            } else {
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setTextColor(Color.WHITE);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the choice that is already selected does nothing.
                    if (selectedFilter != (Integer) v.getTag()) {
                        // switch career
                        View view = filterLayout
                                .findViewWithTag(selectedFilter);
                        // The switch happens only if the old button is found in the panel. It then
                        // moves the highlight and resets to page one. It also empties items and
                        // loadedIds so the reload starts fresh, sets allCareers from the new index
                        // and runs InitialLoadTask.
                        if (view != null) {
                            TextView oldButton = (TextView) view;
                            oldButton.setBackgroundColor(Color.TRANSPARENT);
                            oldButton.setTextColor(Color.WHITE);

                            v.setBackgroundColor(0xffc1812f);
                            ((TextView) v).setTextColor(Color.WHITE);
                            // apply selected career
                            selectedFilter = (Integer) v.getTag();
                            pageNo = 1;
                            items.clear();
                            loadedIds.clear();
                            if (selectedFilter == 0) {
                                allCareers = true;
                            } else {
                                allCareers = false;
                            }
                            new InitialLoadTask().execute();
                        }
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Ends both the refresh and the load-more indicators and sets the refresh time label; every
     * task outcome ends here, success or not.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new RefreshTask().execute();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        new LoadMoreTask().execute();
    }

    /**
     * Reads the instance ids from the Intent extras insid and subinsid, builds cacheKey from the
     * instance id and takes careerId from the current role.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        instanceId = intent.getStringExtra("insid");
        subInstanceId = intent.getStringExtra("subinsid");

        cacheKey += instanceId;
        careerId = String.valueOf(RoleFunction.getRoleZZId());
    }

    /**
     * 下拉刷新
     *
     */
    private class RefreshTask extends BaseAsyncTask<Void, Void, Void> {
        private InfoItemModel result;

        @Override
        protected void onPreExecute() {
            // Without a network, the task is cancelled through cancelTask, a toast is shown and
            // the indicators are stopped.
            if (!ApiClient.isNetworkAvailable()) {
                cancelTask();
                ToastUtil.show("网络连接不可用");
                finishLoading();
            }
        }

        @Override
        protected Void doInBackground(Void... noargs) {
            // The request carries no page number, so it returns the first page; an empty career id
            // means all careers.
            pageNo = 1;
            if (allCareers) {
                result = ApiClient.fetchGuide("guide", instanceId, subInstanceId, "");
            } else {
                result = ApiClient.fetchGuide("guide", instanceId, subInstanceId, careerId);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            // There are three outcomes. Items replace the list. An empty list shows a no-updates
            // toast and keeps the current rows. A null result or null data just stops the
            // indicators.
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                ArrayList<InfoItemModel.InfoItemMasterModel> results = result.getData();
                items.clear();
                loadedIds.clear();
                for (int i = 0; i < results.size(); i++) {
                    InfoItemModel.InfoItemMasterModel item = results.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (!loadedIds.contains(item.getId())) {
                        loadedIds.add(item.getId());
                        map.put("ID", item.getId());
                        map.put("TITLE", item.getTitle());
                        map.put("DESC", item.getDesc());
                        map.put("PUBLISHED", item.getPublished());
                        map.put("PICURL", item.getPic_url());
                        map.put("VIDEOURL", item.getVideo_url());
                        items.add(map);
                    }
                }
                listAdapter = new InfoListAdapter(InstanceDetailActivity.this, listView, items, readIds);
                listView.setAdapter(listAdapter);

                pageNo = 1;
                finishLoading();
                // save to database
                if (infoDb.isOpen())
                    infoDb.saveInstance(items, cacheKey, subInstanceId);
            } else if (result != null && result.getData() != null && result.getData().size() == 0) {
                ToastUtil.show("暂时没有更新");
                finishLoading();
            } else {
                finishLoading();
            }
        }
    }

    /**
     * 加载更多
     *
     */
    private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void> {
        private InfoItemModel result;

        @Override
        protected void onPreExecute() {
            if (!ApiClient.isNetworkAvailable()) {
                cancelTask();
                ToastUtil.show("网络连接不可用");
                finishLoading();
            }
        }

        @Override
        protected Void doInBackground(Void... noargs) {
            // With pageNo at 1 this asks for page 2. pageNo becomes 2 only after that page returns
            // items, so a failed or empty fetch asks for the same page next time.
            if (allCareers) {
                result = ApiClient.fetchGuide("guide", instanceId, subInstanceId, "", pageNo + 1);
            } else {
                result = ApiClient.fetchGuide("guide", instanceId, subInstanceId, careerId, pageNo + 1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                ArrayList<InfoItemModel.InfoItemMasterModel> results = result.getData();
                for (int i = 0; i < results.size(); i++) {
                    InfoItemModel.InfoItemMasterModel item = results.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (!loadedIds.contains(item.getId())) {
                        loadedIds.add(item.getId());
                        map.put("ID", item.getId());
                        // Null fields are stored as empty strings, so the appended row maps hold
                        // no nulls.
                        if (null != item.getTitle()) {
                            map.put("TITLE", item.getTitle());
                        } else {
                            map.put("TITLE", "");
                        }
                        if (null != item.getDesc()) {
                            map.put("DESC", item.getDesc());
                        } else {
                            map.put("DESC", "");
                        }
                        if (null != item.getPublished()) {
                            map.put("PUBLISHED", item.getPublished());
                        } else {
                            map.put("PUBLISHED", "");
                        }
                        if (null != item.getPic_url()) {
                            map.put("PICURL", item.getPic_url());
                        } else {
                            map.put("PICURL", "");
                        }
                        if (null != item.getVideo_url()) {
                            map.put("VIDEOURL", item.getVideo_url());
                        } else {
                            map.put("VIDEOURL", "");
                        }
                        items.add(map);
                    }
                }
                // The adapter already holds items, so notifying it is enough to show the appended
                // rows.
                listAdapter.notifyDataSetChanged();
                finishLoading();

                // Advanced after the append, so the next load-more asks for the following page.
                // The save that follows writes the whole list, not just the new page.
                pageNo += 1;
                // save to database
                if (infoDb.isOpen())
                    infoDb.saveInstance(items, cacheKey, subInstanceId);
            } else if (result != null && result.getData() != null && result.getData().size() == 0) {
                // An empty page is taken as the end of the list.
                ToastUtil.show("已经到最后咯");
                finishLoading();
            } else {
                finishLoading();
            }
        }
    }

    /**
     * 初始数据加载
     *
     */
    private class InitialLoadTask extends BaseAsyncTask<Void, Void, Void> {
        private InfoItemModel result;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... noargs) {
            if (allCareers) {
                result = ApiClient.fetchGuide("guide", instanceId, subInstanceId, "");
            } else {
                result = ApiClient.fetchGuide("guide", instanceId, subInstanceId, careerId);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            // When a response arrives, items is cleared even if its data is empty, so the list
            // then shows no rows. A null response leaves the cached rows in place. Rows with ids
            // already in loadedIds are skipped.
            if (result != null && result.getData() != null) {
                items.clear();
                ArrayList<InfoItemModel.InfoItemMasterModel> results = result.getData();
                for (int i = 0; i < results.size(); i++) {
                    InfoItemModel.InfoItemMasterModel item = results.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (!loadedIds.contains(item.getId())) {
                        loadedIds.add(item.getId());
                        map.put("ID", item.getId());
                        if (null != item.getTitle()) {
                            map.put("TITLE", item.getTitle());
                        } else {
                            map.put("TITLE", "");
                        }
                        if (null != item.getDesc()) {
                            map.put("DESC", item.getDesc());
                        } else {
                            map.put("DESC", "");
                        }
                        if (null != item.getPublished()) {
                            map.put("PUBLISHED", item.getPublished());
                        } else {
                            map.put("PUBLISHED", "");
                        }
                        if (null != item.getPic_url()) {
                            map.put("PICURL", item.getPic_url());
                        } else {
                            map.put("PICURL", "");
                        }
                        if (null != item.getVideo_url()) {
                            map.put("VIDEOURL", item.getVideo_url());
                        } else {
                            map.put("VIDEOURL", "");
                        }
                        items.add(map);
                    }
                }
                setupListView();
                // Only a non-empty result overwrites the cache, so an empty response keeps the old
                // cached rows for the next start.
                if (result.getData().size() > 0 && infoDb.isOpen())
                    // save to database
                    infoDb.saveInstance(items, cacheKey, subInstanceId);
            }
            // The dialog exists only when the cache was empty at start; it is dismissed whatever
            // the outcome.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finishLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    /**
     * Reads the cached rows for this instance and sub-instance, for all careers or only careerId
     * depending on allCareers, and appends them to items in cursor order. Column values are copied
     * as they are, nulls included. loadedIds is not filled here, so a later network load does not
     * treat cached ids as seen. A null cursor adds nothing, and the cursor is closed after
     * reading.
     */
    public void loadCachedItems() {
        Cursor cursor = null;
        if (allCareers) {
            cursor = InfoDatabaseHelper.getAllInstanceFromDb(cacheKey, subInstanceId);
        } else {
            cursor = InfoDatabaseHelper
                    .getHeroInstanceFromDb(cacheKey, subInstanceId, careerId);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String subcatid_value = cursor.getString(cursor
                        .getColumnIndex("subcatid"));
                String id = cursor.getString(cursor.getColumnIndex("infoid"));
                String title = cursor
                        .getString(cursor.getColumnIndex("title"));
                String picurl = cursor.getString(cursor
                        .getColumnIndex("picurl"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                String publishtime = cursor.getString(cursor
                        .getColumnIndex("publishtime"));
                String videoUrl = cursor.getString(cursor
                        .getColumnIndex("videourl"));

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ID", id);
                map.put("TITLE", title);
                map.put("PICURL", picurl);
                map.put("DESC", desc);
                map.put("PUBLISHED", publishtime);
                map.put("VIDEOURL", videoUrl);
                items.add(map);
            }
            cursor.close();
        }
    }


    /**
     * Keeps all navigation inside webView and handles its load failures.
     */
    class InstanceWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // On any load error, the failed page is stopped and cleared, and an error page bundled
            // in the app's assets is shown instead.
            view.stopLoading();
            view.clearView();
            view.loadUrl("file:///android_asset/error.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url in the same view and returning true keeps links from being handed to
            // another app.
            view.loadUrl(url);
            return true;
        }

        /**
         * Lifts the image block set in initViews once the page's text has loaded, so images arrive
         * after the page is readable.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            // 页面加载完成后再加载网络图片
            webView.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView url, String view, Bitmap favicon) {
            super.onPageStarted(url, view, favicon);
        }
    }

    // 滑动切换
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Keeps the tab strip in step with the page. It scrolls the strip one tab width toward the
         * new page, marks only the matching tab as selected, and shows the filter controls only on
         * the guide page. Going from page 0 to page 1 on a 1080-pixel-wide screen scrolls right by
         * 360 pixels.
         */
        @Override
        public void onPageSelected(int pageIndex) {
            if (pageIndex > currentPage) {
                int tabWidth = getTabWidth();
                menuScroll.smoothScrollBy(tabWidth, 0);
            } else if (pageIndex < currentPage) {
                int tabWidth = getTabWidth();
                menuScroll.smoothScrollBy(-tabWidth, 0);
            }
            currentPage = pageIndex;
            for (int j = 0; j < tabViews.size(); j++) {
                if (pageIndex != j) {
                    tabViews.get(j).setBackgroundResource(
                            R.drawable.button_tag_unsel);
                } else {
                    tabViews.get(j).setBackgroundResource(
                            R.drawable.button_tag_sel);
                }
            }

            if (pageIndex == 0) {
                // 攻略标签
                if (filterShown) {
                    // Restores the panel to how the user left it on this page.
                    filterLayout.setVisibility(View.VISIBLE);
                } else {
                    filterLayout.setVisibility(View.GONE);
                }

                findViewById(R.id.filiter_btn).setVisibility(View.VISIBLE);
            } else {
                // 副本介绍
                filterLayout.setVisibility(View.GONE);
                // INVISIBLE hides the button on the introduction page but keeps its space in the
                // banner.
                findViewById(R.id.filiter_btn).setVisibility(View.INVISIBLE);
            }
        }
    }

    // 部件点击的监听器
    public class TabClickListener implements View.OnClickListener {
        /**
         * Page index this tab selects, fixed when initTabs creates the listener.
         */
        private int position = 0;

        public TabClickListener(int position) {
            this.position = position;
        }

        /**
         * When the page changes, PageChangeListener updates the tab backgrounds and scrolls the
         * strip.
         */
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }

    }
}
