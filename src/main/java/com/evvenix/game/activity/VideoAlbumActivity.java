/*
 * Shows the videos of one album or category in a pull-to-refresh list. It reads the category and
 * album keys from the launching intent and shows the album's name, description and image from the
 * local database. It fills the list first from cached rows, then from the network. InitTask does
 * the first load, RefreshTask replaces the list with page 1, and LoadMoreTask appends the next
 * page; all three share albumItems, readIds, page and dbHelper, and write results that carry data
 * back to the database. onResume restarts the screen with the same extras when the theme changes.
 */
package com.evvenix.game.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.model.GameVideoModel;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.util.ThemeManager;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements XListView.LoadListener, so the list calls onRefresh on pull-down and onLoadMore on
 * pull-up once setupList has registered this activity.
 */
public class VideoAlbumActivity extends BaseActivity implements XListView.LoadListener{

	/**
	 * Used as the request type and the database key; only "video" keeps the offline-manager button
	 * visible, and only a non-empty "cattype" extra replaces it.
	 */
	private String catType = "video"; // 默认为video类型
	private String catId = "";
	/**
	 * Album key; while it stays "", no album header is loaded and tapping the intro area does
	 * nothing.
	 */
	private String catWordId = "";
	private XListView albumList;
	public LoadingDialog loadingDialog;
	// 获取到的最新信息列表
		public ArrayList<Map<String, Object>> albumItems = new ArrayList<Map<String, Object>>();
	/**
	 * Created in setupList and replaced in RefreshTask; LoadMoreTask only notifies it, so it must
	 * already exist when a load-more finishes.
	 */
	private InfoListAdapter adapter;
	private InfoDatabaseHelper dbHelper;
	/**
	 * Created in setupList; onRefresh posts through it, so setupList must have run before a
	 * refresh is triggered.
	 */
	private Handler handler;
	// 专辑信息（名字、简介、图片地址）
		private HashMap<String, String> albumInfo=new HashMap<String, String>();
		// 当前页数
		private int page = 1;
		/**
		 * Ids of read items, shared by reference with every adapter; markRead adds ids and
		 * dbHelper.getReadItems fills it from the database.
		 */
		private Set<String> readIds = new HashSet<String>();
		/**
		 * Theme id captured at creation; onResume compares it with the current one to decide on a
		 * restart.
		 */
		private int themeId;
		/**
		 * readIntentExtras must run before initDatabase and setupListeners, because both branch on
		 * catType and catWordId.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_video_album);
			ThemeManager.loadTheme(this);
			themeId = ThemeManager.getThemeId();
			albumList = (XListView) findViewById(R.id.album_list);
			readIntentExtras();
			initDatabase();
			setupListeners();
			new InitTask().start();
		}
	/**
	 * Back closes the screen. The offline-manager button is wired only for the video type and
	 * hidden otherwise. The intro area opens AlbumIntroActivity only when an album key is known.
	 */
	public void setupListeners() {
			
			findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					VideoAlbumActivity.this.finish();
				}
			});
			if (catType.equals("video")) {
				findViewById(R.id.offline_list).setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						AppUtils.startActivity(VideoAlbumActivity.this, OfflineManagerActivity.class);
					}
				});
			} else {
				// 隐藏offline
				findViewById(R.id.offline_list).setVisibility(View.GONE);
			}
			findViewById(R.id.alb_intro).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if (!catWordId.equals("")) {
						Bundle bundle = new Bundle();
						bundle.putString("catwordid", catWordId);
						AppUtils.startActivityWithExtras(VideoAlbumActivity.this, AlbumIntroActivity.class, bundle);
					}
				}
			});
		}
		/**
		 * Reuses an existing helper or creates one, opens it, then loads and shows the album
		 * header only when catWordId is set.
		 */
		private void initDatabase() {
			Log.d("InfoDb", "set up databases");
			if (dbHelper != null) {
				dbHelper.open();
			} else {
				dbHelper = new InfoDatabaseHelper(this);
				dbHelper.open();
			}
			//显示专辑详情
			if(!catWordId.equals("")){
				//载入数据库
				loadAlbumInfo();
				//显示到视图里面去
				showAlbumInfo();
			}
		}
		
		/**
		 * Reads the NAME, DESC and PICURL keys; a missing key yields null, and any exception while
		 * filling the views is caught and only logged.
		 */
		private void showAlbumInfo(){
			//专辑图片 
			ImageView albumImage=(ImageView)findViewById(R.id.alb_img);
			//专辑名字
			TextView name=(TextView)findViewById(R.id.alb_name);
			//专辑简介
			TextView desc=(TextView)findViewById(R.id.alb_desc);
			  
			try {
				name.setText(albumInfo.get("NAME"));
				desc.setText(albumInfo.get("DESC"));
				ImageLoader.getInstance().displayImage(albumInfo.get("PICURL"), albumImage,
						ImageConfig.defaultOptions);
				
				
			}catch (Exception e) {
				Log.d("专辑有空字段信息", "专辑为空");
			}
		}
		
		/**
		 * Each row overwrites the same three keys, so with several rows the last one wins. Zero
		 * rows leave albumInfo empty, and a null cursor only shows a toast.
		 */
		private void loadAlbumInfo(){
			Cursor cursor=dbHelper.getAlbumInfo(catType, catWordId);
			if(cursor!=null){
				while (cursor.moveToNext()) {
					
					// 获取专辑的所有字段
					String name = cursor.getString(
							cursor.getColumnIndex("name"));
					String desc = cursor.getString(
							cursor.getColumnIndex("desc"));
					String picurl = cursor.getString(
							cursor.getColumnIndex("picurl"));
					
					albumInfo.put("NAME", name);
					albumInfo.put("DESC", desc);
					albumInfo.put("PICURL", picurl);
					
				}
				cursor.close();
			}else {
				ToastUtil.show("数据为空");
			}
			
		}
		

		// 初始化视频列表，并绑定事件
		private void setupList() {
			// 绑定适配器
			albumList.setPullLoadEnable(true);
			// The adapter gets albumItems and readIds themselves, so later changes to either list
			// show up after a notify.
			adapter = new InfoListAdapter(this, albumList, albumItems, readIds);
			albumList.setAdapter(adapter);
			albumList.setLoadListener(this);
			albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View viw, int arg2, long id) {
					try {
						// The click position is shifted down by one, so position 1 maps to index
						// 0; a click at position 0 gives index -1, which throws and is caught
						// below.
						Map<String, Object> map = albumItems.get(arg2 - 1);
						String videoId = map.get("ID").toString();
						// The item is marked read in memory, in the database and in readIds before
						// the player opens.
						markRead(map, videoId);
						Bundle bundle = new Bundle();
						bundle.putString("cattype", catType);
						bundle.putString("SNS_INTENT_TITLE", (String)(map.get("TITLE")));
						bundle.putString("SNS_INTENT_DESC", (String)(map.get("DESC")));
						bundle.putString("SNS_INTENT_PICURL", (String)(map.get("PICURL")));
						bundle.putString("SNS_INTENT_VIDEOURL", (String)(map.get("VIDEOURL")));
						// The theme extra comes from this activity's own intent and is forwarded;
						// when it is absent (-1), 5 is sent instead.
						int themeId = getIntent().getIntExtra("theme_change_id", -1);
						if (themeId != -1) {
							bundle.putInt("theme_change_id", themeId);
						} else {
							bundle.putInt("theme_change_id", 5);
						}
						
						AppUtils.openVideo(VideoAlbumActivity.this, videoId, bundle);
						// Hides the row's "new" marker at once, without waiting for the adapter to
						// redraw.
						View textNew = viw.findViewById(R.id.item_new);
						if (textNew != null) {
							textNew.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("XListView", "item id error!");
					}
				}
			
			});
			handler = new Handler();

		}
		/**
		 * A null map skips only the ISREAD flag; the database update and the readIds entry still
		 * happen.
		 */
		protected void markRead(Map<String, Object> map, String id) {
			if (map != null) {
				map.put("ISREAD", "1");
			}
			dbHelper.updateItem(id);
			readIds.add(id);
		}
		
		private void readIntentExtras() {
			((TextView) findViewById(R.id.banner_title)).setText("专辑详情");
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				// catType keeps its default "video" when the extra is missing or empty; catWordId
				// becomes "" when missing, and catId takes the extra as it is.
				if (!TextUtils.isEmpty(bundle.getString("cattype"))) {
					catType = bundle.getString("cattype");
				}
				catWordId = bundle.getString("catwordid", "");
				catId = bundle.getString("catid");
			}
		}
		
		/**
		 * Ends both the refresh and the load-more indicators and sets the refresh-time label,
		 * whichever one was running.
		 */
		private void stopLoading() {
			albumList.stopRefresh();
			albumList.stopLoadMore();
			albumList.setRefreshTime("刚刚");
		}
		
		/**
		 * First load: shows cached rows at once when there are any, then replaces them with page 1
		 * from the network.
		 */
		private class InitTask extends BaseAsyncTask<Void, Void, Void> {
			private GameVideoModel response;

			@Override
			protected void beforeExecute() {
				// Unlike the other two tasks, a missing network only shows a toast here; the task
				// is not cancelled and the request still runs.
				if (!ApiClient.isNetworkAvailable()) {
					ToastUtil.show("网络连接不可用");
				}
				// 优先加载db数据
				loadItemsFromDb();
				// With cached rows the list is shown right away and the refresh indicator started;
				// with none, a loading dialog covers the wait instead.
				if (albumItems.size() > 0) {
					setupList();
					albumList.startRefresh();
					dbHelper.getReadItems(readIds);
				} else {
					loadingDialog=new LoadingDialog(VideoAlbumActivity.this);
					loadingDialog.showLoading();
				}
			}

			@Override
			protected Void runInBackground(Void... vs) {
				response=ApiClient.getVideoList(catType, catId, catWordId, 1);
				return null;
			}

			@Override
			protected void afterExecute(Void result) {
				// Any response with a non-null list replaces the items, even an empty list,
				// overwrites the cache and calls setupList again, which installs a new adapter and
				// handler.
				if (response != null && response.getData() != null ) {
					ArrayList<GameVideoMasterModel> model = response.getData();
					albumItems.clear();
					for (int i = 0; i < model.size(); i++) {
						GameVideoMasterModel info = model.get(i);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("ID", info.getItem_id());
						if (info.getTitle() != null) {
							item.put("TITLE", info.getTitle());
						} else {
							item.put("TITLE", "");
						}
						if (info.getDesc() != null) {
							item.put("DESC", info.getDesc());
						} else {
							item.put("DESC", "");
						}
						if (info.getPublished() != null) {
							item.put("PUBLISHED", info.getPublished());
						} else {
							item.put("PUBLISHED", "");
						}
						if (info.getPic_url() != null) {
							item.put("PICURL", info.getPic_url());
						} else {
							item.put("PICURL", "");
						}
						if (info.getVideo_url() != null) {
							item.put("VIDEOURL", info.getVideo_url());
						} else {
							item.put("VIDEOURL","");
						}
						albumItems.add(item);
					}
					dbHelper.saveInfo(albumItems, catWordId, catType);
					setupList();
				} else if(response != null && response.getData() != null
						&& response.getData().size() == 0) {
					ToastUtil.show("数据为空");
				}
				// Runs for every outcome; the dialog is hidden only if the empty-cache path
				// created it.
				stopLoading();
				if (loadingDialog != null) {
					loadingDialog.hideLoading();
				}
			}
		}
		
		/**
		 * Appends to albumItems without clearing it, so it is meant for an empty list. Rows built
		 * here carry no ISREAD key; read state comes through readIds instead.
		 */
		public void loadItemsFromDb() {
			Cursor cursor = InfoDatabaseHelper.getInfoFromDb(catWordId, catType);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// 获取视频的所有字段
					String id = cursor.getString(cursor
							.getColumnIndex("infoid"));
					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					String picUrl = cursor.getString(cursor
							.getColumnIndex("picurl"));
					String desc = cursor.getString(cursor
							.getColumnIndex("desc"));
					String published = cursor.getString(cursor
							.getColumnIndex("publishtime"));
					String videoUrl = cursor.getString(cursor
							.getColumnIndex("videourl"));

					Map<String, Object> item = new HashMap<String, Object>();
					item.put("ID", id);
					item.put("TITLE", title);
					item.put("PICURL", picUrl);
					item.put("DESC", desc);
					item.put("PUBLISHED", published);
					item.put("VIDEOURL", videoUrl);

					albumItems.add(item);

				}
				// 关闭游标
				cursor.close();
			} else {
				ToastUtil.show("数据为空");
			}
		}
		
		/**
		 * The refresh request starts 500 ms after the pull, via the handler made in setupList.
		 */
		@Override
		public void onRefresh() {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					new RefreshTask().start();
				}
			}, 500);
			
		}
		
		/**
		 * Pull-to-refresh: with no network the task is cancelled and the indicators stopped before
		 * any request is made.
		 */
		private class RefreshTask extends BaseAsyncTask<Void, Void, Void> {
			private GameVideoModel response;

			@Override
			protected void beforeExecute() {
				if (!ApiClient.isNetworkAvailable()) {
					cancelTask();
					ToastUtil.show("网络连接不可用");
					stopLoading();
				}
			}

			@Override
			protected Void runInBackground(Void... vs) {
				response=ApiClient.getVideoList(catType, catId, catWordId, 1);
				return null;
			}

			@Override
			protected void afterExecute(Void result) {
				
				// Only a non-empty result replaces the list. An empty one keeps the current rows
				// with a "no updates" toast, and a null response or null list reports a failure.
				if (response != null && response.getData() != null
						&& response.getData().size() != 0) {
					ArrayList<GameVideoMasterModel> model = response.getData();
					// 先清空列表
					albumItems.clear();
					for (int i = 0; i < model.size(); i++) {
						GameVideoMasterModel info = model.get(i);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("ID", info.getItem_id());
						if (info.getTitle() != null) {
							item.put("TITLE", info.getTitle());
						} else {
							item.put("TITLE", "");
						}
						if (info.getDesc() != null) {
							item.put("DESC", info.getDesc());
						} else {
							item.put("DESC", "");
						}
						if (info.getPublished() != null) {
							item.put("PUBLISHED", info.getPublished());
						} else {
							item.put("PUBLISHED", "");
						}
						if (info.getPic_url() != null) {
							item.put("PICURL", info.getPic_url());
						} else {
							item.put("PICURL", "");
						}
						if (info.getVideo_url() != null) {
							item.put("VIDEOURL", info.getVideo_url());
						} else {
							item.put("VIDEOURL","");
						}
						albumItems.add(item);
					}
					dbHelper.saveInfo(albumItems, catWordId, catType);
					dbHelper.getReadItems(readIds);
					// 重置当前页
					page = 1;
					// A new adapter is installed rather than notifying the old one, bound to the
					// same albumItems and readIds.
					adapter = new InfoListAdapter(VideoAlbumActivity.this, albumList, albumItems,
							readIds);
					albumList.setAdapter(adapter);
					stopLoading();
				} else if(response != null && response.getData() != null
						&& response.getData().size() == 0) {
					ToastUtil.show("暂时没有更新");
					stopLoading();
				} else if(response == null || response.getData() == null) {
					ToastUtil.show("数据加载失败，请重试");
					stopLoading();
				}
			}
		}
		
		@Override
		public void onLoadMore() {
			new LoadMoreTask().start();
			
		}
		
		/**
		 * Appends page + 1. page advances only on a non-empty result, so a failed or empty attempt
		 * asks for the same page next time. For example, with page 1 it requests page 2; on
		 * success page becomes 2 and the next pull asks for page 3.
		 */
		private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void> {
			private GameVideoModel response;

			@Override
			protected void beforeExecute() {
				if (!ApiClient.isNetworkAvailable()) {
					cancelTask();
					ToastUtil.show("网络连接不可用");
					stopLoading();
				}
			}

			@Override
			protected Void runInBackground(Void... vs) {
				response=ApiClient.getVideoList(catType, catId, catWordId, page + 1);
				return null;
			}

			@Override
			protected void afterExecute(Void result) {
				if (response != null && response.getData() != null
						&& response.getData().size() > 0) {
					ArrayList<GameVideoMasterModel> model = response.getData();
					for (int i = 0; i < model.size(); i++) {
						GameVideoMasterModel info = model.get(i);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("ID", info.getItem_id());
						if (info.getTitle() != null) {
							item.put("TITLE", info.getTitle());
						} else {
							item.put("TITLE", "");
						}
						if (info.getDesc() != null) {
							item.put("DESC", info.getDesc());
						} else {
							item.put("DESC", "");
						}
						if (info.getPublished() != null) {
							item.put("PUBLISHED", info.getPublished());
						} else {
							item.put("PUBLISHED", "");
						}
						if (info.getPic_url() != null) {
							item.put("PICURL", info.getPic_url());
						} else {
							item.put("PICURL", "");
						}
						if (info.getVideo_url() != null) {
							item.put("VIDEOURL", info.getVideo_url());
						} else {
							item.put("VIDEOURL","");
						}
						albumItems.add(item);
					}
					// Saves the whole accumulated list, not just the newly fetched page.
					dbHelper.saveInfo(albumItems, catWordId, catType);
					dbHelper.getReadItems(readIds);
					// Reuses the existing adapter, which holds albumItems by reference, so a
					// notify is enough to show the appended rows.
					adapter.notifyDataSetChanged();
					page++;
					stopLoading();
				} else if(response != null && response.getData() != null
						&& response.getData().size() == 0) {
					ToastUtil.show("已经到最后咯");
					stopLoading();
				} else if(response == null || response.getData() == null) {
					ToastUtil.show("数据加载失败，请重试");
					stopLoading();
				}
			}

		}
		
		@Override
		protected void onPause() {
			super.onPause();
			PageTracker.trackPause(this);
		}
		
		/**
		 * Reloads the theme and compares it with the id stored at creation. If they differ, this
		 * screen finishes and a new one starts with the same three extras, and it reads the new
		 * theme in its own onCreate.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			PageTracker.trackResume(this);
			// 判断主题是否更改，如果更改，则重新创建
			int tempId = this.themeId;
			ThemeManager.loadTheme(this);
			if(tempId != ThemeManager.getThemeId()) {
				this.finish();
				Bundle bundle = new Bundle();
				bundle.putString("cattype", catType);
				bundle.putString("catwordid", catWordId);
				bundle.putString("catid", catId);
				AppUtils.startActivityWithExtras(this, VideoAlbumActivity.class, bundle);
			}
		}
	}
