/*
 * Shows the signed-in user's favourite items in a pull-to-refresh list, backed by a server fetch
 * with a local database fallback. onCreate reads the user id and token, opens the cache, then runs
 * InitLoadTask, which fetches the first page, builds the list view and saves the result; when the
 * fetch yields no data object it fills the list from the cache instead. Pull-to-refresh replaces
 * favList with a fresh first page, and load-more appends page + 1 and saves the whole list. All
 * three tasks turn server records into maps with the keys ID, TITLE, DESC, PUBLISHED, PICURL and
 * VIDEOURL, which the adapter and the item-click handler read.
 */
package com.evvenix.game.activity;

import android.database.Cursor;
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
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.MyFavItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.util.ThemeManager;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFavItemActivity extends BaseActivity implements XListView.IXListViewListener {

	private InfoListAdapter adapter;
	/**
	 * Backing list shared by the adapter, the three tasks and the click handler; the adapter is
	 * built over this same list object, so changes show after a notify or a new adapter.
	 */
	public ArrayList<Map<String, Object>> favList = new ArrayList<Map<String, Object>>();
	private XListView listView;
	private Handler handler;
	/**
	 * Last server page held in favList: refresh sets it to 1 and each non-empty load-more adds
	 * one, so the next load-more asks for page + 1.
	 */
	private int page = 1;
	private UserPrefs accountStore;
	/**
	 * Stays null unless both preferences are present; loadCachedFavs then adds nothing, and the
	 * fetch calls receive null.
	 */
	private String userId;
	private String token;
	private InfoDatabaseHelper favCache;
	private String favType = "fav";
	/**
	 * Theme id seen at creation; onResume compares it with the current theme to decide whether to
	 * restart.
	 */
	private int themeId;
	public LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfav_list_page);
		ThemeManager.init(this);
		themeId = ThemeManager.getThemeId();
		this.initTitle();
		this.initDatabases();
		this.initBackButton();
		// InitLoadTask reads userId, token and favCache, so it starts only after initDatabases has
		// run.
		new InitLoadTask().execute();
	}

	private void initDatabases() {
		Log.d("HeroDb", "set up databases");

		accountStore = new UserPrefs(this);
		// Both values must be present, otherwise neither is taken and both fields stay null.
		if (accountStore.getValue("userid") != null && accountStore.getValue("token") != null) {
			userId = accountStore.getValue("userid");
			token = accountStore.getValue("token");
		}
		// The preferences are closed right after reading, while favCache stays open until finish.
		accountStore.close();

		favCache = new InfoDatabaseHelper(this);
		favCache.open();
	}

	/**
	 * favCache, opened in initDatabases, is closed after the finish request is passed on.
	 */
	@Override
	public void finish() {
		super.finish();
		// Close data source
		favCache.close();

	}

	/**
	 * Runs from InitLoadTask.onPostExecute after favList is filled; it also creates the handler
	 * that onRefresh posts to, so refresh and load-more can only begin after this.
	 */
	private void initListView() {
		listView = (XListView) findViewById(R.id.fav_list);
		listView.setPullLoadEnable(true);
		adapter = new InfoListAdapter(MyFavItemActivity.this, listView, favList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(MyFavItemActivity.this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					// position - 1 skips the list's header row: tapping the first item gives
					// position 1 and reads favList.get(0). A missing ID or an out-of-range index
					// throws and is caught below, so the tap only logs.
					Map<String, Object> map = favList.get(position - 1);
					String id = map.get("ID").toString();
					Bundle bundle = new Bundle();
					bundle.putString("SNS_INTENT_TITLE", (String) map.get("TITLE"));
					bundle.putString("SNS_INTENT_DESC", (String) map.get("DESC"));
					bundle.putString("SNS_INTENT_PICURL", (String) map.get("PICURL"));
					bundle.putString("SNS_INTENT_VIDEOURL", (String) map.get("VIDEOURL"));
					bundle.putInt("theme_change_id", 7);
					AppUtils.startItemDetail(MyFavItemActivity.this, id, bundle);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("XListView", "item id error!");
				}
			}

		});
		handler = new Handler();
	}

	public void initBackButton() {
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFavItemActivity.this.finish();
			}
		});
	}

	private void initTitle() {
		((TextView) findViewById(R.id.banner_title)).setText(getResources().getString(R.string.fav_article));
	}

	/**
	 * Ends both the refresh and the load-more spinners, whichever was running, and stamps the
	 * refresh time text.
	 */
	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Appends, without clearing, one map per cached row for userId, with the same keys as the
	 * server path. Cached values are copied as stored, without the defaults the server path
	 * applies. The cursor is closed whether or not it had rows.
	 */
	public void loadCachedFavs() {
		if (userId != null) {
			Cursor cursor = favCache.queryFavs(userId);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex("infoid"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String picurl = cursor.getString(cursor.getColumnIndex("picurl"));
					String desc = cursor.getString(cursor.getColumnIndex("desc"));
					String publishTime = cursor.getString(cursor.getColumnIndex("publishtime"));
					String videourl = cursor.getString(cursor.getColumnIndex("videourl"));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", id);
					map.put("TITLE", title);
					map.put("PICURL", picurl);
					map.put("DESC", desc);
					map.put("PUBLISHED", publishTime);
					map.put("VIDEOURL", videourl);
					favList.add(map);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onRefresh() {
		// The refresh task starts 500 ms later on the handler created in initListView.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new RefreshTask().executeTask();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		new LoadMoreTask().executeTask();
	}

	/**
	 * Replaces favList with server page 1 and resets page to 1.
	 */
	private class RefreshTask extends BaseAsyncTask<Void, Void, Void> {

		private MyFavItemModel model;

		@Override
		protected void onPreExecuteTask() {
			// With no network the task is cancelled and the spinners are stopped here as well.
			if (!ApiClient.isNetworkAvailable()) {
				this.cancelTask();
				ToastUtil.showToast("网络连接不可用");
				MyFavItemActivity.this.stopListLoading();
				return;
			}
		}

		@Override
		protected Void doInBackgroundTask(Void... arg0) {
			model = ApiClient.fetchFavs(userId, token);
			return null;
		}

		@Override
		protected void onPostExecuteTask(Void result) {
			// The list is cleared before the result is checked, so a failed or empty refresh
			// leaves the list empty.
			favList.clear();
			adapter.notifyDataSetChanged();
			if (model != null && model.getData() != null && model.getData().size() > 0) {
				ArrayList<MyFavItemModel.MyFavItemMasterModel> list = model.getData();
				for (int i = 0; i < list.size(); i++) {
					MyFavItemModel.MyFavItemMasterModel dataModel = list.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// ID is copied as it comes; the other keys get a fixed placeholder title or an
					// empty string when the field is null, so the adapter reads no null from them.
					map.put("ID", dataModel.getItem_id());

					if (dataModel.getTitle() != null) {
						map.put("TITLE", dataModel.getTitle());
					} else {
						map.put("TITLE", "暂无标题");
					}

					if (dataModel.getDesc() != null) {
						map.put("DESC", dataModel.getDesc());
					} else {
						map.put("DESC", "");
					}

					if (dataModel.getCreated() != null) {
						map.put("PUBLISHED", dataModel.getCreated());
					} else {
						map.put("PUBLISHED", "");
					}

					if (dataModel.getPic_url() != null) {
						map.put("PICURL", dataModel.getPic_url());
					} else {
						map.put("PICURL", "");
					}

					if (dataModel.getVideo_url() != null) {
						map.put("VIDEOURL", dataModel.getVideo_url());
					} else {
						map.put("VIDEOURL", "");
					}

					favList.add(map);
				}

				// A new adapter is set over favList instead of notifying the old one; page returns
				// to 1, so the next load-more asks for page 2.
				adapter = new InfoListAdapter(MyFavItemActivity.this, listView, favList);
				listView.setAdapter(adapter);
				page = 1;
				MyFavItemActivity.this.stopListLoading();

			} else if (model != null && model.getData() != null && model.getData().size() == 0) {
				ToastUtil.showToast("暂时没有更新");
				MyFavItemActivity.this.stopListLoading();
			} else {
				MyFavItemActivity.this.stopListLoading();
			}
		}
	}

	/**
	 * Appends the next server page to favList and advances page only when that page has items.
	 */
	private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void> {

		private MyFavItemModel model;

		@Override
		protected void onPreExecuteTask() {
			if (!ApiClient.isNetworkAvailable()) {
				this.cancelTask();
				ToastUtil.showToast("网络连接不可用");
				MyFavItemActivity.this.stopListLoading();
				return;
			}
		}

		@Override
		protected Void doInBackgroundTask(Void... params) {
			// Asks for page + 1 without changing page; page moves only after a non-empty result,
			// so a failed or empty load asks for the same page next time. Example: page 1 asks for
			// 2, and on success page becomes 2.
			model = ApiClient.fetchFavsPage(userId, token, page + 1);
			return null;
		}

		@Override
		protected void onPostExecuteTask(Void result) {

			if (model != null && model.getData() != null && model.getData().size() > 0) {
				ArrayList<MyFavItemModel.MyFavItemMasterModel> list = model.getData();
				for (int i = 0; i < list.size(); i++) {

					MyFavItemModel.MyFavItemMasterModel dataModel = list.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", dataModel.getItem_id());

					if (dataModel.getTitle() != null) {
						map.put("TITLE", dataModel.getTitle());
					} else {
						map.put("TITLE", "暂无标题");
					}

					if (dataModel.getDesc() != null) {
						map.put("DESC", dataModel.getDesc());
					} else {
						map.put("DESC", "");
					}

					if (dataModel.getCreated() != null) {
						map.put("PUBLISHED", dataModel.getCreated());
					} else {
						map.put("PUBLISHED", "");
					}

					if (dataModel.getPic_url() != null) {
						map.put("PICURL", dataModel.getPic_url());
					} else {
						map.put("PICURL", "");
					}

					if (dataModel.getVideo_url() != null) {
						map.put("VIDEOURL", dataModel.getVideo_url());
					} else {
						map.put("VIDEOURL", "");
					}

					favList.add(map);
				}
				adapter.notifyDataSetChanged();
				page++;
				MyFavItemActivity.this.stopListLoading();
				// The whole accumulated list, not only the new page, is saved for userId.
				favCache.saveFavs(favList, userId);

			} else if (model != null && model.getData() != null && model.getData().size() == 0) {
				ToastUtil.showToast("已经到最后咯");
				MyFavItemActivity.this.stopListLoading();
			} else {
				MyFavItemActivity.this.stopListLoading();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
		// If the theme changed while the activity was away, this instance finishes and a new one
		// starts, so layout and themeId are set up again from onCreate.
		int abc = themeId;
		ThemeManager.init(this);
		if (abc != ThemeManager.getThemeId()) {
			finish();
			AppUtils.startActivity(this, MyFavItemActivity.class);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	/**
	 * First load, shown behind a loading dialog; every outcome builds the list view, and the
	 * dialog is dismissed last.
	 */
	private class InitLoadTask extends AsyncTask<Void, Void, Void> {

		private MyFavItemModel result;

		@Override
		protected Void doInBackground(Void... params) {

			result = ApiClient.fetchFavs(userId, token);
			return null;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(MyFavItemActivity.this);
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Void res) {
			if (result != null && result.getData() != null && result.getData().size() > 0) {
				ArrayList<MyFavItemModel.MyFavItemMasterModel> list = result.getData();
				for (int i = 0; i < list.size(); i++) {

					MyFavItemModel.MyFavItemMasterModel dataModel = list.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", dataModel.getItem_id());

					if (dataModel.getTitle() != null) {
						map.put("TITLE", dataModel.getTitle());
					} else {
						map.put("TITLE", "暂无标题");
					}

					if (dataModel.getDesc() != null) {
						map.put("DESC", dataModel.getDesc());
					} else {
						map.put("DESC", "");
					}

					if (dataModel.getCreated() != null) {
						map.put("PUBLISHED", dataModel.getCreated());
					} else {
						map.put("PUBLISHED", "");
					}

					if (dataModel.getPic_url() != null) {
						map.put("PICURL", dataModel.getPic_url());
					} else {
						map.put("PICURL", "");
					}

					if (dataModel.getVideo_url() != null) {
						map.put("VIDEOURL", dataModel.getVideo_url());
					} else {
						map.put("VIDEOURL", "");
					}

					favList.add(map);
				}
				MyFavItemActivity.this.initListView();
				// This first page is what loadCachedFavs can later read back when the server
				// returns no data object.
				favCache.saveFavs(favList, userId);
			} else if (result != null && result.getData() != null && result.getData().size() == 0) {
				// The list view is still set up, so refresh can fill the empty list later.
				ToastUtil.showToast("数据为空");
				MyFavItemActivity.this.initListView();
			} else {
				// Fall back to the locally cached favourites
				loadCachedFavs();
				MyFavItemActivity.this.initListView();
			}
			loadingDialog.dismiss();
		}

	}
}
