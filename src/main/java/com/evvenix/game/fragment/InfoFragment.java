/*
 * Shows news or guide articles as a row of tabs over a swipeable pager, with one pull-to-refresh
 * XListView page per catalog; news pages also get a self-cycling ad gallery as their list header.
 * On start, loadData fills ads, catalogs, cached items and read ids from the local database and
 * builds tabs and pages from them. It then starts a chain of network tasks: AdLoadTask replaces
 * the ads and always starts CatalogLoadTask, which replaces the catalogs and fetches the first
 * page's items. Pull-to-refresh, load-more and the first visit to any other tab run InfoLoadTask,
 * LoadMoreTask and RefreshTabTask, and each saves what it got back to the database. The per-page
 * lists (catalogs, itemLists, itemIdSets, pageNumbers, pageLoaded, tabViews, pageViews, galleries)
 * are kept in the same order, so index i in each belongs to the same catalog.
 */
package com.evvenix.game.fragment;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.BaseGallery;
import com.evvenix.game.R;
import com.evvenix.game.adapter.AdGalleryAdapter;
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.activity.InfoSearchActivity;
import com.evvenix.model.AdModel;
import com.evvenix.model.AdModel.AdMasterModel;
import com.evvenix.model.CatalogModel;
import com.evvenix.model.CatalogModel.CatalogMasterModel;
import com.evvenix.model.InfoItemModel;
import com.evvenix.model.InfoItemModel.InfoItemMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoFragment extends BaseFragment implements XListView.LoadListener {
    /**
     * Index of the page that buildPages sets up and shows first, and the page whose items
     * CatalogLoadTask fills.
     */
    protected static final int FIRST_PAGE = 0;

    /**
     * 新闻分类key
     */
    public final static String TYPE_NEWS = "news";

    /**
     * 攻略分类key
     */
    public final static String TYPE_GUIDE = "guide";
    /**
     * 读取类型
     */
    protected String infoType = TYPE_NEWS;
    // 子频道
    protected String subType = "";
    /**
     * One tab label per catalog, in catalog order; onPageSelected swaps their backgrounds to mark
     * the selected tab.
     */
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    /**
     * One XListView per catalog; buildPages recreates them only when the catalog count changes.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * 广告图片的Gallery。和pageViews一对一相对应
     */
    private List<View> galleries = new ArrayList<View>();
    /**
     * Last server page number fetched for each tab. buildTabs starts each at 1, InfoLoadTask
     * resets its page to 1, and LoadMoreTask requests the next number and stores it.
     */
    private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
    /**
     * Whether each tab has been fetched yet. buildTabs marks only tab 0 as loaded; other tabs are
     * marked when onPageScrollStateChanged starts their RefreshTabTask.
     */
    private ArrayList<Boolean> pageLoaded = new ArrayList<Boolean>();
    /**
     * Index of the selected page, updated in onPageSelected. Tasks copy it into their own
     * pageIndex when they are created, so later tab changes do not move their results.
     */
    private int currentPage = 0;
    /**
     * Main-thread handler that onRefresh uses to delay the refresh request.
     */
    private Handler mainHandler;
    /**
     * Catalog rows with the keys ID and NAME, one per tab.
     */
    private List<Map<String, Object>> catalogs = new ArrayList<Map<String, Object>>();
    /**
     * Ad rows with the keys ID and PICURL. The gallery adapters, the dot indicator and the
     * auto-scroll thread all read this one list.
     */
    private List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
    /**
     * 各个页卡存放的列表的item的集合
     */
    private ArrayList<List<Map<String, Object>>> itemLists = new ArrayList<List<Map<String, Object>>>();
    /**
     * The adapter created most recently; setupPage sets it again on a page that has no entry in
     * itemLists.
     */
    private InfoListAdapter infoAdapter;
    /**
     * Guards ad clicks: the first ad click stores the opened id under MSG, and further ad clicks
     * are ignored until onResume replaces the bundle.
     */
    private Bundle clickBundle = new Bundle();
    /**
     * Ids already shown on each page, used to drop duplicate items when a page is filled or
     * extended.
     */
    private List<Set<String>> itemIdSets = new ArrayList<Set<String>>();
    /**
     * Ids of read items, loaded from the database and extended by markAsRead; passed to every list
     * adapter.
     */
    private Set<String> readIds = new HashSet<String>();
    /**
     * Theme values read in onActivityCreated; index 0 is the tab text colour, 1 the selected tab
     * background, 2 the item selector and 3 the page background, matching the order of the
     * requested attributes.
     */
    private TypedArray styleAttrs;
    private InfoDatabaseHelper infoDb;
    private ViewPager pager;
    /**
     * 导航条的滚动
     */
    private HorizontalScrollView menuScroll;
    /**
     * 正在刷新
     */
    private boolean refreshing;
    /**
     * Set in onDestroy; the ad auto-scroll threads end once they see it.
     */
    private volatile boolean destroyed;

    /**
     * 切换页卡时记录的状态，重新显示时恢复
     */
    private static boolean bannerVisible = true;
    
    /**
     * Runs loadData on the main thread; onActivityCreated sends its message 300 ms after setup, so
     * the views and database are ready first.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            loadData();
        }
    };
    
    public boolean getRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_info, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order of these attributes fixes the indexes used later with getColor and
        // getDrawable.
        styleAttrs = getActivity().obtainStyledAttributes(
                new int[] {
                        R.attr.tab_text_color, R.attr.tab_selected_bg,
                        R.attr.item_selector,R.attr.main_bg
                });
        setBannerTitle();
        // 建立数据库
        Log.d("InfoDb", "set up databases");
        // The database is opened here, before the delayed loadData reads from it; onResume reopens
        // it if it was closed.
        infoDb = new InfoDatabaseHelper(activity);
        infoDb.open();
        menuScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizonMenu);
        pager = (ViewPager) rootView.findViewById(R.id.info_vPager);
        mainHandler = new Handler();
        // loadData is deferred by 300 ms rather than called directly.
        refreshHandler.sendEmptyMessageDelayed(0, 300);
        
        View bannerSearch = rootView.findViewById(R.id.banner_search);
        // The search button opens the info search screen.
        bannerSearch.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity,InfoSearchActivity.class);
            }
        });
    }

    /**
     * Rebuilds the screen from the database, then moves to the network. Ads are read only for
     * news, catalogs are read for both types, and tabs, cached items, read ids and pages are built
     * only when at least one catalog was stored. Whatever the database held, AdLoadTask is started
     * at the end, and it starts CatalogLoadTask when it finishes.
     */
    private void loadData() {
        if (infoDb != null)
            infoDb.checkTables();
        if(infoType.equals(TYPE_NEWS))
            loadAdsFromDb();
        loadCatalogsFromDb();
        // With an empty catalog table no tabs or pages are built here; CatalogLoadTask builds them
        // later from the server response.
        if (catalogs.size() != 0) {
            // 创建tab
            buildTabs();
            // 加载文章item
            loadCachedItems();
            // 设置已读标记显示
            infoDb.getReadItems(readIds);
            // 创建页卡
            buildPages();
        }
        // When the current page exists and no refresh is running, its list is put into the
        // refreshing state before the ad request starts.
        if (pageViews.size() > currentPage) {
            if (!refreshing) {
                ((XListView) pageViews.get(currentPage)).startRefresh();
            }
            new AdLoadTask().execute();

        } else
            new AdLoadTask().execute();
    }
    
    /**
     * 从数据库文件中读取广告item
     */
    private void loadAdsFromDb() {
        // Appends one ID/PICURL row per stored ad to ads without clearing it first. A query that
        // throws leaves the cursor null, and the list is left unchanged.
        Cursor c = null;
        try {
            c = InfoDatabaseHelper.getAdFromDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            while (c.moveToNext()) {
                String picUrl = c.getString(c.getColumnIndex("picurl"));
                c.getString(c.getColumnIndex("type"));
                String id = c.getString(c.getColumnIndex("infoid"));
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("PICURL", picUrl);
                row.put("ID", id);
                ads.add(row);
            }
            c.close();
        }
    }

    @Override
    public void onDestroy() {
        // Set before anything else so each auto-scroll thread stops at its next loop check, which
        // can be up to one 10-second sleep later.
        destroyed = true;
        if(infoDb!=null)
            infoDb.close();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, sliding-menu swipes are allowed only if the first tab was the last one
        // selected; when hidden they are always allowed.
        if(!hidden){//onShown
            activity.getSlidingMenu().setCanSliding(bannerVisible,false);
        }else{//onHide
            activity.getSlidingMenu().setCanSliding(true,false);
        }
    }
    /**
     * 设置资讯和攻略的Banner文字
     */
    private void setBannerTitle() {
        // Any infoType other than the two known keys leaves the banner title as it is in the
        // layout.
        TextView bannerTitle = (TextView) rootView.findViewById(R.id.banner_title);
        if (infoType.equals(TYPE_NEWS)) {
            bannerTitle.setText("新闻资讯");
        } else if (infoType.equals(TYPE_GUIDE)) {
            bannerTitle.setText("职业攻略");
        }
    }

    /**
     * Recreates one tab per catalog and, in step, resets pageLoaded and pageNumbers to match. Tab
     * 0 gets the selected background and counts as loaded; every page number starts at 1.
     */
    private void buildTabs() {
        tabViews.clear();
        pageLoaded.clear();
        pageNumbers.clear();
        LinearLayout menuLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutMenu);
        menuLayout.removeAllViews();
        for (int i = 0; i < catalogs.size(); i++) {
            TextView textView = new TextView(activity);
            textView.setText(catalogs.get(i).get("NAME").toString());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(styleAttrs.getColor(0, Color.WHITE));
            // Each tab is a quarter of the screen wide, so four fit on screen and the rest scroll
            // inside menuScroll.
            textView.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            textView.setGravity(Gravity.CENTER);
            tabViews.add(textView);
            menuLayout.addView(textView);
            textView.setOnClickListener(new TabClickListener(i));
            // Only tab 0 starts loaded, since loadData and CatalogLoadTask fetch it directly; the
            // rest are fetched on first visit.
            Boolean loaded = false;
            if (i == 0) {
                textView.setBackgroundDrawable(styleAttrs.getDrawable(1));
                loaded = true;
            }
            Integer number = new Integer(1);
            pageLoaded.add(loaded);
            pageNumbers.add(number);
        }
    }

    /**
     * One quarter of the screen width in pixels; for example 1080 px gives 270. It is both the tab
     * width and the scroll step used when the page changes.
     */
    public int getTabWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels / 4;
    }

    /**
     * True when the pager shows the first tab.
     */
    public boolean isFirstPage() {
        return pager.getCurrentItem() == 0;
    }

    /**
     * True when the pager shows the tab of the last catalog.
     */
    public boolean isLastPage() {
        return pager.getCurrentItem() == catalogs.size() - 1;
    }

    /**
     * Replaces all pages and galleries only when the catalog count differs from the page count;
     * otherwise the existing pages are kept and only page 0 is set up again. The pager adapter and
     * listeners are set only when the pages are rebuilt.
     */
    private void buildPages() {
        if (catalogs.size() != pageViews.size()) {
            pageViews.clear();
            galleries.clear();
            for (int i = 0; i < catalogs.size(); i++) {
                XListView listView = new XListView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                listView.setLayoutParams(lp);
                listView.setCacheColorHint(Color.TRANSPARENT);
                listView.setBackgroundColor(styleAttrs.getColor(3, Color.WHITE));
                pageViews.add(listView);
                BaseGallery gallery = new BaseGallery(activity);
                gallery.setFadingEdgeLength(0);
                galleries.add(gallery);
            }
            setupPage(FIRST_PAGE);
            pager.setAdapter(new PageViewAdapter(pageViews));
            pager.setCurrentItem(FIRST_PAGE);
            pager.setOnPageChangeListener(new PageChangeListener());
            // On news pages, touches that fall inside the visible rectangle of the current page's
            // gallery go to the gallery, so a swipe on the banner scrolls ads rather than pages.
            // Returning false lets the pager handle every other touch. When no gallery carries the
            // tag, the exception is caught, logged, and the touch is left to the pager.
            if (infoType.equals(TYPE_NEWS))
                pager.setOnTouchListener(new View.OnTouchListener() {
                    // 解决Gallery和XListView滑动的冲突
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        BaseGallery gallery = (BaseGallery) ((XListView) pageViews.get(currentPage))
                                .findViewWithTag("tag" + currentPage);
                        Rect r = new Rect();
                        try {
                            gallery.getLocalVisibleRect(r);
                            if (r.contains((int) event.getX(), (int) event.getY()))
                                return gallery.dispatchTouchEvent(event);
                        } catch (Exception e) {
                            Log.e("gallery can't get x y", "x y error");
                        }
                        return false;
                    }
                });
        } else
            setupPage(FIRST_PAGE);
    }

    /**
     * Prepares one page's list. For news the gallery header is added only when no view on the page
     * carries its tag yet, so calling this again does not add a second header or start a second
     * auto-scroll thread. It then binds the adapter, load listener and item click handler.
     */
    private void setupPage(int index) {
        XListView listView = (XListView) pageViews.get(index);
        if (infoType.equals(TYPE_NEWS)
                && (listView.findViewWithTag("tag" + index) == null)) {
            try {
                // The header is a RelativeLayout holding the gallery plus a horizontal
                // LinearLayout tagged LL plus the index, pinned to the bottom right, that the
                // gallery's selection listener fills with dots.
                RelativeLayout gLayout = new RelativeLayout(activity);
                BaseGallery gallery = (BaseGallery) galleries.get(index);
                AdGalleryAdapter adAdapter = new AdGalleryAdapter(activity, ads);
                gallery.setTag("tag" + index);
                gallery.setAdapter(adAdapter);
                gallery.setFadingEdgeLength(0);
                bindGalleryListeners(gallery, index);
                // Starts one background thread per gallery header; the thread ends only after
                // onDestroy.
                startAutoScroll(gallery);
                gLayout.addView(gallery);
                LinearLayout llayout = new LinearLayout(activity);
                llayout.setTag("LL" + index);
                llayout.setOrientation(LinearLayout.HORIZONTAL);
                RelativeLayout.LayoutParams llLp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                llLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                llLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                llayout.setLayoutParams(llLp);
                gLayout.addView(llayout);
                listView.addHeaderView(gLayout);
            } catch (Exception e) {
                Log.d("add error", "add view error");
            }
        }
        listView.setPullLoadEnable(true);
        // When this index has no entry in itemLists, the adapter made last is set again on this
        // list.
        if (index < itemLists.size())
            infoAdapter = new InfoListAdapter(activity, listView, itemLists.get(index), readIds);
        listView.setAdapter(infoAdapter);
        listView.setLoadListener(this);
        // Opens the tapped article unless the sliding menu is open, in which case the tap only
        // refreshes the menu state.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!activity.getSlidingMenu().isMenuShowing()){
                    try {
                        Map<String, Object> row = null;
                        String itemId = "0";
                        // Positions count the list headers. Guide pages subtract 1 and news pages
                        // subtract 2 for the extra gallery header, so on a news page position 2 is
                        // row 0. A tap on a header gives a negative index; it is caught below and
                        // nothing opens.
                        if (infoType.equals(TYPE_NEWS)) {
                            // add a header view for Gallery
                            row = itemLists.get(currentPage).get(position - 2);
                            itemId = row.get("ID").toString();
                        } else {
                            row = itemLists.get(currentPage).get(position - 1);
                            itemId = row.get("ID").toString();
                        }
                        // The item is marked read before the article opens, so the list shows it
                        // as read on return.
                        markAsRead(row, itemId);

                        // Title, description, picture and video URL of the row go to the opened
                        // article as extras.
                        Bundle extras = new Bundle();
                        extras.putString("SNS_INTENT_TITLE",
                                (String) row.get("TITLE"));
                        extras.putString("SNS_INTENT_DESC",
                                (String) row.get("DESC"));
                        extras.putString("SNS_INTENT_PICURL",
                                (String) row.get("PICURL"));
                        extras.putString("SNS_INTENT_VIDEOURL",
                                (String) row.get("VIDEOURL"));
                        extras.putInt("theme_change_id", 2);
                        AppUtils.openInfo(activity, itemId, extras);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("XListView", "item id error!");
                    }
                    // The new-item icon is hidden even when opening the article failed.
                    ImageView newIco = (ImageView) view.findViewById(R.id.item_new);
                    if (newIco != null)
                        newIco.setVisibility(ImageView.INVISIBLE);
                }else{
                    activity.refreshMenuState();
                }
            }
        });
    }

    /**
     * Marks the item read in three places: the row map shown by the adapter, the database and
     * readIds. A null row is skipped, but the database and readIds are still updated.
     */
    protected void markAsRead(Map<String, Object> row, String itemId) {
        if (row != null)
            row.put("ISREAD", "1");
        infoDb.updateItem(itemId);
        readIds.add(itemId);
    }
    
    /**
     * Ends the refresh and load-more states and sets the refresh time text. The work is posted to
     * the UI thread and reads currentPage when it runs, so it acts on whichever page is current
     * then, not necessarily the page a task loaded.
     */
    private void stopListRefresh() {
        if (pageViews.size() > currentPage
                && pageViews.get(currentPage) != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((XListView) pageViews.get(currentPage)).stopRefresh();
                    ((XListView) pageViews.get(currentPage)).stopLoadMore();
                    ((XListView) pageViews.get(currentPage)).setRefreshTime(
                            "刚刚");
                }
            });
        }
    }
    
    @Override
    public void onRefresh() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new InfoLoadTask().startLoad();
            }
        }, 500);
    }
    
    @Override
    public void onLoadMore() {
        // Called by XListView when the user asks for more; LoadMoreTask requests the page after
        // the one stored in pageNumbers.
        new LoadMoreTask().startLoad();
    }
    /**
     * 广告图片自动更换
     */
    private void startAutoScroll(Gallery gallery) {
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The ad list can change size between sending and handling, so indexes outside the
                // current list are dropped.
                if (msg.what == 0 && msg.arg1 < ads.size() && msg.arg1 >= 0)
                    gallery.setSelection(msg.arg1);
            }
        };
        new Thread(new Runnable() {
            int init = 0, repeat = 1;

            public void run() {
                Message msg = null;
                // init turns around at both ends: at 0 the step becomes +1, and once init + 1
                // reaches the ad count it becomes -1. With no ads the index moves between 0 and 1
                // and every message is ignored by the handler.
                while (!destroyed) {
                    if (init <= 0)
                        repeat = 1;
                    else if (init + 1 >= ads.size())
                        repeat = -1;
                    msg = h.obtainMessage(0, init, 0);
                    h.sendMessage(msg);
                    try {
                        // An interrupted sleep is only printed, and the loop goes on until
                        // destroyed is set.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    switch (repeat) {
                        case -1:
                            init--;
                            break;
                        case 1:
                            init++;
                            break;
                    }
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh bundle clears the stored ad click, so one ad can be opened again after returning
        // to this screen.
        clickBundle = new Bundle();
        if (!infoDb.isOpen())
            infoDb.open();
         PageTracker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
         PageTracker.onPause(this);
    }

    /**
     * Moves the pager to the tapped tab; if the sliding menu is open, the tap only refreshes the
     * menu state.
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            if(activity.getSlidingMenu().isMenuShowing()){
                activity.refreshMenuState();
            }else{
                pager.setCurrentItem(tabIndex);
            }
        }
    }
    /**
     * Keeps the tab strip, sliding-menu swipe and lazy loading in step with the pager.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {
            // Only the first page lets swipes open the sliding menu; on any other page swipes go
            // to the pager. The choice is kept in bannerVisible for onHiddenChanged.
            if(isFirstPage()){
                activity.getSlidingMenu().setCanSliding(true,false);
                bannerVisible = true;
            }else if(isLastPage()){
                activity.getSlidingMenu().setCanSliding(false,false);
                bannerVisible = false;
            }else{
                activity.getSlidingMenu().setCanSliding(false,false);
                bannerVisible = false;
            }
            // The tab strip scrolls one tab width per change, whatever the distance, so a tab tap
            // from 0 to 3 moves it only 270 px on a 1080 px screen.
            if (i > currentPage) {
                int slideLength = getTabWidth();
                menuScroll.smoothScrollBy(slideLength, 0);
            } else if (i < currentPage) {
                int slideLength = getTabWidth();
                menuScroll.smoothScrollBy(-slideLength, 0);
            }
            // currentPage is updated only after the scroll direction was worked out from its old
            // value.
            currentPage = i;
            for (int j = 0; j < tabViews.size(); j++) {
                if (i != j)
                    tabViews.get(j).setBackgroundResource(R.drawable.button_tag_unsel);
                else
                    tabViews.get(j).setBackgroundDrawable(styleAttrs.getDrawable(1));
            }
            // A page not yet loaded, other than the first, shows its refreshing state at once; the
            // request itself starts when the pager stops scrolling.
            if (pageViews.size() > currentPage && (currentPage != FIRST_PAGE)
                    && (!pageLoaded.get(currentPage)) && (!refreshing)) {
                ((XListView) pageViews.get(currentPage)).startRefresh();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d("k", "onPageScrollStateChanged - " + state);
            // 滑动停止后加载尚未加载过的页卡
            if (state == ViewPager.SCROLL_STATE_IDLE && (currentPage != 0)
                    && (!pageLoaded.get(currentPage))) {
                new RefreshTabTask().execute();
                pageLoaded.set(currentPage, true);
            }
        }
    }

    /**
     * Connects a gallery to the ad list: a click opens the ad's article, and each selection
     * redraws the dot row of page pageIndex.
     */
    private void bindGalleryListeners(Gallery gallery, final int pageIndex) {
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first ad click since onResume opens anything, and none while the
                // sliding menu is open.
                if (clickBundle.get("MSG") == null && !activity.getSlidingMenu().isMenuShowing()) {
                    final String itemId = ads.get(position).get("ID").toString();
                    clickBundle.putString("MSG", itemId);
                    Bundle extras = new Bundle();
                    AppUtils.openInfo(activity, itemId, extras);
                }
            }
        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectpos,
                    long id) {
                LinearLayout imgTag = null;
                try {
                    // The dot row is found by its tag and rebuilt on each selection: one
                    // equal-width dot per ad, with only the dot at the selected position
                    // highlighted. With 4 ads and selection 2, the third dot is highlighted.
                    // Missing views are caught and logged.
                    imgTag = (LinearLayout) ((XListView) pageViews.get(pageIndex))
                            .findViewWithTag("LL" + pageIndex);
                    imgTag.removeAllViews();
                    for (int i = 0; i < ads.size(); i++) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        lp.weight = 1;
                        RelativeLayout relaLayout = new RelativeLayout(activity);
                        ImageView iv = new ImageView(activity);
                        if (i == selectpos) {
                            iv.setBackgroundResource(R.drawable.dot_selected);
                        } else {
                            iv.setBackgroundResource(R.drawable.dot_not_selected);
                        }
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        relaLayout.addView(iv, rp);
                        imgTag.addView(relaLayout, lp);
                    }
                } catch (Exception e) {
                    Log.e("image not found!", "tag error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 替换pageIndex页中的item
     */
    public void fillPageItems(ArrayList<InfoItemMasterModel> elements, int pageIndex) {
        List<Map<String, Object>> items = itemLists.get(pageIndex);
        items.clear();
        Set<String> idSet = itemIdSets.get(pageIndex);
        idSet.clear();
        for (int j = 0; j < elements.size(); j++) {
            InfoItemMasterModel item = elements.get(j);
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("ID", item.getId());
            if (!idSet.contains(item.getId())) {
                idSet.add(item.getId());
                if (item.getTitle() != null)
                    row.put("TITLE", item.getTitle());
                else
                    row.put("TITLE", "");
                if (item.getDesc() != null)
                    row.put("DESC", item.getDesc());
                else
                    row.put("DESC", "");
                if (item.getPublished() != null)
                    row.put("PUBLISHED", item.getPublished());
                else
                    row.put("PUBLISHED", "");
                if (item.getPic_url() != null)
                    row.put("PICURL", item.getPic_url());
                else
                    row.put("PICURL", "");
                if (item.getVideo_url() != null)
                    row.put("VIDEOURL", item.getVideo_url());
                else
                    row.put("VIDEOURL", "");
                // The recommend value is stored as its string form.
                row.put("RECOMMAND", String.valueOf(item.getRecommend()));
                items.add(row);
            }
        }
    }

    /**
     * 读取item的Cache
     */
    public void loadCachedItems() {
        Cursor c = null;
        Set<String> favIdSet = InfoDatabaseHelper.getRecommendSet();
        try {
            if(infoType.equals(TYPE_NEWS))
                 c = InfoDatabaseHelper.getAllInfoFromDb(infoType);
            else
                c = InfoDatabaseHelper.getGuideAllInfoFromDb(infoType, subType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            while (c.moveToNext()) {
                for (int i = 0; i < catalogs.size(); i++) {
                    String catId = c.getString(c.getColumnIndex("subcatid"));
                    if (catalogs.get(i).get("ID").equals(catId)) {
                        String infoId = c.getString(c.getColumnIndex("infoid"));
                        String title = c.getString(c.getColumnIndex("title"));
                        String picUrl = c.getString(c.getColumnIndex("picurl"));
                        String desc = c.getString(c.getColumnIndex("desc"));
                        String publishTime = c.getString(c.getColumnIndex("publishtime"));
                        String videoUrl = c.getString(c.getColumnIndex("videourl"));
                        Map<String, Object> row = new HashMap<String, Object>();
                        row.put("ID", infoId);
                        row.put("TITLE", title);
                        row.put("PICURL", picUrl);
                        row.put("DESC", desc);
                        row.put("PUBLISHED", publishTime);
                        row.put("VIDEOURL", videoUrl);
                        // An item counts as recommended when its id is in the database's recommend
                        // set.
                        if(favIdSet.contains(infoId))
                            row.put("RECOMMAND", "1");
                        else
                            row.put("RECOMMAND", "0");
                        itemLists.get(i).add(row);
                    }
                }
            }
            c.close();
        }
    }

    /**
     * 从数据库文件中读取tab
     */
    public void loadCatalogsFromDb() {
        Cursor c = null;
        try {
            if(infoType.equals(TYPE_NEWS))
                c = InfoDatabaseHelper.getCataFromDb(infoType);
            else
                c = InfoDatabaseHelper.getGuideCataFromDb(infoType, subType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            while (c.moveToNext()) {
                String tabId = c.getString(c.getColumnIndex("cataid"));
                String tabName = c.getString(c.getColumnIndex("name"));
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("ID", tabId);
                row.put("NAME", tabName);
                catalogs.add(row);
                ArrayList<Map<String, Object>> resultRows = new ArrayList<Map<String, Object>>();
                Set<String> idSet = new HashSet<String>();
                itemLists.add(resultRows);
                itemIdSets.add(idSet);
            }
            c.close();
        }
    }

    /**
     * Fetches the catalog list, stores it, then fetches the first page's items and rebuilds the
     * tabs and pages. It always runs after AdLoadTask.
     */
    private class CatalogLoadTask extends AsyncTask<Void, Void, Void> {
        private CatalogModel catalog;
        /**
         * pageIndex is the first page, whose items the item request fetches. The background work
         * fills copies of the shared lists, taken when the task is created, which replace them on
         * the main thread.
         */
        private int pageIndex = FIRST_PAGE;
        private InfoItemModel result;
        /**
         * Copies of the outer lists only; the ArrayList constructor is shallow, so the inner item
         * lists and id sets are the same objects as in the fields.
         */
        private List<Map<String, Object>> newCatalogs = new ArrayList<Map<String, Object>>(catalogs);
        private ArrayList<List<Map<String, Object>>> newItemLists = new ArrayList<List<Map<String, Object>>>(itemLists);
        private List<Set<String>> newItemIdSets = new ArrayList<Set<String>>(itemIdSets);
        @Override
        protected Void doInBackground(Void... args) {
            catalog = ApiClient.getCatalogs(infoType, subType);
            if(catalog==null||catalog.getData()==null)return null;
            ArrayList<CatalogMasterModel> datas = catalog.getData();
            List<Map<String, Object>> catalogs = newCatalogs;
            ArrayList<List<Map<String, Object>>> itemLists = newItemLists;
            List<Set<String>> itemIdSets = newItemIdSets;
            // A changed catalog count rebuilds catalogs, item lists and id sets; an equal count
            // replaces only the catalog rows and keeps the existing item lists. A missing id is
            // stored as the Integer 0 and a missing name as an empty string.
            if (catalogs.size() != datas.size()) {
                catalogs.clear();
                itemLists.clear();
                itemIdSets.clear();
                for (int i = 0; i < datas.size(); i++) {
                    CatalogMasterModel element = datas.get(i);
                    Map<String, Object> row = new HashMap<String, Object>();
                    if (element.getId() != null)
                        row.put("ID", element.getId());
                    else
                        row.put("ID", 0);
                    if (element.getName() != null)
                        row.put("NAME", element.getName());
                    else
                        row.put("NAME", "");
                    catalogs.add(row);
                    ArrayList<Map<String, Object>> resultRows = new ArrayList<Map<String, Object>>();
                    Set<String> idSet = new HashSet<String>();
                    itemLists.add(resultRows);
                    itemIdSets.add(idSet);
                }
            } else {
                catalogs.clear();
                for (int i = 0; i < datas.size(); i++) {
                    CatalogMasterModel element = datas.get(i);
                    Map<String, Object> row = new HashMap<String, Object>();
                    if (element.getId() != null)
                        row.put("ID", element.getId());
                    else
                        row.put("ID", 0);
                    if (element.getName() != null)
                        row.put("NAME", element.getName());
                    else
                        row.put("NAME", "");
                    catalogs.add(row);
                }
            }
            // Saving the catalogs runs on the background thread; a failure is only printed.
            try {
                if(infoType.equals(TYPE_NEWS))
                    infoDb.saveCata(catalogs, infoType);
                else if (infoType.equals(TYPE_GUIDE))
                    infoDb.saveGuide(catalogs, infoType, subType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The item request passes an empty catalog id.
            if (catalogs.size() > 0) {
                if(infoType.equals(TYPE_NEWS))
                     result = ApiClient.getNewsList(infoType, "");
                else if (infoType.equals(TYPE_GUIDE))
                    result = ApiClient.getGuideList(infoType, subType, "");
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // The new lists replace the fields only when the catalog request succeeded; otherwise
            // the old ones stay.
            if (catalog != null && catalog.getData() != null) {
                catalogs = newCatalogs;
                itemLists = newItemLists;
                itemIdSets = newItemIdSets;
            }
            // this.result is the item response; the parameter called result is the unused Void.
            if (this.result != null && this.result.getData() != null && this.result.getData().size() > 0) {
                buildTabs();
                ArrayList<InfoItemMasterModel> elements = this.result.getData();
                fillPageItems(elements, pageIndex);
                // Only the filled first page is written back to the database.
                if (infoType.equals(TYPE_NEWS))
                    infoDb.saveInfo(itemLists.get(pageIndex), catalogs.get(pageIndex).get("ID")
                            .toString(), infoType);
                else if (infoType.equals(TYPE_GUIDE))
                    infoDb.saveGuide(itemLists.get(pageIndex), catalogs.get(pageIndex).get("ID")
                            .toString(), infoType, subType);
                buildPages();
            }
            // Every page is set up again even when no items arrived; the header tag check in
            // setupPage keeps galleries from being added twice.
            for (int i = 0; i < pageViews.size(); i++) {
                setupPage(i);
            }
            stopListRefresh();
        }
    }

    /**
     * Reloads the first server page of the tab that was current when the task was created,
     * replacing that tab's items.
     */
    private class InfoLoadTask extends BaseAsyncTask<Void, Void, Void> {
        private InfoItemModel result;
        private int pageIndex = currentPage;

        @Override
        protected void onPreLoad() {
            // Without a network the load is cancelled, a toast is shown and the refresh state is
            // cleared.
            if (!ApiClient.isNetworkAvailable()) {
                cancelLoad();
                ToastUtil.show("网络连接不可用");
                stopListRefresh();
            }
        }

        @Override
        protected Void loadInBackground(Void... args) {
            // catalogs is read on the background thread and assumes a catalog exists at pageIndex.
            if (infoType.equals(TYPE_NEWS))
                result = ApiClient.getNewsList(infoType, catalogs.get(pageIndex).get("ID").toString());
            else if (infoType.equals(TYPE_GUIDE))
                result = ApiClient.getGuideList(infoType, subType,
                        catalogs.get(pageIndex).get("ID").toString());
            return null;
        }

        @Override
        protected void onPostLoad(Void params) {
            // A non-empty result replaces the page's list in place, with duplicates dropped and a
            // fixed placeholder for a missing title. It then saves the page, resets its page
            // number to 1, reloads read ids and sets a new adapter. An empty result shows a toast,
            // and every path clears the refresh state.
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                // datalist会是新的
                ArrayList<InfoItemMasterModel> datas = result.getData();
                List<Map<String, Object>> resultRows = itemLists.get(pageIndex);
                resultRows.clear();
                Set<String> itemIdSet = itemIdSets.get(pageIndex);
                itemIdSet.clear();
                for (int i = 0; i < datas.size(); i++) {
                    InfoItemMasterModel element = datas.get(i);
                    Map<String, Object> row = new HashMap<String, Object>();
                    row.put("ID", element.getId());
                    if (!itemIdSet.contains(element.getId())) {
                        itemIdSet.add(element.getId());
                        if (element.getTitle() != null)
                            row.put("TITLE", element.getTitle());
                        else
                            row.put("TITLE", "暂无标题");
                        if (element.getDesc() != null)
                            row.put("DESC", element.getDesc());
                        else
                            row.put("DESC", "");
                        if (element.getPublished() != null)
                            row.put("PUBLISHED", element.getPublished());
                        else
                            row.put("PUBLISHED", "");
                        if (element.getPic_url() != null)
                            row.put("PICURL", element.getPic_url());
                        else
                            row.put("PICURL", "");
                        if (element.getVideo_url() != null)
                            row.put("VIDEOURL", element.getVideo_url());
                        else
                            row.put("VIDEOURL", "");
                        row.put("RECOMMAND", String.valueOf(element.getRecommend()));
                        resultRows.add(row);
                    }
                }
                if (infoType.equals(TYPE_NEWS))
                    infoDb.saveInfo(itemLists.get(pageIndex), catalogs.get(pageIndex).get("ID")
                            .toString(), infoType);
                else if (infoType.equals(TYPE_GUIDE))
                    infoDb.saveGuide(itemLists.get(pageIndex), catalogs.get(pageIndex).get("ID")
                            .toString(), infoType, subType);
                pageNumbers.set(pageIndex, 1);
                infoDb.getReadItems(readIds);
                infoAdapter = new InfoListAdapter(activity, (XListView) pageViews
                        .get(pageIndex), itemLists.get(pageIndex), readIds);
                ((XListView) pageViews.get(pageIndex)).setAdapter(infoAdapter);
                stopListRefresh();
            } else if (result != null && result.getData() != null
                    && result.getData().size() == 0) {
                ToastUtil.show("暂时没有更新");
                stopListRefresh();
            } else {
                stopListRefresh();
            }
        }
    }

    /**
     * Fetches the next server page of one tab and appends its new items.
     */
    private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void> {
        private InfoItemModel result;
        private int pageIndex = currentPage;
        /**
         * Taken at creation, so the request is for pageCount + 1; right after a refresh the page
         * number is 1, so page 2 is requested and 2 is stored.
         */
        private int pageCount = pageNumbers.get(pageIndex);

        @Override
        protected void onPreLoad() {
            if (!ApiClient.isNetworkAvailable()) {
                cancelLoad();
                ToastUtil.show("网络连接不可用");
                stopListRefresh();
            }
        }

        @Override
        protected Void loadInBackground(Void... args) {
            if (infoType.equals(TYPE_NEWS))
                result = ApiClient.getNewsPage(infoType, catalogs.get(pageIndex).get("ID")
                        .toString(), pageCount + 1);
            else if (infoType.equals(TYPE_GUIDE))
                result = ApiClient.getGuidePage(infoType, subType,
                        catalogs.get(pageIndex).get("ID").toString(), pageCount + 1);
            return null;
        }

        @Override
        protected void onPostLoad(Void params) {
            // The loading state is cleared first, whatever the result.
            stopListRefresh();
            if (result != null && result.getData() != null && result.getData().size() != 0) {
                ArrayList<InfoItemMasterModel> datas = result.getData();
                List<Map<String, Object>> resultRows = new ArrayList<Map<String, Object>>();
                Set<String> itemIdSet = itemIdSets.get(pageIndex);
                for (int i = 0; i < datas.size(); i++) {
                    InfoItemMasterModel element = datas.get(i);
                    Map<String, Object> row = new HashMap<String, Object>();
                    // Items whose id is already on the page are dropped, so only new rows are
                    // saved and appended.
                    if (!itemIdSet.contains(element.getId())) {
                        itemIdSet.add(element.getId());
                        row.put("ID", element.getId());
                        if (element.getTitle() != null)
                            row.put("TITLE", element.getTitle());
                        else
                            row.put("TITLE", "");
                        if (element.getDesc() != null)
                            row.put("DESC", element.getDesc());
                        else
                            row.put("DESC", "");
                        if (element.getPublished() != null)
                            row.put("PUBLISHED", element.getPublished());
                        else
                            row.put("PUBLISHED", "");
                        if (element.getPic_url() != null)
                            row.put("PICURL", element.getPic_url());
                        else
                            row.put("PICURL", "");
                        if (element.getVideo_url() != null)
                            row.put("VIDEOURL", element.getVideo_url());
                        else
                            row.put("VIDEOURL", "");
                        row.put("RECOMMAND", String.valueOf(element.getRecommend()));
                        resultRows.add(row);
                    }
                }
                if (infoType.equals(TYPE_NEWS))
                    infoDb.saveInfo(resultRows, catalogs.get(pageIndex).get("ID").toString(),
                            infoType);
                else if (infoType.equals(TYPE_GUIDE))
                    infoDb.saveGuide(resultRows, catalogs.get(pageIndex).get("ID").toString(),
                            infoType, subType);
                // The page number advances even when every returned item was a duplicate.
                pageNumbers.set(pageIndex, pageCount + 1);
                itemLists.get(pageIndex).addAll(resultRows);
                // Notifies the adapter bound to the page the rows were appended to.
                ListAdapter adapter = ((XListView) pageViews.get(pageIndex)).getAdapter();
                // A list with header views wraps its adapter, so the wrapper is unwrapped to reach
                // the InfoListAdapter holding the appended list.
                if (adapter instanceof WrapperListAdapter)
                    adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
                if (adapter instanceof InfoListAdapter)
                    ((InfoListAdapter) adapter).notifyDataSetChanged();
            } else if (result != null && result.getData() != null
                    && result.getData().size() == 0) {
                ToastUtil.show("已经到最后咯");
            }
        }
    }

    /**
     * Fetches the first server page for a tab visited for the first time and fills it.
     */
    private class RefreshTabTask extends AsyncTask<Void, Void, Void> {
        private InfoItemModel result;
        private int pageIndex = currentPage;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... args) {
            // The catalog id is read on the background thread for the page current at creation.
            if (infoType.equals(TYPE_NEWS))
                result = ApiClient.getNewsList(infoType, catalogs.get(pageIndex).get("ID").toString());
            else if (infoType.equals(TYPE_GUIDE)) {
                result = ApiClient.getGuideList(infoType, subType,
                        catalogs.get(pageIndex).get("ID").toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a non-empty result replaces the page's items; setupPage then sets a new adapter
            // on them before they are saved. The refresh state is cleared in every case.
            if (this.result != null && this.result.getData() != null && this.result.getData().size() > 0) {
                // datalist会是新的
                ArrayList<InfoItemMasterModel> elements = this.result.getData();
                fillPageItems(elements, pageIndex);
                setupPage(pageIndex);
                if (infoType.equals(TYPE_NEWS))
                    infoDb.saveInfo(itemLists.get(pageIndex), catalogs.get(pageIndex).get("ID")
                            .toString(), infoType);
                else if (infoType.equals(TYPE_GUIDE))
                    infoDb.saveGuide(itemLists.get(pageIndex), catalogs.get(pageIndex).get("ID")
                            .toString(), infoType, subType);
            }
            stopListRefresh();
        }
    }

    /**
     * Fetches the ads for infoType, replaces the ad list in place and saves it, then starts
     * CatalogLoadTask whether or not the ad request succeeded.
     */
    private class AdLoadTask extends AsyncTask<Void, Void, Void> {
        private AdModel adResult;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... args) {
            adResult = ApiClient.getAds(infoType);
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            // A failed request keeps the ads already loaded from the database.
            if (adResult != null && adResult.getData() != null) {
                ads.clear();
                ArrayList<AdMasterModel> elements = adResult.getData();
                for (int j = 0; j < elements.size(); j++) {
                    AdMasterModel dd = elements.get(j);
                    Map<String, Object> row = new HashMap<String, Object>();
                    row.put("ID", dd.getId());
                    if (dd.getPic_ad_url() != null)
                        row.put("PICURL", dd.getPic_ad_url());
                    else
                        row.put("PICURL", "");
                    ads.add(row);
                }
                infoDb.saveAds(ads);
            }
            new CatalogLoadTask().execute();
        }
    }
}
