/*
 * Shows video categories as a row of tabs above a ViewPager whose pages are three-column grids of
 * albums. After the activity is created, a delayed handler message runs loadData, which first
 * fills the lists from the local database and then starts LoadDataTask. That task fetches update
 * times and the category and album tree through ApiClient off the main thread, saves them to the
 * database, and swaps them in on the main thread. Position i in categories, albumLists, tabViews
 * and pageViews always refers to the same category. Page changes keep the tab highlight, the tab
 * strip's scroll position and the sliding menu's swipe permission in step.
 */
package com.evvenix.game.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.activity.OfflineManagerActivity;
import com.evvenix.game.activity.VideoAlbumActivity;
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.model.CataAndFilterModel;
import com.evvenix.model.CataAndFilterModel.CataAndFilterMasterModel;
import com.evvenix.model.CataAndFilterModel.CataAndFilterSlaveModel;
import com.evvenix.model.ListUpdateModel;
import com.evvenix.model.ListUpdateModel.ListUpdateMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.game.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends BaseFragment {

	private ViewPager videoPager;
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	private HorizontalScrollView menuScroll;
	private List<View> pageViews = new ArrayList<View>();
	/**
	 * buildTabs puts one entry per tab, and every entry is 1.
	 */
	private ArrayList<Integer> tabCounters = new ArrayList<Integer>();
	/**
	 * Only tab 0 starts as true; each other page is set to true once the pager settles on it.
	 */
	private ArrayList<Boolean> tabSelected = new ArrayList<Boolean>();
	/**
	 * Holds the last selected page; onPageSelected compares against it to pick which way to scroll
	 * the tab strip.
	 */
	private int currentPage = 0;
	private List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
	private ArrayList<List<Map<String, Object>>> albumLists = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Passed to both ApiClient calls and to every database query, so all loads and saves here use
	 * the same media type.
	 */
	private String mediaType = "video";
	private InfoDatabaseHelper dbHelper;
	/**
	 * Maps an album id to its update time. saveUpdateTimes fills it before the categories are
	 * parsed, so new album entries can take their LASTTIME from it.
	 */
	private HashMap<String, String> updateTimes = new HashMap<String, String>();
	/**
	 * Index 0 is the tab text color and index 1 the selected-tab background, matching the
	 * attribute order in onActivityCreated.
	 */
	private TypedArray styledAttrs;
	private LoadDataTask loadTask;
	protected static final int MSG_INIT = 0;
	/**
	 * Every message runs loadData; MSG_INIT is the only message sent.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loadData();
		}
	};

	/**
	 * Static, so it is shared by every instance. It records whether the pager was last on page 0,
	 * and onHiddenChanged reads it.
	 */
	private static boolean firstPageFlag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is inflated here; onActivityCreated and later methods look up their views in
		// it.
		rootView = inflater.inflate(R.layout.fragment_video, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		styledAttrs = getActivity().obtainStyledAttributes(new int[] { R.attr.tab_text_color, R.attr.tab_selected_bg });
		initTitleBar();
		initDatabase();
		menuScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizonMenu);
		videoPager = (ViewPager) rootView.findViewById(R.id.fresh_vPager);
		// The first load starts 300 ms later; onDestroy drops this message if it is still waiting.
		handler.sendEmptyMessageDelayed(MSG_INIT, 300);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageTracker.onPageStart(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this);
	}
	
	@Override
	public void onHiddenChanged(boolean visible) {
		super.onHiddenChanged(visible);
		// When the flag is false, swiping the sliding menu follows firstPageFlag, so it is allowed
		// only if the pager was last on page 0. When the flag is true, swiping is always allowed.
		if (visible == false) {
			activity.getSlidingMenu().setCanSliding(firstPageFlag, false);
		} else {
			activity.getSlidingMenu().setCanSliding(true, false);
		}
	}


	/**
	 * Cached data is shown only if the database gives at least one category. The network task
	 * starts either way.
	 */
	protected void loadData() {
		loadCategoriesFromDb();
		if (categories.size() != 0) {
			buildTabs();
			loadAlbumsFromDb();
			setupPages();
		}
		loadTask = new LoadDataTask();
		loadTask.execute();
	}

	private void initDatabase() {
		Log.d("InfoDb", "set up databases");
		dbHelper = new InfoDatabaseHelper(activity);
		dbHelper.open();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The first load, still waiting in the handler or running, ends with the page.
		handler.removeMessages(MSG_INIT);
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// Closed after the task is cancelled, because a running task also writes through dbHelper.
		dbHelper.close();
	}

	private void initTitleBar() {
		TextView titleTV = (TextView) rootView.findViewById(R.id.banner_title);
		titleTV.setText("游戏视频");
		rootView.findViewById(R.id.offline_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.startActivity(activity, OfflineManagerActivity.class);
			}
		});
	}

	/**
	 * 创建顶部分类按钮列表
	 */
	private void buildTabs() {
		// All three lists are rebuilt together, so they always have one entry per category.
		tabViews.clear();
		tabSelected.clear();
		tabCounters.clear();
		LinearLayout menuLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutMenu);
		menuLayout.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			TextView tv = new TextView(activity);
			tv.setText(categories.get(i).get("NAME").toString());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv.setTextColor(styledAttrs.getColor(0, Color.WHITE));
			// Width comes from getTabWidth. On a screen 1080 px wide each tab is 270 px, so four
			// fit and the rest scroll.
			tv.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(), LayoutParams.MATCH_PARENT, 1));
			tv.setGravity(Gravity.CENTER);
			tabViews.add(tv);
			menuLayout.addView(tv);
			tv.setOnClickListener(new TabClickListener(i));
			Boolean selected = false;
			if (i == 0) {
				tv.setBackgroundDrawable(styledAttrs.getDrawable(1));
				selected = true;
			}
			Integer counter = new Integer(1);
			tabSelected.add(selected);
			tabCounters.add(counter);
		}
	}

	/**
	 * 定义每个分类按钮的宽度，默认为屏幕宽时的1/4
	 */
	public int getTabWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels / 4;
	}

	/**
	 * 计算GridView每列的宽度
	 */
	public int getGridColumnWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Removes a 30 px margin, then splits the rest into three columns; 1080 px gives (1080 -
		// 30) / 3 = 350.
		return (metrics.widthPixels - 30) / 3;
	}

	public boolean isFirstPage() {
		return videoPager.getCurrentItem() == 0;
	}

	public boolean isLastPage() {
		// With no categories this compares against -1, so it is false and isFirstPage decides
		// instead.
		return videoPager.getCurrentItem() == categories.size() - 1;

	}

	/**
	 * 创建分类对应的翻页View
	 */
	private void setupPages() {
		// Grids are rebuilt only when the category count changes. Otherwise the existing pages
		// stay and only page 0 gets a new adapter here.
		if (categories.size() != pageViews.size()) {
			pageViews.clear();
			for (int i = 0; i < categories.size(); i++) {
				GridView grid = new GridView(activity);
				grid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				grid.setCacheColorHint(0);
				grid.setNumColumns(3);
				pageViews.add(grid);
			}
			// Only page 0 is bound here; onPostExecute binds pages 1 and up.
			bindGridAdapter(0);
			videoPager.setAdapter(new PageViewAdapter(pageViews));
			videoPager.setCurrentItem(0);
			videoPager.setOnPageChangeListener(new PageChangeListener());
		} else {
			bindGridAdapter(0);
		}
	}

	/**
	 * 更新指定页面的Grid Adapter
	 */
	private void bindGridAdapter(int page) {
		// Needs page to be a valid index in both pageViews and albumLists.
		GridView grid = (GridView) pageViews.get(page);
		VideoFragment.AlbumAdapter adapter = new VideoFragment.AlbumAdapter(activity, albumLists.get(page));
		grid.setAdapter(adapter);
	}

	/**
	 * 当分类按钮点击后更新对应内容页面
	 */
	public class TabClickListener implements View.OnClickListener {

		private int position = 0;

		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// While the sliding menu is open, a tab tap only closes it and does not switch pages.
			if (activity.getSlidingMenu().isMenuShowing()) {
				activity.refreshMenuState();
			} else {
				videoPager.setCurrentItem(position);
			}
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int page) {
			Log.d("k", "onPageScrollStateChanged - " + page);
			// State 0 is ViewPager's idle state: once scrolling settles, the current page is
			// marked as selected.
			if (page == 0) {
				if (currentPage != 0) {
					if (!tabSelected.get(currentPage)) {
						tabSelected.set(currentPage, true);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
			// Swiping the sliding menu is allowed only on page 0; the last page and middle pages
			// both turn it off.
			if (isFirstPage()) {
				activity.getSlidingMenu().setCanSliding(true, false);
				firstPageFlag = true;
			} else if (isLastPage()) {
				activity.getSlidingMenu().setCanSliding(false, false);
				firstPageFlag = false;
			} else {
				activity.getSlidingMenu().setCanSliding(false, false);
				firstPageFlag = false;
			}
			// Scrolls the tab strip by one tab width in the direction of the change, whatever the
			// distance; a tab click from page 2 to page 5 with 270 px tabs scrolls right by 270 px
			// once.
			if (page > currentPage) {
				int width = getTabWidth();
				menuScroll.smoothScrollBy(width, 0);
			} else if (page < currentPage) {
				int width = getTabWidth();
				menuScroll.smoothScrollBy(-width, 0);
			}
			currentPage = page;
			// Every tab is reset, so only the new page's tab keeps the selected background.
			for (int i = 0; i < tabViews.size(); i++) {
				if (page != i) {
					((TextView) tabViews.get(i)).setBackgroundResource(R.drawable.button_tag_unsel);
				} else {
					((TextView) tabViews.get(i)).setBackgroundDrawable(styledAttrs.getDrawable(1));
				}
			}
		}
	}

	/**
	 * Album Adapter
	 */
	private class AlbumAdapter extends BaseAdapter {
		protected Context context;
		protected LayoutInflater inflater;
		protected List<Map<String, Object>> items;
		List<Integer> tabIdList = new ArrayList<Integer>();
		List<View> cellViews = new ArrayList<View>();

		public AlbumAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.items = list;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated for every position, so convertView is never reused.
			convertView = inflater.inflate(R.layout.albums_cell, null);
			if (items.size() > position) {
				final Map<String, Object> item = items.get(position);
				if (item != null) {
					ImageView imageView = ViewHolder.get(convertView, R.id.albums_img);
					TextView nameTV = ViewHolder.get(convertView, R.id.albums_name);
					TextView lastTimeTV = ViewHolder.get(convertView, R.id.albums_lasttime);
					// The default picture is set as the background; ImageLoader draws the
					// downloaded image into the same view on top of it.
					imageView.setBackgroundResource(R.drawable.albums_default);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.getSlidingMenu().isMenuShowing()) {
								activity.refreshMenuState();
							} else {
								Bundle bundle = new Bundle();
								// Both values are read with toString, so album entries must have
								// CATWORDID and CATID; entries built by LoadDataTask get "" when a
								// value is missing.
								bundle.putString("catwordid", item.get("CATWORDID").toString());
								bundle.putString("catid", item.get("CATID").toString());
								AppUtils.startActivity(activity, VideoAlbumActivity.class, bundle);
							}
						}
					});
					if (item.get("NAME") != null) {
						String name = item.get("NAME").toString();
						nameTV.setText(name);
					}
					String url = null;
					try {
						// An empty or missing PICURL skips loading and leaves the default picture.
						if (item.get("PICURL") != null && !item.get("PICURL").equals("")) {
							url = item.get("PICURL").toString();
							ImageLoader.getInstance().displayImage(url, imageView, ImageConfig.displayOptions);
						}
						// If LASTTIME is absent, toString throws; the catch below handles it and
						// the time text stays empty.
						lastTimeTV.setText(AppUtils.formatTime(item.get("LASTTIME").toString()) + "更新");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * 加载Video相关的云端数据的异步Task
	 */
	private class LoadDataTask extends BaseAsyncTask<Void, Void, Void> {

		private ListUpdateModel updateModel;
		private CataAndFilterModel cataModel;
		/**
		 * Filled off the main thread, then swapped in for categories and albumLists on the main
		 * thread.
		 */
		private List<Map<String, Object>> newCategories = new ArrayList<Map<String, Object>>();
		private ArrayList<List<Map<String, Object>>> newAlbumLists = new ArrayList<List<Map<String, Object>>>();

		@Override
		protected Void doInBackground(Void... params) {
			// Update times are fetched and stored first, because the album loop below looks up
			// LASTTIME in updateTimes.
			updateModel = ApiClient.getListUpdate(mediaType);
			saveUpdateTimes(updateModel);
			cataModel = ApiClient.getCataAndFilter(mediaType);
			if (cataModel != null) {
				if (cataModel.getData() != null) {
					if (cataModel.getData().size() > 0) {
						// When the code is "304", categories, albumLists and the database are left
						// as they are, so the cached or earlier lists stay on screen. A load cancelled
						// with the page leaves the database alone too.
						if (!cataModel.getCode().equals("304") && !isCancelled()) {
							// Nothing is added to newCategories unless this branch runs, so
							// onPostExecute keeps the current lists on 304, on a failed request or
							// when cancelled.
							ArrayList<CataAndFilterMasterModel> modelData = cataModel.getData();
							for (int i = 0; i < modelData.size(); i++) {
								List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
								CataAndFilterMasterModel m = modelData.get(i);
								Map<String, Object> item = new HashMap<String, Object>();
								// Null fields become 0 or "" so later toString calls in the
								// adapter and buildTabs don't meet null.
								if (m.getId() != null) {
									item.put("ID", m.getId());
								} else {
									item.put("ID", 0);
								}
								if (m.getName() != null) {
									item.put("NAME", m.getName());
								} else {
									item.put("NAME", "");
								}
								if (m.getCatword_id() != null) {
									for (int j = 0; j < m.getCatword_id().size(); j++) {
										CataAndFilterSlaveModel sm = (CataAndFilterSlaveModel) m.getCatword_id().get(j);
										Map<String, Object> albumMap = new HashMap<String, Object>();
										if (sm.getId() != null) {
											albumMap.put("CATWORDID", sm.getId());
										} else {
											albumMap.put("CATWORDID", "");
										}
										if (sm.getName() != null) {
											albumMap.put("NAME", sm.getName());
										} else {
											albumMap.put("NAME", "");
										}
										if (sm.getDesc() != null) {
											albumMap.put("DESC", sm.getDesc());
										} else {
											albumMap.put("DESC", "");
										}
										if (sm.getPic_url() != null) {
											albumMap.put("PICURL", sm.getPic_url());
										} else {
											albumMap.put("PICURL", "");
										}
										// Each album gets its parent category's id, which the
										// album click passes on as catid.
										if (m.getId() != null) {
											albumMap.put("CATID", m.getId());
										} else {
											albumMap.put("CATID", "");
										}
										try {
											// Albums missing from the update list get no LASTTIME
											// key at all.
											if (updateTimes.get(sm.getId()) != null) {
												albumMap.put("LASTTIME", updateTimes.get(sm.getId()));
											}
										} catch (Exception e) {
										}
										albums.add(albumMap);
									}
								}
								newCategories.add(item);
								newAlbumLists.add(albums);
							}
							// Saved before onPostExecute swaps the lists in, so the next database
							// load shows these same lists.
							dbHelper.saveFilters(newCategories, mediaType);
							dbHelper.saveAlbumsInfo(mediaType, newAlbumLists);
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void result) {
			// An empty result keeps the current lists, so cached data stays on screen.
			if (!newCategories.isEmpty()) {
				categories = newCategories;
				albumLists = newAlbumLists;
			}
			// Rebuilds the tabs and, if needed, the pages whenever any category exists; setupPages
			// rebinds page 0.
			if (albumLists != null) {
				if (albumLists.size() > 0) {
					buildTabs();
					setupPages();
				}
			}
			// Starts at 1 because setupPages has already bound page 0.
			for (int i = 1; i < pageViews.size(); i++) {
				bindGridAdapter(i);
			}
		}
	}

	/**
	 * 从数据库加载分类列表，分类类型由mediaType指定
	 */
	public void loadCategoriesFromDb() {
		// Each row adds a category and an empty album list at the same index, which
		// loadAlbumsFromDb relies on. A null cursor shows a toast and adds nothing.
		Cursor cursor = InfoDatabaseHelper.getCataFromDb(mediaType);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("cataid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("ID", id);
				item.put("NAME", name);
				categories.add(item);
				List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
				albumLists.add(albums);
			}
			cursor.close();
		} else {
			ToastUtil.show("数据为空");
		}
	}

	/**
	 * 从数据库加载各分类对应的专辑，需先加载分类
	 */
	public void loadAlbumsFromDb() {
		Cursor cursor = dbHelper.getAllAlumFromDb(mediaType);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each album row is checked against every category and appended to the list of
				// each one whose ID equals its catid; a row with catid "7" lands in the list at
				// the index of the category whose ID is "7". Rows whose catid matches no category
				// are dropped.
				for (int i = 0; i < categories.size(); i++) {
					String catId = cursor.getString(cursor.getColumnIndex("catid"));
					if (categories.get(i).get("ID").equals(catId)) {
						String catWordId = cursor.getString(cursor.getColumnIndex("catwordid"));
						String name = cursor.getString(cursor.getColumnIndex("name"));
						String picUrl = cursor.getString(cursor.getColumnIndex("picurl"));
						String desc = cursor.getString(cursor.getColumnIndex("desc"));
						String lastTime = cursor.getString(cursor.getColumnIndex("lasttime"));
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("CATWORDID", catWordId);
						item.put("NAME", name);
						item.put("PICURL", picUrl);
						item.put("DESC", desc);
						item.put("LASTTIME", lastTime);
						item.put("CATID", catId);
						albumLists.get(i).add(item);
					}
				}
			}
			cursor.close();
		} else {
			ToastUtil.show("数据为空");
		}
	}

	/**
	 * Keyed by album id, so a repeated id keeps the last update time seen. A failing entry is
	 * logged and skipped without stopping the loop.
	 */
	public void saveUpdateTimes(ListUpdateModel umodel) {
		if (umodel != null) {
			if (umodel.getData() != null) {
				if (umodel.getData().size() > 0) {
					ArrayList<ListUpdateMasterModel> model = umodel.getData();
					for (int i = 0; i < model.size(); i++) {
						ListUpdateMasterModel umm = model.get(i);
						try {
							updateTimes.put(umm.getId(), umm.getUpdated());
						} catch (Exception e) {
							Log.e("更新时间为空", "更新时间为空");
						}
					}
				}
			}
		}
	}
}
