/*
 * Shows one catalog tab and one swipeable XListView page per sub-catalog of the "deputy" type,
 * filling them first from the local cache and then from the network. loadData reads the cached
 * catalogs and items, builds the tabs and pages, and starts LoadCatalogsTask to refresh the
 * catalog list and the current page. listCatalog, listItemList, objectIdList, pageList, reloadList
 * and pagerList are parallel lists indexed by page number, and index is the selected page.
 * Pull-to-refresh, load-more and first-visit reloads run as tasks that snapshot index when
 * created, then rebuild or append that page's item list and save it back to the database.
 */
package com.evvenix.game.activity;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.model.CatalogModel;
import com.evvenix.model.InfoItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.ThemeManager;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 副职页面
 */
public class DeputyActivity extends BaseActivity implements XListView.LoadListener
{

	/**
	 * Styled attributes read in onCreate: slot 0 is the tab text colour, slot 1 the selected-tab
	 * background and slot 2 the item selector.
	 */
	private TypedArray typeArray;
	/**
	 * Used only to delay the pull-to-refresh task by 500 ms.
	 */
	private Handler mHandler;
	/**
	 * Overwritten by bindPage and RefreshItemsTask, so it only refers to the most recently bound
	 * page's adapter.
	 */
	private InfoListAdapter adapter;

	// 进入页面时的主题，用于恢复时判断主题是否已切换
	private int lastTheme;

	// Tab页的布局容器，每一个栏目子项为一个TextView
	private ArrayList<TextView> layoutTabList = new ArrayList<TextView>();

	// 将各子栏目的ListView加入pagerList以形成滑页
	private List<View> pagerList = new ArrayList<View>();

	// 记录每个子栏目列表的当前页数，用于"加载更多"时计算新的页数
	private ArrayList<Integer> pageList = new ArrayList<Integer>();

	// 记录每个子栏目列表是否曾经执行过再次刷新操作
	private ArrayList<Boolean> reloadList = new ArrayList<Boolean>();

	// 当前页面序号
	private int index = 0;

	private ViewPager vPager;

	/**
	 * Opened in initDatabase before any cache read and closed in onDestroy.
	 */
	private InfoDatabaseHelper infoDb;

	// 子栏目
	private List<Map<String, Object>> listCatalog = new ArrayList<Map<String, Object>>();

	private List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

	// 将所有项目按子栏目类别进行分组存储
	private ArrayList<List<Map<String, Object>>> listItemList = new ArrayList<List<Map<String, Object>>>();

	// 记录曾经存储的项目ID，以防滑动刷新时和讯获取的数据进行重复显示
	private List<Set<String>> objectIdList = new ArrayList<Set<String>>();

	// 读过的项目
	private Set<String> readList = new HashSet<String>();

	// 查询类型
	private String type = "deputy";

	/**
	 * Scrolled one tab width per page change so the selected tab stays in view.
	 */
	private HorizontalScrollView menuScroll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_pager_with_back);
		// The order of these three attributes fixes the indices used later: 0 for text colour and
		// 1 for the selected background.
		typeArray = obtainStyledAttributes(new int[] { R.attr.tab_text_color, R.attr.tab_selected_bg,
				R.attr.item_selector });

		menuScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		TextView textViewTitle = (TextView) findViewById(R.id.banner_title);
		vPager = (ViewPager) findViewById(R.id.vPager);

		textViewTitle.setText("副职攻略");

		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeputyActivity.this.finish();
			}
		});

		// initDatabase must run before loadData, because loadData reads catalogs, items and read
		// ids through infoDb.
		mHandler = new Handler();

		// 初始化数据库
		initDatabase();

		// 建立Catalog对象，并从数据库读出上次更新过的数据
		loadData();

		// The theme id is recorded after init so that onResume can compare against it and restart
		// the activity if the theme changed while away.
		ThemeManager.init(this);
		lastTheme = ThemeManager.getThemeId();
	}

	/**
	 * Cache-first load: tabs and pages are built only if the database already holds catalogs.
	 * LoadCatalogsTask is started in every case, so a first launch with an empty cache still
	 * fetches from the network.
	 */
	protected void loadData()
	{
		loadCatalogs();
		if (listCatalog.size() != 0)
		{
			// 建立TAB目录
			layoutTab();
			// 建立缓存
			loadAllCached();
			// 读取已读记录
			infoDb.getReadItems(readList);
			// 建立PageView的子页面
			setupPager();
		}

		// The refresh indicator is shown only when the current page's list exists. With an empty
		// cache pagerList is empty and only the task runs.
		if (pagerList.size() > index)
		{
			// 设置second listview正在刷新
			XListView second = (XListView) pagerList.get(index);
			second.startRefresh();
			// 数据重新加载
			new LoadCatalogsTask().execute();
		} else
		{
			// 数据重新加载
			new LoadCatalogsTask().execute();
		}
	}

	// 初始化数据库
	private void initDatabase()
	{
		// Opens the cache database. Its helper is later also used statically to query catalogs and
		// items.
		Log.d("InfoDb", "set up databases");
		infoDb = new InfoDatabaseHelper(this); // 打开资讯缓存数据库
		infoDb.open();
	}

	// 关闭数据库
	@Override
	public void onDestroy()
	{
		// Close failures are only logged so that super.onDestroy still runs.
		try
		{
			if (infoDb != null)
			{
				infoDb.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 建立Tab菜单
	private void layoutTab()
	{
		// Rebuilds the tabs from listCatalog and resets pageList to 1 and reloadList to false for
		// every page. Because of this, calling it after a network load discards any load-more
		// progress.
		layoutTabList.clear();
		pageList.clear();
		reloadList.clear();

		LinearLayout lTab = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		lTab.removeAllViews();

		for (int i = 0; i < listCatalog.size(); i++)
		{
			// 初始化TextView,tabs的布局容器，咱就不用LayoutInflater，手动设定好了
			TextView tab = new TextView(this);
			tab.setText(listCatalog.get(i).get("NAME").toString());
			tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tab.setTextColor(typeArray.getColor(0, -1));
			// Each tab is a quarter of the screen wide, so more than four catalogs make the strip
			// scroll horizontally.
			tab.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			tab.setGravity(Gravity.CENTER);
			layoutTabList.add(tab);
			lTab.addView(tab);

			// 设置标签页的点击监听
			tab.setOnClickListener(new TabClickListener(i));

			boolean reload = false;
			// Page 0 starts highlighted and marked as reloaded, so switching back to it never
			// triggers ReloadItemsTask. Its data comes from LoadCatalogsTask instead.
			if (i == 0)
			{
				tab.setBackgroundDrawable(typeArray.getDrawable(1));
				reload = true;
			}

			// Page numbers are 1-based. The first load-more asks for page 2.
			Integer pageNumber = new Integer(1);

			reloadList.add(reload);
			pageList.add(pageNumber);
		}
	}

	/***
	 * 计算每个TAB的宽度，为屏幕宽度的四分之一
	 */
	public int getTabWidth()
	{
		// For example, a 1080-pixel-wide display gives 1080 / 4 = 270 pixels per tab.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels / 4;
	}

	/***
	 * 判断xlist列表是否处于最左侧位置
	 */
	public boolean isFirstPage()
	{
		if (vPager.getCurrentItem() == 0)
			return true;
		else
			return false;
	}

	/***
	 * 判断xlist列表是否处于最右侧位置
	 */
	public boolean isLastPage()
	{
		// With no catalogs this compares against -1.
		if (vPager.getCurrentItem() == listCatalog.size() - 1)
			return true;
		else
			return false;
	}

	/***
	 * 建立滑动子页
	 */
	private void setupPager()
	{
		// New XListViews are created only when the catalog count differs from the page count.
		// Otherwise the existing views are kept and page 0 is rebound to its current item list.
		if (listCatalog.size() != pagerList.size())
		{
			// 清空原有列表
			pagerList.clear();

			// 下面将各子页内容对应的XListView都添加至pagerList
			for (int i = 0; i < listCatalog.size(); i++)
			{
				XListView second = new XListView(this);
				second.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				second.setCacheColorHint(0);
				pagerList.add(second);
			}

			// 初始化首页的ListView
			bindPage(0);

			// 执行第一页的数据初始化及页面实例化
			vPager.setAdapter(new PageViewAdapter(pagerList));
			// bindPage(0) runs before the adapter is set, so listItemList must already hold an
			// entry for page 0 when this branch is reached.
			vPager.setCurrentItem(0);

			// 注册个页面监听
			vPager.setOnPageChangeListener(new PageChangeListener());
		} else
		{
			bindPage(0);

		}
	}

	/***
	 * 重设第index页的ListView
	 * 
	 * @param index
	 */
	private void bindPage(int index)
	{
		// Binds page index to a fresh InfoListAdapter over the live list in listItemList, not a
		// copy. Later appends to that list therefore appear after notifyDataSetChanged without
		// rebinding.
		XListView secondList = (XListView) pagerList.get(index);
		secondList.setPullLoadEnable(true);

		// This field holds the adapter of whichever page was bound last. LoadMoreTask notifies
		// the adapter of the page it loaded instead.
		adapter = new InfoListAdapter(this, secondList, listItemList.get(index), readList);
		secondList.setAdapter(adapter);

		// 注册刷新与加载更多的回调
		secondList.setLoadListener(this);

		secondList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The clicked row is looked up in the currently selected page's list at position -
				// 1, so position 1 maps to item 0. A position of 0 gives index -1, which throws
				// and is only logged here.
				try
				{
					// 按当前页面取数据
					Map<String, Object> map = listItemList.get(DeputyActivity.this.index).get(position - 1);
					String objectId = map.get("ID").toString();
					markRead(map, objectId);
					Bundle b = new Bundle();
					b.putString("SNS_INTENT_TITLE", (String) map.get("TITLE"));
					b.putString("SNS_INTENT_DESC", (String) map.get("DESC"));
					b.putString("SNS_INTENT_PICURL", (String) map.get("PICURL"));
					b.putString("SNS_INTENT_VIDEOURL", (String) map.get("VIDEOURL"));
					b.putInt("theme_change_id", 4);
					AppUtils.openInfo(DeputyActivity.this, objectId, b);
				} catch (Exception e)
				{
					e.printStackTrace();
					Log.e("XListView", "item id error!");
				}
				// The "new" marker is hidden on the clicked row even if opening the item failed
				// above.
				ImageView view1 = (ImageView) view.findViewById(R.id.item_new);
				if (view1 != null)
				{
					view1.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 设置全局已读并更新数据库
	 * 
	 * @param map
	 * @param objectId
	 */
	protected void markRead(Map<String, Object> map, String objectId)
	{
		// Records a read in three places: the row map, the database and the shared readList that
		// every adapter receives. A null map still updates the database and the set.
		if (map != null)
		{
			map.put("ISREAD", "1");
		}
		infoDb.updateItem(objectId);
		readList.add(objectId);
	}

	/***
	 * 结束当前页的刷新与加载状态
	 */
	private void finishRefresh()
	{
		// Always acts on the page selected at call time, which can differ from the page a finished
		// task loaded if the user has swiped since. The bounds check covers the case where no
		// pages exist yet.
		if (index < pagerList.size())
		{
			((XListView) pagerList.get(index)).stopRefresh();
			((XListView) pagerList.get(index)).stopLoadMore();
			((XListView) pagerList.get(index)).setRefreshTime("刚刚");
		}
	}

	// 标签页的点击监听
	public class TabClickListener implements View.OnClickListener
	{
		/**
		 * Each tab holds its own page index. A click only moves the ViewPager, and the resulting
		 * page change runs the highlighting and reload logic.
		 */
		private int pageIndex = 0;

		public TabClickListener(int i)
		{
			pageIndex = i;
		}

		@Override
		public void onClick(View v)
		{
			// 将ViewPager切换到当前点击的tab标签项所对应的那一页(通过pageIndex标识判断)
			vPager.setCurrentItem(pageIndex);
		}
	}

	/**
	 * The task snapshots index and that page's page number when it is constructed here.
	 */
	@Override
	public void onLoadMore()
	{
		// 加载更多
		new LoadMoreTask().start();
	}

	/***
	 * 下拉刷新
	 */
	@Override
	public void onRefresh()
	{
		// The task is created inside the Runnable, so its page snapshot is the page selected 500
		// ms after the pull, not at the moment of the pull.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				new RefreshItemsTask().start();
			}
		}, 500);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		PageTracker.trackResume(this);
		// The saved id is compared after ThemeManager.init refreshes it. On a change the activity
		// replaces itself so the styled attributes are read again.
		int lastTheme2 = lastTheme;
		ThemeManager.init(this);
		if (lastTheme2 != ThemeManager.getThemeId())
		{
			finish();
			AppUtils.startActivity(DeputyActivity.this, DeputyActivity.class);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		PageTracker.trackPause(this);
	}

	/***
	 * 执行刷新的task
	 */
	private class RefreshItemsTask extends BaseAsyncTask<Void, Void, Void>
	{
		/**
		 * Reloads the first page of one sub-catalog, replacing its cached items and resetting its
		 * load-more counter.
		 */
		private InfoItemModel model;
		/**
		 * This is captured at creation. The fetch, list rebuild, saving and resetting the page
		 * counter below all use this snapshot.
		 */
		private int pageSave = index;

		@Override
		protected void onPreExecute()
		{
			// Without a network the task is cancelled and the indicator stopped, so doInBackground
			// is not reached.
			if (!ApiClient.isNetworkAvailable())
			{
				cancel();
				ToastUtil.show("网络连接不可用");
				finishRefresh();
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			model = ApiClient.getNewsList(type, listCatalog.get(pageSave).get("ID").toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// An empty data list shows a notice. A null model or null data also stops the
			// indicator here.
			if (model != null && model.getData() != null && model.getData().size() > 0)
			{
				ArrayList<InfoItemModel.InfoItemMasterModel> dataList = model.getData();
				// The list and the id set are cleared together. The id set must mirror the list so
				// that later load-more calls can skip ids already shown.
				List<Map<String, Object>> listCache = listItemList.get(pageSave);
				listCache.clear();
				Set<String> idList = objectIdList.get(pageSave);
				idList.clear();
				// 实例化listItem对象
				for (int i = 0; i < dataList.size(); i++)
				{
					InfoItemModel.InfoItemMasterModel bm = dataList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", bm.getId());
					// A repeated id within one response is skipped after its first occurrence. The
					// map built for it is discarded.
					if (!idList.contains(bm.getId()))
					{
						idList.add(bm.getId());
					} else
					{
						continue;
					}
					// Missing title, description, date and URLs get placeholders, so row maps
					// never hold null for these keys.
					if (null != bm.getTitle())
					{
						map.put("TITLE", bm.getTitle());
					} else
					{
						map.put("TITLE", "暂无标题");
					}
					if (null != bm.getDesc())
					{
						map.put("DESC", bm.getDesc());
					} else
					{
						map.put("DESC", "");
					}
					if (null != bm.getPublished())
					{
						map.put("PUBLISHED", bm.getPublished());
					} else
					{
						map.put("PUBLISHED", "");
					}
					if (null != bm.getPic_url())
					{
						map.put("PICURL", bm.getPic_url());
					} else
					{
						map.put("PICURL", "");
					}
					if (null != bm.getVideo_url())
					{
						map.put("VIDEOURL", bm.getVideo_url());
					} else
					{
						map.put("VIDEOURL", "");
					}
					listCache.add(map);
				}
				// Saves the rebuilt list under this page's catalog id, then reloads the read ids
				// from the database into readList.
				infoDb.saveInfo(listItemList.get(pageSave), listCatalog.get(pageSave).get("ID").toString(), type);
				infoDb.getReadItems(readList);
				// After a refresh the next load-more requests page 2 again.
				pageList.set(pageSave, 1);
				// A new adapter is installed on the refreshed page. The adapter field now points
				// at this page, whatever page is currently bound.
				adapter = new InfoListAdapter(DeputyActivity.this, (XListView) pagerList.get(pageSave),
						listItemList.get(pageSave), readList);
				((XListView) pagerList.get(pageSave)).setAdapter(adapter);
				finishRefresh();
			} else
			{
				// A null model or null data ends silently. Only an empty data list shows the "no
				// updates" notice.
				if (model != null && model.getData() != null && model.getData().size() == 0)
				{
					ToastUtil.show("暂时没有更新");
				}
				finishRefresh();
			}
		}
	}

	/***
	 * 上拉加载更多
	 */
	private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void>
	{
		/**
		 * Appends the next server page to one sub-catalog's list without clearing it.
		 */
		private InfoItemModel result;
		int pageSave = index;
		/**
		 * Captured at construction. If the page counter is 3, this task requests page 4 and stores
		 * 4 only on success.
		 */
		int lastPageNum = pageList.get(pageSave);

		@Override
		protected void onPreExecute()
		{
			if (!ApiClient.isNetworkAvailable())
			{
				cancel();
				ToastUtil.show("网络连接不可用");
				finishRefresh();
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			result = ApiClient.getNewsPage(type, listCatalog.get(pageSave).get("ID").toString(), lastPageNum + 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			if (result != null && result.getData() != null && result.getData().size() != 0)
			{
				ArrayList<InfoItemModel.InfoItemMasterModel> dataList = result.getData();
				// 实例化listItem对象
				List<Map<String, Object>> listCache = listItemList.get(pageSave);
				// The existing id set is reused, so items already on the page, including those
				// from earlier pages, are skipped.
				Set<String> idList = objectIdList.get(pageSave);
				for (int i = 0; i < dataList.size(); i++)
				{
					InfoItemModel.InfoItemMasterModel bm = (InfoItemModel.InfoItemMasterModel) dataList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (!idList.contains(bm.getId()))
					{
						idList.add(bm.getId());
					} else
					{
						continue;
					}
					map.put("ID", bm.getId());
					if (null != bm.getTitle())
					{
						map.put("TITLE", bm.getTitle());
					} else
					{
						map.put("TITLE", "暂无标题");
					}
					if (null != bm.getDesc())
					{
						map.put("DESC", bm.getDesc());
					} else
					{
						map.put("DESC", "");
					}
					if (null != bm.getPublished())
					{
						map.put("PUBLISHED", bm.getPublished());
					} else
					{
						map.put("PUBLISHED", "");
					}
					if (null != bm.getPic_url())
					{
						map.put("PICURL", bm.getPic_url());
					} else
					{
						map.put("PICURL", "");
					}
					if (null != bm.getVideo_url())
					{
						map.put("VIDEOURL", bm.getVideo_url());
					} else
					{
						map.put("VIDEOURL", "");
					}
					listCache.add(map);
				}

				infoDb.saveInfo(listItemList.get(pageSave), listCatalog.get(pageSave).get("ID").toString(), type);
				infoDb.getReadItems(readList);
				// ListView may return a wrapper adapter. It is unwrapped to reach the
				// InfoListAdapter that owns the live list.
				ListAdapter pageAdapter = ((XListView) pagerList.get(pageSave)).getAdapter();
				if (pageAdapter instanceof WrapperListAdapter)
				{
					pageAdapter = ((WrapperListAdapter) pageAdapter).getWrappedAdapter();
				}
				((InfoListAdapter) pageAdapter).notifyDataSetChanged();
				finishRefresh();
				// The counter advances only when the response had data, even if every item in it
				// was a duplicate. An empty response keeps it, so the same page is asked for next
				// time.
				pageList.set(pageSave, lastPageNum + 1);
			} else
			{
				if (result != null && result.getData() != null && result.getData().size() == 0)
				{
					ToastUtil.show("已经到最后咯");
				}
				finishRefresh();
			}
		}
	}

	/***
	 * 首次切换到某页时重新加载该页数据的异步task
	 */
	private class ReloadItemsTask extends android.os.AsyncTask<Void, Void, Void>
	{
		/**
		 * Loads the first server page for a page visited for the first time. Unlike the other
		 * tasks, it does not check the network first.
		 */
		private InfoItemModel result;
		int pageSave = index;

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// The fetch and the stored results both use pageSave.
			result = ApiClient.getNewsList(type, listCatalog.get(pageSave).get("ID").toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			if (result != null && result.getData() != null && result.getData().size() > 0)
			{
				ArrayList<InfoItemModel.InfoItemMasterModel> dataList = result.getData();
				// 实例化listItem对象
				populateItems(dataList, pageSave);
				infoDb.saveInfo(listItemList.get(pageSave), listCatalog.get(pageSave).get("ID").toString(), type);
				// The page is rebound after the data arrives. Without data, the page keeps its
				// cached items and the indicator is still stopped below.
				bindPage(pageSave);
			}
			finishRefresh();
		}
	}

	/**
	 * Refreshes the catalog list from the network, then loads items into the page that was
	 * selected at construction.
	 */
	private class LoadCatalogsTask extends android.os.AsyncTask<Void, Void, Void>
	{
		private CatalogModel catalogResult;
		private InfoItemModel result;
		int pageSave = index;
		/**
		 * Compared with the server's catalog count to decide whether the per-page item lists and
		 * id sets must be recreated empty.
		 */
		int catalogCount = listCatalog.size();
		private boolean resized = false;
		private List<Map<String, Object>> newCatalog = new ArrayList<Map<String, Object>>();
		private List<List<Map<String, Object>>> newItemList = new ArrayList<List<Map<String, Object>>>();
		private List<Set<String>> newIdList = new ArrayList<Set<String>>();

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			catalogResult = ApiClient.getCatalogs(type, "");
			if (catalogResult != null && catalogResult.getData() != null && catalogResult.getData().size() > 0)
			{
				ArrayList<CatalogModel.CatalogMasterModel> dataList = catalogResult.getData();
				// A count change rebuilds listItemList and objectIdList as empty lists, one per
				// catalog. Equal counts keep the cached items and only rename or re-id the
				// catalogs.
				if (dataList.size() != catalogCount)
				{
					resized = true;
					// 实例化listItem对象
					for (int i = 0; i < dataList.size(); i++)
					{
						CatalogModel.CatalogMasterModel bm = (CatalogModel.CatalogMasterModel) dataList.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						if (null != bm.getId())
						{
							map.put("ID", bm.getId());
						} else
						{
							// A missing id is stored as the integer 0, not a string, so it never
							// equals a string sub-catalog id from the cache.
							map.put("ID", 0);
						}
						if (null != bm.getName())
						{
							map.put("NAME", bm.getName());
						} else
						{
							map.put("NAME", "");
						}

						newCatalog.add(map);
						List<Map<String, Object>> listTemp = new ArrayList<Map<String, Object>>();
						Set<String> idTemp = new HashSet<String>();
						newItemList.add(listTemp);
						newIdList.add(idTemp);
					}
				} else
				{
					// 实例化listItem对象
					for (int i = 0; i < dataList.size(); i++)
					{
						CatalogModel.CatalogMasterModel bm = (CatalogModel.CatalogMasterModel) dataList.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						if (null != bm.getId())
						{
							map.put("ID", bm.getId());
						} else
						{
							map.put("ID", 0);
						}
						if (null != bm.getName())
						{
							map.put("NAME", bm.getName());
						} else
						{
							map.put("NAME", "");
						}

						newCatalog.add(map);
					}
				}
				// Saving the catalogs happens here on the background thread. A failure is only
				// logged, and the item fetch still proceeds.
				try
				{
					infoDb.saveCata(newCatalog, type);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// An empty catalog id is sent here, and the result is stored under the page at
				// pageSave.
				result = ApiClient.getNewsList(type, "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v)
		{
			// The new catalog is applied on the UI thread. The lists are swapped only when the
			// count changed, so they stay the same length.
			if (!newCatalog.isEmpty())
			{
				listCatalog.clear();
				listCatalog.addAll(newCatalog);
				if (resized)
				{
					listItemList.clear();
					listItemList.addAll(newItemList);
					objectIdList.clear();
					objectIdList.addAll(newIdList);
				}
			}
			// Tabs and pages are rebuilt only when items arrived. This resets every page counter
			// and reload flag, and setupPager recreates the views if the page count now differs.
			if (result != null && result.getData() != null && result.getData().size() > 0)
			{
				// 建立TAB目录
				layoutTab();
				ArrayList<InfoItemModel.InfoItemMasterModel> dataList = result.getData();
				// 实例化listItem对象
				populateItems(dataList, pageSave);
				// The fetched items are saved under the catalog id of pageSave, after
				// populateItems has replaced that page's list.
				infoDb.saveInfo(listItemList.get(pageSave), listCatalog.get(pageSave).get("ID").toString(), type);
				setupPager();
			}
			// Rebinds pages 1 onward so each adapter points at the current item lists. Both sizes
			// bound the loop because they can differ when the catalog changed but no items were
			// fetched.
			for (int i = 1; i < pagerList.size() && i < listItemList.size(); i++)
			{
				bindPage(i);
			}
			finishRefresh();
		}
	}

	/**
	 * 用接口数据重建第pageSave页的列表，跳过重复的ID
	 * 
	 * @param dataList
	 * @param pageSave
	 */
	public void populateItems(ArrayList<InfoItemModel.InfoItemMasterModel> dataList, int pageSave)
	{
		// Same rebuild as RefreshItemsTask: it clears the page's list and id set, then adds items
		// in order, skipping any id seen earlier in this data, with placeholders for missing
		// fields.
		List<Map<String, Object>> listCache = listItemList.get(pageSave);
		listCache.clear();
		Set<String> idList = objectIdList.get(pageSave);
		idList.clear();
		// 实例化listItem对象
		for (int i = 0; i < dataList.size(); i++)
		{
			InfoItemModel.InfoItemMasterModel bm = (InfoItemModel.InfoItemMasterModel) dataList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// The id is put into the map before the duplicate check, but a duplicate's map is
			// discarded by continue.
			map.put("ID", bm.getId());
			if (!idList.contains(bm.getId()))
			{
				idList.add(bm.getId());
			} else
			{
				continue;
			}
			if (null != bm.getTitle())
			{
				map.put("TITLE", bm.getTitle());
			} else
			{
				map.put("TITLE", "暂无标题");
			}
			if (null != bm.getDesc())
			{
				map.put("DESC", bm.getDesc());
			} else
			{
				map.put("DESC", "");
			}
			if (null != bm.getPublished())
			{
				map.put("PUBLISHED", bm.getPublished());
			} else
			{
				map.put("PUBLISHED", "");
			}
			if (null != bm.getPic_url())
			{
				map.put("PICURL", bm.getPic_url());
			} else
			{
				map.put("PICURL", "");
			}
			if (null != bm.getVideo_url())
			{
				map.put("VIDEOURL", bm.getVideo_url());
			} else
			{
				map.put("VIDEOURL", "");
			}
			listCache.add(map);
		}
	}

	/**
	 * Appends one catalog's cached rows to its list without clearing it. The rows are not added to
	 * objectIdList, so load-more does not treat them as already shown.
	 */
	public void loadCachedItems(int currentPage)
	{
		// 装载缓存
		Cursor c = InfoDatabaseHelper.getInfoFromDb(listCatalog.get(currentPage).get("ID").toString(), type);
		List<Map<String, Object>> listTemp = listItemList.get(currentPage);
		if (null != c)
		{
			while (c.moveToNext())
			{
				String id = c.getString(c.getColumnIndex("infoid"));
				String title = c.getString(c.getColumnIndex("title"));
				String picUrl = c.getString(c.getColumnIndex("picurl"));
				String desc = c.getString(c.getColumnIndex("desc"));
				String published = c.getString(c.getColumnIndex("publishtime"));
				String videoUrl = c.getString(c.getColumnIndex("videourl"));

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ID", id);
				map.put("TITLE", title);
				map.put("PICURL", picUrl);
				map.put("DESC", desc);
				map.put("PUBLISHED", published);
				map.put("VIDEOURL", videoUrl);
				listTemp.add(map);
			}
			c.close();
		}
	}

	/**
	 * Reads every cached item of this type and appends each row to the list of every catalog whose
	 * ID equals the row's subcatid. Rows with no matching catalog are dropped. This also leaves
	 * objectIdList empty.
	 */
	public void loadAllCached()
	{
		// 装载缓存
		Cursor c = InfoDatabaseHelper.getAllInfoFromDb(type);
		if (null != c)
		{
			while (c.moveToNext())
			{
				for (int i = 0; i < listCatalog.size(); i++)
				{
					String subCatId = c.getString(c.getColumnIndex("subcatid"));
					Map<String, Object> catalog = listCatalog.get(i);
					// This uses equals on the stored object, so a catalog whose ID is not a
					// String, such as the integer 0 set in LoadCatalogsTask, matches no row.
					if (catalog.get("ID").equals(subCatId))
					{
						String id = c.getString(c.getColumnIndex("infoid"));
						String title = c.getString(c.getColumnIndex("title"));
						String picUrl = c.getString(c.getColumnIndex("picurl"));
						String desc = c.getString(c.getColumnIndex("desc"));
						String published = c.getString(c.getColumnIndex("publishtime"));
						String videoUrl = c.getString(c.getColumnIndex("videourl"));

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ID", id);
						map.put("TITLE", title);
						map.put("PICURL", picUrl);
						map.put("DESC", desc);
						map.put("PUBLISHED", published);
						map.put("VIDEOURL", videoUrl);
						listItemList.get(i).add(map);
					}
				}
			}
			c.close();
		}
	}

	/**
	 * Appends the cached catalogs without clearing first. For each catalog it adds an empty item
	 * list and id set, keeping the three lists parallel.
	 */
	public void loadCatalogs()
	{
		// 装载子项目标题
		Cursor c = InfoDatabaseHelper.getCataFromDb(type);
		if (null != c)
		{
			while (c.moveToNext())
			{
				String catId = c.getString(c.getColumnIndex("cataid"));
				String name = c.getString(c.getColumnIndex("name"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ID", catId);
				map.put("NAME", name);
				listCatalog.add(map);
				List<Map<String, Object>> listSub = new ArrayList<Map<String, Object>>();
				Set<String> idList = new HashSet<String>();
				listItemList.add(listSub);
				objectIdList.add(idList);
			}
			c.close();
		}
	}

	/**
	 * Keeps the tab strip, highlight and index in step with the pager, and triggers a one-time
	 * reload of each page other than 0.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
		{
		}

		@Override
		public void onPageSelected(int index)
		{
			// The strip scrolls by exactly one tab width per change, whatever the distance. A tap
			// from page 0 to page 3 scrolls only 270 pixels on a 1080-pixel screen.
			if (index > DeputyActivity.this.index)
			{
				int width = getTabWidth();
				menuScroll.smoothScrollBy(width, 0);
			} else if (index < DeputyActivity.this.index)
			{
				int width = getTabWidth();
				menuScroll.smoothScrollBy(-width, 0);
			}

			// The field is updated before the tab loop. From here on, item clicks and
			// finishRefresh act on the new page.
			DeputyActivity.this.index = index;
			for (int i = 0; i < layoutTabList.size(); i++)
			{
				if (index != i)
				{
					layoutTabList.get(i).setBackgroundResource(R.drawable.button_tag_unsel);
				} else
				{
					layoutTabList.get(i).setBackgroundDrawable(typeArray.getDrawable(1));
				}
			}
			if (pagerList.size() > DeputyActivity.this.index)
			{
				// Only the indicator is started here. The reload task itself waits until the pager
				// is idle.
				if (DeputyActivity.this.index != 0 && !reloadList.get(DeputyActivity.this.index))
				{
					XListView second = (XListView) pagerList.get(DeputyActivity.this.index);
					second.startRefresh();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int fCurPageNum)
		{
			Log.d("k", "onPageScrollStateChanged - " + fCurPageNum);
			// State 0 is the ViewPager idle state. Starting the reload only when idle avoids
			// loading pages the user is just swiping past.
			if (fCurPageNum == 0)
			{
				if (index == 0)
				{
				} else
				{
					// The flag is set right after the reload starts, so each page reloads at most
					// once until layoutTab resets the flags.
					if (!reloadList.get(index))
					{
						new ReloadItemsTask().execute();
						reloadList.set(index, true);
					}
				}
			}
		}
	}
}
