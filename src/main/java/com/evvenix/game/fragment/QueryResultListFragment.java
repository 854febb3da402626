/*
 * Shows database or network query results in a pull-to-refresh list, one page at a time, and can
 * also show the user's saved favorites. onCreateView reads QUERY_TYPE and KEY_TAG from the
 * arguments and starts the first load. Outside callers later start new searches through
 * queryFirstTime or query. In query(), curTag picks the source: local database tasks, a background
 * AsyncTask for equipment, or a TopicDao network request for deputies. Every source ends in
 * showData, which fills or extends the adapter and advances curPageNum. The fields curPageNum,
 * alreadyQueryFirst and hasMoreData are shared by all these paths and decide whether a call
 * fetches, pages on, or only ends the refresh.
 */
package com.evvenix.game.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.game.R;
import com.evvenix.game.adapter.QueryResultAdapter;
import com.evvenix.game.databases.DataDBTask;
import com.evvenix.game.databases.EquipmentDBTask;
import com.evvenix.game.databases.ShopDBTask;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.databases.data.CardData;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.model.CardModel;
import com.evvenix.game.model.CategoryDataModel;
import com.evvenix.game.model.CategoryModel;
import com.evvenix.game.model.DeputyModel;
import com.evvenix.game.model.EquipmentModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseFragment;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryResultListFragment extends BaseFragment {
    /**
     * Argument key for the result tag; its value is compared against the QueryResultBaseModel type
     * constants in query() and queryCollect() to choose the data source.
     */
    public static final String KEY_TAG = "KEY_TAG";
    /**
     * When QUERY_TYPE holds this value the fragment is in favorites mode: one page only, loaded
     * through queryCollect() and never through query().
     */
    public static final String TYPE_COLLECT = "TYPE_COLLECT";
    public static final String QUERY_TYPE = "QUERY_TYPE";
    private PullToRefreshListView lvResult;
    private QueryResultAdapter queryResultAdapter;
    /**
     * One-based number of the next page to load. queryFirstTime() and collect refresh set it back
     * to 1, and showData advances it after a full page.
     */
    private int curPageNum = 1;
    /**
     * Stays null when there are no arguments; query() then only ends the refresh.
     */
    private String curTag;
    private String queryType;
    /**
     * Conditions are read by position, so each query method needs enough entries. For example, the
     * equipment query reads indexes 0 to 3 and reads 4 only when present.
     */
    private List<CategoryModel> curSelectedCateData;
    private String curSearchKey = "";
    /**
     * Stops page 1 from being reloaded. It is set once a first-page query reports success, and
     * cleared by pull-to-refresh, by queryFirstTime(list, key) and by a failed first deputy
     * request.
     */
    private Boolean alreadyQueryFirst = false;
    /**
     * setNoMoreData clears this flag and every new page-1 query sets it again. While it is false,
     * query() only ends the refresh.
     */
    private Boolean hasMoreData = true;
    /**
     * Inflated and added to the list at most once, guarded by the null check in setNoMoreData.
     */
    private View footerView;
    private TopicDao mDeputyTopicDao;
    private LoadingProgressUtil mLoadingProgressUtil;
    private CategoryDataModel defaultSelectedCategoryDataModel;
    private View mRootView;
    /**
     * Kept so that a next-page equipment load starts only when no earlier task is still running.
     */
    private QueryEquipmentTask mEquipmentTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        View rootView = inflater.inflate(R.layout.query_result_list_fragment, null);
        lvResult = (PullToRefreshListView) rootView.findViewById(R.id.lv_query_result);
        // The adapter must exist before the arguments trigger a first query, because that query
        // writes into it.
        initListView();


        // Without arguments curTag stays null and nothing loads until an outside call supplies a
        // tag-less query, which just completes.
        if (getArguments() != null) {
            queryType = getArguments().getString(QUERY_TYPE);
            curTag = getArguments().getString(KEY_TAG);
            if (TYPE_COLLECT.equals(queryType)) {
                showDefaultIfQueryCollect();
            } else {
                // Holds the category preselected by the caller; its data list becomes the first
                // query's conditions.
                defaultSelectedCategoryDataModel = (CategoryDataModel) getArguments().getSerializable("KEY_SELECTE_CATE");
                showDefaultIfHasSelectedCate();
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for onThemeChange, which repaints this view's background.
        mRootView = view;
    }

    private void initListView() {
        queryResultAdapter = new QueryResultAdapter(getActivity());
        lvResult.setAdapter(queryResultAdapter);
        // Only pull-down refresh is enabled; further pages load through the last-item-visible
        // listener below.
        lvResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvResult.setScrollbarFadingEnabled(true);
        // Both branches clear alreadyQueryFirst so page 1 is fetched again. Normal mode keeps the
        // current conditions and search key.
        lvResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //收藏的总是只有一页
                if (TYPE_COLLECT.equals(queryType)) {
                    curPageNum = 1;
                    alreadyQueryFirst = false;
                    queryCollect();
                } else {
                    alreadyQueryFirst = false;
                    queryFirstTime();
                }
            }
        });
        lvResult.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The loading footer appears only while more pages are expected. query() then
                // fetches the page number that showData has already advanced.
                if (hasMoreData) {
                    lvResult.showFooterView();
                }
                //收藏的总是只有一页，无需查询更多
                if (TYPE_COLLECT.equals(queryType)) {
                    // In favorites mode this returns early once the single page is loaded, so
                    // reaching the bottom only ends the refresh.
                    queryCollect();
                } else {
                    query();
                }
            }
        });
    }

    /**
     * With no preselected category, the list stays empty until an outside query call arrives.
     */
    private void showDefaultIfHasSelectedCate() {
        //默认显示第一级
        if (defaultSelectedCategoryDataModel != null) {
            queryFirstTime(defaultSelectedCategoryDataModel.getData(), curSearchKey);
        }
    }

    private void showDefaultIfQueryCollect() {
        queryCollect();

    }

    /**
     * Replaces the whole adapter contents after removing the loading footer. showData passes null
     * here to clear the list when page 1 is empty.
     */
    public void setData(List<QueryResultBaseModel> models) {
        lvResult.removeFooter();
        queryResultAdapter.setData(models);
    }

    /**
     * Appends one more page below the rows already shown; used for every page after the first.
     */
    public void addData(List<QueryResultBaseModel> models) {
        queryResultAdapter.addData(models);
    }

    /***
     * 由外界触发首次查询
     */
    public void queryFirstTime(List<CategoryModel> selectCategoryModels, String searchKey) {
        // Clearing the flag forces page 1 to load with the new conditions even if a first page was
        // already shown, for example after the user types a new search key.
        curSelectedCateData = selectCategoryModels;
        curSearchKey = searchKey;
        alreadyQueryFirst = false;
        queryFirstTime();
    }

    /***
     * 首次查询
     */
    private void queryFirstTime() {
        // Only the page is reset here. Callers clear alreadyQueryFirst themselves when a reload is
        // wanted.
        curPageNum = 1;
        query();
    }

    /***
     * 由外界触发查询
     *
     * @param selectCategoryModels 查询条件
     * @param searchKey            查询关键字
     */
    public void query(List<CategoryModel> selectCategoryModels, String searchKey) {
        // Page number and first-page flag are kept. If page 1 was already loaded and curPageNum is
        // still 1, query() just completes; otherwise the new conditions apply from the current
        // page onward.
        curSelectedCateData = selectCategoryModels;
        curSearchKey = searchKey;
        query();
    }

    /***
     * 查询
     */
    public void query() {
        // Checked in order: no tag, then page 1 already loaded. Either case only stops the
        // spinners.
        if (curTag == null) {
            setRefreshComplete();
        } else if (curPageNum == 1 && alreadyQueryFirst) {
            //第一页数据已经查询过了
            setRefreshComplete();
        } else {
            // Page-1 setup scrolls to the top, resets hasMoreData so an earlier end of list does
            // not block the new search, and shows the loading dialog.
            if (1 == curPageNum) {
                listViewBackToTop();

                //显示加载对话框
                hasMoreData = true;
                showLoading();
            }
            if (!hasMoreData) {
                setRefreshComplete();
            } else {
                try {
                    Boolean bRet = false;
                    // The equipment load is asynchronous. bRet is set true at once, so page 1
                    // counts as loaded before its rows arrive.
                    if (QueryResultBaseModel.TYPE_EQUMENT.equals(curTag)) {
                        //装备在后台线程查询
                        if (1 == curPageNum || mEquipmentTask == null
                                || mEquipmentTask.getStatus() == AsyncTask.Status.FINISHED) {
                            mEquipmentTask = new QueryEquipmentTask();
                            mEquipmentTask.execute();
                        }
                        bRet = true;
                    } else if (QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(curTag)) {
                        // These branches query on the calling thread and show their own results.
                        // They return false when there are no conditions, which leaves page 1
                        // unmarked.
                        bRet = queryEquipmentSelected();
                    } else if (QueryResultBaseModel.TYPE_EXCHANGE.equals(curTag)) {
                        bRet = queryExchange();
                    } else if (QueryResultBaseModel.TYPE_MAINTASK.equals(curTag)) {
                        bRet = queryMainTask();
                    } else if (QueryResultBaseModel.TYPE_STORY.equals(curTag)) {
                        bRet = queryStoryTask();
                    } else if (QueryResultBaseModel.TYPE_PET_EQUIP.equals(curTag)) {
                        bRet = queryPetEquip();
                    } else if (QueryResultBaseModel.TYPE_DESIGATION.equals(curTag)) {
                        bRet = queryDesigation();
                    } else if (QueryResultBaseModel.TYPE_PET.equals(curTag)) {
                        bRet = queryPet();
                    } else if (QueryResultBaseModel.TYPE_DEPUTY.equals(curTag)) {
                        // The deputy request is asynchronous. It is sent for the first page once,
                        // or for any later page, and true here means the request was sent, not
                        // that data arrived.
                        if (!alreadyQueryFirst || curPageNum > 1) {
                            bRet = queryDeputy();
                        }
                    } else if (QueryResultBaseModel.TYPE_SHOP.equals(curTag)) {
                        bRet = queryShop();
                    }else if (QueryResultBaseModel.TYPE_CARD.equals(curTag)) {
                        bRet = queryCard();
                    }

                    //第一页数据查询完毕
                    if (1 == curPageNum && bRet) {
                        alreadyQueryFirst = true;
                    }

                } catch (Exception e) {
                    setRefreshComplete();
                    ToastUtil.showToast(getActivity(), "查询出错，请重试!");
                }
            }
        }
    }

    /***
     * 查询收藏
     */
    public void queryCollect() {
        // Favorites form a single page, so once loaded, later calls only end the refresh until
        // pull-to-refresh clears the flag.
        if (alreadyQueryFirst) {
            //第一页数据已经查询过了
            setRefreshComplete();
        } else {
            if (1 == curPageNum) {
                listViewBackToTop();
            }

            try {
                // Only three tags have a favorites source; any other tag loads nothing but is
                // still marked as loaded below.
                if (QueryResultBaseModel.TYPE_EQUMENT.equals(curTag)) {
                    queryCollectEquipment();
                } else if (QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(curTag)) {
                    queryCollectEquipmentForSelected();
                } else if (QueryResultBaseModel.TYPE_CARD.equals(curTag)) {
                    queryCollectCard();
                }

                //收藏数据查询完毕
                alreadyQueryFirst = true;

                //收藏的总是只有第一页，无需查询下一页
                setNoMoreData();

            } catch (Exception e) {
                setRefreshComplete();
                ToastUtil.showToast(getActivity(), "查询出错，请重试!");
            }
        }
    }

    /**
     * Runs queryEquipment off the UI thread and shows the result on the UI thread. The equipData
     * field carries the list from doInBackground to onPostExecute.
     */
    private class QueryEquipmentTask extends AsyncTask<Void, Void, Void> {
        List<QueryResultBaseModel> equipData;

        @Override
        protected Void doInBackground(Void... voids) {
            equipData = queryEquipment();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter receives the conditions before showData binds the new rows.
            queryResultAdapter.setCurSelectedCateData(curSelectedCateData);
            showData(equipData);
        }
    }

    /**
     * Returns null when there are no conditions; showData treats that like an empty result. The
     * key at index 2 must split on commas into at least two parts, for example "a,b" gives
     * keyword1 "a" and keyword2 "b".
     */
    private List<QueryResultBaseModel> queryEquipment() {
        if (curSelectedCateData == null) {
            return null;
        }
        List<QueryResultBaseModel> equipData;
        //装备类型 防具、武器
        String typeKey = curSelectedCateData.get(0).getKey();
        //身份
        String roleKey = curSelectedCateData.get(1).getKey();
        //属性
        String propertyKeyStr = curSelectedCateData.get(2).getKey();
        String[] propertyKeys = propertyKeyStr.split(",");
        //品质 蓝、紫
        String qualityKey = curSelectedCateData.get(3).getKey();
        //查询条件
        String keyword1 = propertyKeys[0];
        String keyword2 = propertyKeys[1];
        String keyword3 = this.curSearchKey;
        //难度等级
        String level = "全部";
        if (4 < curSelectedCateData.size()) {
            level = curSelectedCateData.get(4).getKey();
        }

        // curPageNum is read on the background thread, so the page fetched is the value when the
        // task runs.
        equipData = EquipmentDBTask.getInstance(getActivity()).queryEquipmentList(typeKey, qualityKey, roleKey, keyword1, keyword2, keyword3, level, curPageNum);

        return equipData;
    }

    private Boolean queryEquipmentSelected() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> equipData;

        // Assumes the caller's arguments are present and carry TYPE, EQUIP and ROLE_ID.
        int type = getArguments().getInt("TYPE");
        //查询条件
        String keyword1 = getArguments().getString("EQUIP");
        //装备类型 防具、武器
        String typeKey = curSelectedCateData.get(0).getKey();
        //身份
        String roleKey = curSelectedCateData.get(1).getKey();
        //属性
        String propertyKeyStr = curSelectedCateData.get(2).getKey();
        String[] propertyKeys = propertyKeyStr.split(",");
        //查询条件
        String keyword2 = propertyKeys[0];
        String keyword3 = propertyKeys[1];
        String keyword4 = this.curSearchKey;
        int roleId = getArguments().getInt("ROLE_ID");

        equipData = EquipmentDBTask.getInstance(getActivity()).querySelectedEquipment(typeKey, type, keyword1, roleId, keyword1, roleKey, keyword2, keyword3, keyword4, curPageNum);
        // Category data and role id go to the adapter before showData binds the rows.
        queryResultAdapter.setCurSelectedCateData(curSelectedCateData);
        queryResultAdapter.setRoleId(roleId);
        showData(equipData);
        return true;
    }

    /**
     * Favorites come from the user database, newest first. With the default roleId of 0, the LIKE
     * pattern becomes "%0%".
     */
    private void queryCollectEquipment() {
        List<QueryResultBaseModel> collectEquipData = new ArrayList<>();

        int roleId = 0;
        if (getArguments() != null) {
            roleId = getArguments().getInt("ROLE_ID", 0);
        }

        // Any database error is swallowed and leaves the list empty, so showData shows the empty
        // view on page 1.
        try {
            List<EquipmentData> equipmentDatas = UserDatabaseHelper
                    .getHelper(getActivity()).getEquipDao()
                    .queryBuilder()
                    .orderBy("created", false)
                    .where()
                    .eq("roles", 0)
                    .or()
                    .like("roles", "%" + roleId + "%")
                    .query();

            for (EquipmentData equipmentData : equipmentDatas) {
                EquipmentModel model = new EquipmentModel();
                // Each row is tagged with the current tag before its fields are copied from the
                // stored entity.
                model.queryType = curTag;
                model.copyFromEquipmentData(equipmentData);
                collectEquipData.add(model);
            }
        } catch (Exception ex) {

        }
        queryResultAdapter.setRoleId(roleId);
        showData(collectEquipData);
    }

    private void queryCollectEquipmentForSelected() {
        List<QueryResultBaseModel> collectEquipData = new ArrayList<>();

        int roleId = 0;
        int type = 0;
        // Without arguments, type 0 falls through to the cat3 query with an empty equip value.
        String equip = "";
        if (getArguments() != null) {
            roleId = getArguments().getInt("ROLE_ID", 0);
            type = getArguments().getInt("TYPE");
            equip = getArguments().getString("EQUIP");
        }

        // Errors are swallowed the same way as in queryCollectEquipment, giving an empty result.
        try {
            List<EquipmentData> equipmentDatas;
            Dao<EquipmentData, Integer> equipDao = UserDatabaseHelper
                    .getHelper(getActivity()).getEquipDao();
            //type 1 查 cat1，2 查 cat2，其余查 cat3
            if (type == 1) {
                equipmentDatas = equipDao.queryBuilder()
                        .orderBy("created", false)
                        .where()
                        .eq("cat1", equip)
                        .query();
            } else if (type == 2) {
                equipmentDatas = equipDao.queryBuilder()
                        .orderBy("created", false)
                        .where()
                        .eq("cat2", equip)
                        .query();
            } else {
                equipmentDatas = equipDao.queryBuilder()
                        .orderBy("created", false)
                        .where()
                        .eq("cat3", equip)
                        .query();
            }

            for (EquipmentData equipmentData : equipmentDatas) {
                EquipmentModel model = new EquipmentModel();
                model.queryType = curTag;
                model.copyFromEquipmentData(equipmentData);
                collectEquipData.add(model);
            }
        } catch (Exception ex) {

        }
        queryResultAdapter.setRoleId(roleId);
        showData(collectEquipData);
    }

    private void queryCollectCard() {
        List<QueryResultBaseModel> collectCardData = new ArrayList<>();
        try {
            // The pattern "%%" matches every non-null name, so all saved cards are returned, in no
            // explicit order.
            List<CardData> cardDatas = UserDatabaseHelper
                    .getHelper(getActivity()).getCardDao()
                    .queryBuilder()
                    .where()
                    .like("name", "%" + "%")
                    .query();

            for (CardData cardData : cardDatas) {
                CardModel model = new CardModel();
                // Card rows are tagged with the card type constant rather than curTag.
                model.queryType = QueryResultBaseModel.TYPE_CARD;
                model.copyFromCardData(cardData);
                collectCardData.add(model);
            }
        } catch (Exception ex) {

        }

        showData(collectCardData);
    }

    private Boolean queryExchange() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> exchangeData;
        // The first key must be an integer string, or parseInt throws and query() reports the
        // error. "0" selects the weapon filters from entries 1 and 2, plus entry 3 when present;
        // any other value uses entry 1 as the map name. Unused filters stay empty strings.
        int exchangeType = Integer.parseInt(curSelectedCateData.get(0).getKey());
        String mapName = "";
        String type1Name = "";
        String type2Name = "";
        String qualityName = "";
        if ("0".equals(curSelectedCateData.get(0).getKey())) {
            //查看武器
            type1Name = curSelectedCateData.get(1).getKey();
            type2Name = curSelectedCateData.get(2).getKey();
            if (3 < curSelectedCateData.size()) {
                qualityName = curSelectedCateData.get(3).getKey();
            }
        } else {
            //查看材料
            mapName = curSelectedCateData.get(1).getKey();
        }

        exchangeData = DataDBTask.getInstance(getActivity()).queryExchangeList(exchangeType, mapName, type1Name, type2Name, qualityName, curPageNum);

        showData(exchangeData);
        return true;
    }

    private Boolean queryMainTask() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> maintaskData;
        // The key must hold two integers joined by a comma; for example "3,10" gives collections 3
        // and levels 10.
        String keys[] = curSelectedCateData.get(0).getKey().split(",");
        int collections = Integer.parseInt(keys[0]);
        int levels = Integer.parseInt(keys[1]);
        maintaskData = DataDBTask.getInstance(getActivity()).queryMaintaskList(collections, levels, curPageNum);

        showData(maintaskData);
        return true;
    }

    private Boolean queryStoryTask() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> storyData;
        // The first key is passed through unchanged as the story filter.
        String keys = curSelectedCateData.get(0).getKey();
        storyData = DataDBTask.getInstance(getActivity()).queryStory(keys, curPageNum);

        showData(storyData);
        return true;
    }

    private Boolean queryPetEquip() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> petEquipData;
        // Needs at least two conditions; both keys go to the pet-equipment query unchanged.
        String keyOne = curSelectedCateData.get(0).getKey();
        String keyTwo = curSelectedCateData.get(1).getKey();
        petEquipData = DataDBTask.getInstance(getActivity()).queryPetEquipList(keyOne, keyTwo, curPageNum);

        showData(petEquipData);
        return true;
    }

    private Boolean queryPet() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> petData;
        String keyOne = curSelectedCateData.get(0).getKey();
        // The item-name filter is always empty here, so only the first key narrows the result.
        String itemName = "";
        petData = DataDBTask.getInstance(getActivity()).queryPetList(keyOne, itemName, curPageNum);

        showData(petData);
        return true;
    }

    private Boolean queryDesigation() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> petEquipData;
        // Takes the same two positional keys as queryPetEquip.
        String keyOne = curSelectedCateData.get(0).getKey();
        String keyTwo = curSelectedCateData.get(1).getKey();
        petEquipData = DataDBTask.getInstance(getActivity()).queryDesigationList(keyOne, keyTwo, curPageNum);

        showData(petEquipData);
        return true;
    }

    private Boolean queryShop() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> shopData;
        //类型 武器、防具
        String typeOne = curSelectedCateData.get(0).getKey();
        //身份
        String roleName = curSelectedCateData.get(1).getKey();
        //难度等级
        String levels = "";
        // The level filter is empty when only two conditions are given.
        if (2 < curSelectedCateData.size()) {
            levels = curSelectedCateData.get(2).getKey();
        }
        // A new ShopDBTask is built on each call.
        ShopDBTask shopDBTask = new ShopDBTask(getActivity());
        shopData = shopDBTask.queryShopList(typeOne, roleName, levels, curPageNum);
        queryResultAdapter.setCurSelectedCateData(curSelectedCateData);
        showData(shopData);
        return true;
    }

    private Boolean queryCard() {
        if (curSelectedCateData == null) {
            return false;
        }

        List<QueryResultBaseModel> shopData;
        // Needs three conditions; the current search key is added as a fourth filter.
        String typeOne = curSelectedCateData.get(0).getKey();
        String qualityName = curSelectedCateData.get(1).getKey();
        String roleName = curSelectedCateData.get(2).getKey();
        //查询条件
        String keyword = this.curSearchKey;

        shopData = DataDBTask.getInstance(getActivity()).queryCardList(typeOne, qualityName, roleName, keyword, curPageNum);
        queryResultAdapter.setCurSelectedCateData(curSelectedCateData);
        showData(shopData);
        return true;
    }

    private Boolean queryDeputy() {
        // 加载数据
        if (mDeputyTopicDao == null) {
            initDeputyTopicDao();
        }
        HashMap<String, String> params = new HashMap<>();
        // Paging is by cursor: lastId is the id of the adapter's last row, or "0" when the list is
        // empty or that id is empty. This requires every adapter row to be a DeputyModel.
        List<QueryResultBaseModel> models = queryResultAdapter.getmData();
        if (models.size() > 0) {
            DeputyModel deputyModel = (DeputyModel) models.get(models.size() - 1);
            if (TextUtils.isEmpty(deputyModel.getId()))
                params.put("params[lastId]", "0");
            else
                params.put("params[lastId]", deputyModel.getId());
        } else {
            params.put("params[lastId]", "0");
        }
        //type=15
        params.put("params[type]", "15");
        // Requires curSelectedCateData to be set; its first key identifies what is queried.
        params.put("params[id]", String.valueOf(curSelectedCateData.get(0).getKey()));
        mDeputyTopicDao.getGameTopicList(params, 100, false);
        return true;
    }

    private void initDeputyTopicDao() {
        mDeputyTopicDao = new TopicDao(getActivity());
        mDeputyTopicDao.setListener(new IRequestStatusListener() {
            @Override
            public void onSuccess(int code, BaseBean obj) {
                // Each topic becomes a DeputyModel whose title uses the long title when it is
                // present. showData is called with checkLastPage false, so any non-empty reply
                // advances the page, and only an empty later page ends paging.
                TopicListBean topicListBean = (TopicListBean) obj;
                if (topicListBean != null && topicListBean.getData() != null) {
                    List<QueryResultBaseModel> queryResultBaseModels = new ArrayList<>();
                    for (TopicBean topicBean : topicListBean.getData()) {
                        DeputyModel model = new DeputyModel();
                        model.queryType = QueryResultBaseModel.TYPE_DEPUTY;
                        model.setId(topicBean.getId());
                        String title_long = topicBean.getTitle_long();
                        model.setTitle(TextUtils.isEmpty(title_long) ? topicBean.getTitle() : title_long);
                        queryResultBaseModels.add(model);
                    }
                    showData(queryResultBaseModels, false);
                }
            }

            @Override
            public void onStart(int requestId) {

            }

            @Override
            public void onError(VolleyError error, int requestId) {
                // The refresh is ended and a failed first page may be requested again.
                if (1 == curPageNum) {
                    alreadyQueryFirst = false;
                }
                setRefreshComplete();
            }
        });
    }

    /***
     * 显示查询到的结果
     *
     * @param models
     */
    private void showData(List<QueryResultBaseModel> models) {
        showData(models, true);
    }

    /***
     * @param models
     * @param checkLastPage 是否验证没有更多
     */
    private void showData(List<QueryResultBaseModel> models, boolean checkLastPage) {
        // Example: page 1 with 30 rows replaces the list and moves to page 2, while page 2 with 12
        // rows is appended and marks the end.
        lvResult.removeFooter();

        if (models != null && models.size() > 0) {
            //设置本次查询结果
            if (1 == curPageNum) {
                setData(models);
            } else {
                addData(models);
            }

            //判断是否还有后续数据
            if (!checkLastPage || models.size() >= 30) {
                //有后续数据
                curPageNum++;
            } else {
                //本页数据少于30条，没有后续数据了
                setNoMoreData();
            }

        } else {
            // An empty page 1 clears the list and shows the empty view. An empty later page just
            // marks the end.
            if (1 == curPageNum) {
                //一条都没查到
                setData(null);

                lvResult.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_5, getString(R.string.query_empty_tip), 0));
            } else {
                //本页查不到后续数据，没有下一页了
                setNoMoreData();
            }
        }

        // Every outcome ends the pull header, the footer and the loading dialog.
        setRefreshComplete();
    }

    private void listViewBackToTop() {
        if (lvResult != null) {
            // Posted so that the scroll to the first row runs after pending layout work.
            lvResult.post(new Runnable() {
                @Override
                public void run() {
                    ((ListView) lvResult.getRefreshableView()).requestFocus();
                    ((ListView) lvResult.getRefreshableView()).setSelection(0);
                }
            });
        }
    }

    private void setNoMoreData() {
        if (lvResult != null) {
            // The footer is inflated once and only while attached to an activity. hasMoreData is
            // cleared only when the list exists.
            if (footerView == null&& getActivity() != null) {
                    footerView = LayoutInflater.from(getActivity()).inflate(R.layout.query_list_no_more_data_footer_view, null);
                lvResult.getRefreshableView().addFooterView(footerView);
            }
            hasMoreData = false;
        }
    }

    /***
     * 刷新完毕，隐藏下拉转框和底部转框
     */
    private void setRefreshComplete() {
        if (lvResult != null) {
            // The spinners end after a 100 ms delay, while the loading dialog is hidden at once.
            lvResult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvResult.onRefreshComplete();
                    lvResult.removeFooter();
                }
            }, 100);
        }

        //隐藏加载圈圈
        dismissLoading();
    }

    /**
     * Checks each adapter popup independently, so one call can close several. It returns true if
     * at least one was showing.
     */
    public boolean cancelAllPopwindow() {
        boolean result = false;
        if (queryResultAdapter != null) {
            if (queryResultAdapter.getEquipmentPop() != null && queryResultAdapter.getEquipmentPop().isShowing()) {
                queryResultAdapter.getEquipmentPop().dismiss();
                result = true;
            }
            if (queryResultAdapter.getCardPop() != null && queryResultAdapter.getCardPop().isShowing()) {
                queryResultAdapter.getCardPop().dismiss();
                result = true;
            }
            if (queryResultAdapter.getExchangePop() != null && queryResultAdapter.getExchangePop().isShowing()) {
                queryResultAdapter.getExchangePop().dismiss();
                result = true;
            }
            if (queryResultAdapter.getPetPop() != null && queryResultAdapter.getPetPop().isShowing()) {
                queryResultAdapter.getPetPop().dismiss();
                result = true;
            }
            if (queryResultAdapter.getShopPop() != null && queryResultAdapter.getShopPop().isShowing()) {
                queryResultAdapter.getShopPop().dismiss();
                result = true;
            }
            if (queryResultAdapter.getDesignationPop() != null && queryResultAdapter.getDesignationPop().isShowing()) {
                queryResultAdapter.getDesignationPop().dismiss();
                result = true;
            }
            if (queryResultAdapter.getPetEquipPop() != null && queryResultAdapter.getPetEquipPop().isShowing()) {
                queryResultAdapter.getPetEquipPop().dismiss();
                result = true;
            }
        }
        return result;
    }

    public void onThemeChange() {
        // Reapplies the theme background to the view stored in onViewCreated, then redraws the
        // rows.
        ThemeUtil.setBackGroundColor(R.attr.b_3, new TypedValue(), mRootView);
        if (queryResultAdapter != null) {
            queryResultAdapter.notifyDataSetChanged();
        }
    }

    private void showLoading() {
        // The loader is created on first use and reused afterwards.
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingProgressUtil(getActivity());
        }
        mLoadingProgressUtil.show();
    }

    private void dismissLoading() {
        // Hides the dialog only when it exists and is showing, so extra calls from
        // setRefreshComplete are harmless.
        if (mLoadingProgressUtil != null && mLoadingProgressUtil.isShow()) {
            mLoadingProgressUtil.hide();
        }
    }
}
