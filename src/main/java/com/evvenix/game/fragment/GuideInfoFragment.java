/*
 * Lists guide articles for the current role. Cached rows for the sub-category are first read from
 * the local database. InfoLoadTask then fetches pages from the server, drops ids already merged,
 * saves the new rows back to the database and refreshes the adapter. Pull-to-refresh resets the
 * page to 1 after a short delay, while load-more requests the current page. Tapping a row marks
 * its id read in the store and in readIds before opening the article. The store is opened in
 * onActivityCreated, reopened on resume if closed, and closed on destroy.
 */
package com.evvenix.game.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.game.util.ImageLoaderOption;
import com.evvenix.base.LifecycleRegistry;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.model.InfoItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GuideInfoFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Built once in the static initializer when the class loads.
     */
    public static ImageLoaderOption loaderConfig;
    private  XListView listView;
    private InfoListAdapter listAdapter;
    /**
     * Sent with every request and used for every cache read and write.
     */
    private final String category = "guide";
    /**
     * Cached rows whose subcatid differs from this value are skipped. The same value is sent to
     * the server and to saveGuide.
     */
    private String subCategoryId = "0";
    /**
     * Rows shown by the list. This list is passed to the adapter, and every change to it here is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
    /**
     * Ids merged from server pages since the last page-1 load, used to skip repeats across pages.
     * Cached rows are not added to it.
     */
    private Set<String> loadedIds = new HashSet<String>();
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty response.
     */
    private int pageIndex = 1;
    private String userKey;
    private InfoDatabaseHelper infoStore;
    /**
     * Filled from the store by getReadItems and by taps, then passed to the adapter.
     */
    private Set<String> readIds = new HashSet<String>();

    static {
        loaderConfig = new ImageLoaderOption();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.guide_info, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The role id as a string keys both the cache and the requests.
        userKey = String.valueOf(RoleFunction.getRoleZZId());
        infoStore = new InfoDatabaseHelper(activity);
        // The store must be open before loadCachedInfos, which calls getReadItems on it.
        infoStore.open();
        // Runs before the adapter is built, so the first draw already shows the cached rows.
        loadCachedInfos();
        listView = (XListView) rootView.findViewById(R.id.guide_info_listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listAdapter = new InfoListAdapter(activity, listView, infoList, readIds);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // List positions are one ahead of infoList indexes, so a tap on position 1
                    // reads index 0. Any failure, such as a bad index or a missing ID, is printed,
                    // and the badge is still hidden below.
                    Map<String, Object> item = infoList.get(position - 1);
                    String infoId = item.get("ID").toString();
                    infoStore.updateItem(infoId);
                    readIds.add(infoId);
                    Bundle bundle = new Bundle();
                    bundle.putString("SNS_INTENT_TITLE", (String) item.get("TITLE"));
                    bundle.putString("SNS_INTENT_DESC", (String) item.get("DESC"));
                    bundle.putString("SNS_INTENT_PICURL", (String) item.get("PICURL"));
                    bundle.putString("SNS_INTENT_VIDEOURL", (String) item.get("VIDEOURL"));
                    AppUtils.openInfo(activity, infoId, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The badge is hidden on the tapped view itself, so it changes without a list
                // redraw.
                ImageView newImg = (ImageView) view.findViewById(R.id.item_new);
                if (newImg != null) {
                    newImg.setVisibility(View.INVISIBLE);
                }
            }
        });
        // First server load, requesting page 1.
        new InfoLoadTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated runs before the first onResume, so infoStore is set here. This reopens
        // it if it was closed in between.
        if (!infoStore.isOpen()) {
            infoStore.open();
        }
        LifecycleRegistry.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleRegistry.onFragmentPause(this);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onActivityCreated created the store.
        if (infoStore != null && infoStore.isOpen()) {
            infoStore.close();
        }
        super.onDestroy();
    }

    private void loadCachedInfos() {
        readCachedInfos();
        infoStore.getReadItems(readIds);
    }

    /**
     * Appends matching rows and never clears infoList, so a caller wanting a replacement must
     * clear it first. A null cursor leaves the list unchanged.
     */
    private void readCachedInfos() {
        Cursor cursor = InfoDatabaseHelper.getGuideAllInfoFromDb(category, userKey);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String subCat = cursor.getString(cursor.getColumnIndex("subcatid"));
                if (subCategoryId.equals(subCat)) {
                    String infoId = cursor.getString(cursor.getColumnIndex("infoid"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String picUrl = cursor.getString(cursor.getColumnIndex("picurl"));
                    String desc = cursor.getString(cursor.getColumnIndex("desc"));
                    String published = cursor.getString(cursor.getColumnIndex("publishtime"));
                    String videoUrl = cursor.getString(cursor.getColumnIndex("videourl"));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ID", infoId);
                    map.put("TITLE", title);
                    map.put("PICURL", picUrl);
                    map.put("DESC", desc);
                    map.put("PUBLISHED", published);
                    map.put("VIDEOURL", videoUrl);
                    infoList.add(map);
                }
            }
            cursor.close();
        }
    }

    /**
     * Both the refresh header and the load-more footer are stopped, whichever one started the
     * load.
     */
    private void finishRefresh() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Reset before the delay, so the delayed task requests page 1.
        pageIndex = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new InfoLoadTask().execute();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here, so this requests the page left by the last successful
        // load.
        new InfoLoadTask().execute();
    }

    /**
     * Created at field init, so it posts to the looper of the thread constructing the fragment.
     */
    private Handler handler = new Handler();

    private class InfoLoadTask extends BaseAsyncTask<Void, Void, Void> {
        /**
         * Written by doInBackground and read by onPostExecute.
         */
        private InfoItemModel response;

        @Override
        protected void onPreExecute() {
            // With no network the list shows the cached rows in place of what it held and the
            // indicators are stopped, but the task still goes on to request the page in the
            // background.
            if (!ApiClient.isNetworkAvailable()) {
                infoList.clear();
                readCachedInfos();
                listAdapter.notifyDataSetChanged();
                ToastUtil.show("网络连接不可用");
                finishRefresh();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads pageIndex when the task runs, not when it was created.
            response = ApiClient.fetchInfoList(category, userKey, subCategoryId, pageIndex);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // There are three outcomes. Items are merged and the page advances; an empty list only
            // shows a toast and leaves the page unchanged; a null response or null data only stops
            // the indicators.
            if (response != null && response.getData() != null && response.getData().size() > 0) {
                // A page-1 result replaces everything, including cached rows. For example, a
                // refresh after three pages clears both the list and the seen ids before merging.
                if (pageIndex == 1) {
                    infoList.clear();
                    loadedIds.clear();
                }
                ArrayList<InfoItemModel.InfoItemMasterModel> dataList = response.getData();
                ArrayList<Map<String, Object>> cacheList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < dataList.size(); i++) {
                    InfoItemModel.InfoItemMasterModel model = dataList.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ID", model.getId());
                    // An id already merged is dropped, so an item returned on page 1 and again on
                    // page 2 is shown once.
                    if (!loadedIds.contains(model.getId())) {
                        loadedIds.add(model.getId());
                        // Null fields become empty strings, so the click handler's String casts
                        // and the adapter always get strings.
                        if (model.getTitle() != null) {
                            map.put("TITLE", model.getTitle());
                        } else {
                            map.put("TITLE", "");
                        }
                        if (model.getDesc() != null) {
                            map.put("DESC", model.getDesc());
                        } else {
                            map.put("DESC", "");
                        }
                        if (model.getPublished() != null) {
                            map.put("PUBLISHED", model.getPublished());
                        } else {
                            map.put("PUBLISHED", "");
                        }
                        if (model.getPic_url() != null) {
                            map.put("PICURL", model.getPic_url());
                        } else {
                            map.put("PICURL", "");
                        }
                        if (model.getVideo_url() != null) {
                            map.put("VIDEOURL", model.getVideo_url());
                        } else {
                            map.put("VIDEOURL", "");
                        }
                        cacheList.add(map);
                    }
                }
                // Advances even when every item was a repeat and cacheList is empty.
                pageIndex++;
                // Only the new rows are saved. readIds is then re-read from the store, so the
                // adapter sees read marks for the saved rows.
                infoStore.saveGuide(cacheList, subCategoryId, category, userKey);
                infoStore.getReadItems(readIds);
                infoList.addAll(cacheList);
                listAdapter.notifyDataSetChanged();
                finishRefresh();
            } else if (response != null && response.getData() != null && response.getData().size() == 0) {
                ToastUtil.show("暂时没有更新");
                finishRefresh();
            } else {
                finishRefresh();
            }
        }
    }

}
