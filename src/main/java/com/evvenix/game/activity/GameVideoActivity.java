/*
 * Shows a paged, searchable list of game videos, filled first from a local cache table and then
 * from the network. onCreate wires up the list, search box and banner, and loadData then reads the
 * cached rows and read ids and starts a VideoLoadTask. Pull-to-refresh, load-more and search each
 * cancel any running task, reset or keep the page counter, and start a new one. The task fetches
 * one page for the current keyword, appends it to the shared videoData list, writes that whole
 * list back to the cache and refreshes the adapter.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.model.GameVideoModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏视频页面
 */
public class GameVideoActivity extends BaseActivity {

	private InfoDatabaseHelper cacheStore;
	private GameVideoActivity.VideoLoadTask loadTask;
	private XListView videoList;
	private EditText keywordInput;

	/**
	 * Next page to request; refresh and search reset it to 1, and it only advances when a fetched
	 * page has rows.
	 */
	public int page = 1;
	protected String keyword = "";
	/**
	 * Set by onRefresh and onLoadMore before they start a task and cleared in onPostExecute, so
	 * those two cannot overlap; loadData and search do not set it.
	 */
	private boolean loading = false;
	/**
	 * Turns false once a page comes back with zero rows; it gates onLoadMore and the list's
	 * pull-to-load footer.
	 */
	private boolean hasMore = true;
	private InfoListAdapter videoAdapter;
	/**
	 * Rows shown by the adapter, each a map with keys ID, TITLE, DESC, PUBLISHED, PICURL and
	 * VIDEOURL, plus ISREAD once opened; the cache loader, the load task and the click handler all
	 * share it.
	 */
	private List<Map<String, Object>> videoData = new ArrayList<Map<String, Object>>();
	private String cacheTable = "gameVideo";
	/**
	 * True until the first successful fetch, so the cached rows put in by loadData are cleared
	 * once and replaced by the network page rather than kept alongside it.
	 */
	private boolean firstLoad = true;
	/**
	 * Ids of opened items, filled from the database in loadData and by markRead, and handed to the
	 * adapter for rendering.
	 */
	private Set<String> readIds = new HashSet<String>();

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_video);

		// The database must be open before loadData reads the cache and the read items; finish
		// closes it.
		cacheStore = new InfoDatabaseHelper(this);
		cacheStore.open();
		videoList = (XListView) findViewById(R.id.game_video_list);
		videoAdapter = new InfoListAdapter(this, videoList, videoData, readIds);
		videoList.setAdapter(videoAdapter);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// the list has a header view, so positions start at 1
					Map<String, Object> currData = videoData.get(position - 1);
					// A row whose ID is null throws here, and the catch below logs the error and
					// skips navigation.
					String infoId = currData.get("ID").toString();
					markRead(currData, infoId);

					Bundle extras = new Bundle();
					extras.putString("SNS_INTENT_TITLE",
							(String) currData.get("TITLE"));
					extras.putString("SNS_INTENT_DESC",
							(String) currData.get("DESC"));
					extras.putString("SNS_INTENT_PICURL",
							(String) currData.get("PICURL"));
					extras.putString("SNS_INTENT_VIDEOURL",
							(String) currData.get("VIDEOURL"));
					AppUtils.openDetail(GameVideoActivity.this, infoId,
							extras);

					// Hides the clicked row's new-item badge at once instead of waiting for an
					// adapter refresh.
					ImageView markNew = (ImageView) view
							.findViewById(R.id.item_new);
					if (markNew != null) {
						markNew.setVisibility(View.INVISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("XListView", "item id error!");
				}
			}

		});
		videoList.setLoadListener(new XListView.LoadListener() {

			@Override
			public void onLoadMore() {
				if (!loading && hasMore) {
					loading = true;
					if (loadTask != null) {
						loadTask.cancel();
					}
					loadTask = new VideoLoadTask();
					loadTask.execute();
				}
			}

			@Override
			public void onRefresh() {
				if (!loading) {
					loading = true;
					if (loadTask != null) {
						loadTask.cancel();
					}
					// Refresh restarts from page 1 and empties the list before fetching, so only
					// the newly fetched page is shown afterwards.
					page = 1;
					videoData.clear();
					loadTask = new VideoLoadTask();
					loadTask.execute();
				}
			}
		});

		keywordInput = (EditText) findViewById(R.id.keyword);
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				search();
				return true;
			}

		});

		Button searchButton = (Button) findViewById(R.id.keyword_search);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}

		});

		initBanner();
		loadData();
	}

	private void loadData() {
		this.loadCache();
		cacheStore.getReadItems(readIds);
		// With cached rows, they are shown at once under the list's refresh indicator; otherwise a
		// blocking dialog appears. onPostExecute ends either one.
		if (videoData.size() > 0) {
			videoAdapter.notifyDataSetChanged();
			videoList.startRefresh();
		} else {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
		}

		// The first fetch always runs, whatever the cache holds, for page 1 with the current
		// keyword.
		loadTask = new VideoLoadTask();
		loadTask.execute();

	}

	@Override
	public void finish() {
		super.finish();
		// The open check keeps a second call to finish from closing the database again.
		if (cacheStore.isOpen()) {
			cacheStore.close();
		}
	}

	private void initBanner() {
		getIntent().getExtras();

		TextView title = (TextView) findViewById(R.id.banner_title);
		title.setText("游戏视频");
		View backButton = (View) findViewById(R.id.banner_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		View offlineButton = findViewById(R.id.offline_list);
		offlineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.launch(GameVideoActivity.this,
						OfflineManagerActivity.class);
			}
		});
	}

	private void finishLoading() {
		videoList.stopRefresh();
		videoList.stopLoadMore();
		videoList.setRefreshTime("刚刚");
	}

	/**
	 * Flags the in-memory row so a later adapter refresh shows it as read, stores the id in the
	 * database and adds it to readIds; a null map updates only the database and the set.
	 */
	public void markRead(Map<String, Object> map, String infoId) {
		if (map != null) {
			map.put("ISREAD", "1");
		}
		cacheStore.updateItem(infoId);
		readIds.add(infoId);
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

	private class VideoLoadTask extends
			BaseAsyncTask<Void, Void, Void> {

		private GameVideoModel videoModel;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads page and keyword on the background thread at the moment it runs, so the
			// changes made by search or refresh just before execute take effect.
			videoModel = ApiClient.getGameVideos(page, keyword);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null model or null data leaves the list, page and hasMore unchanged, but loading
			// is still cleared and the indicators stopped below.
			if (videoModel != null && videoModel.getData() != null) {
				// Example: page 3 returns 10 rows, so page becomes 4 and hasMore stays true; page
				// 4 then returns 0 rows, so hasMore turns false, page stays 4 and load-more is
				// disabled.
				if (videoModel.getData().size() == 0) {
					hasMore = false;
				} else {
					hasMore = true;
					page++;
				}
				if (firstLoad) {
					videoData.clear();
					firstLoad = false;
				}
				videoList.setPullLoadEnable(hasMore);
				ArrayList<GameVideoModel.GameVideoMasterModel> models = videoModel.getData();
				for (int i = 0; i < models.size(); i++) {
					GameVideoModel.GameVideoMasterModel tmpModel = models.get(i);
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("ID", tmpModel.getItem_id());
					// Text fields that are null are stored as empty strings, so each row holds a
					// non-null value for every key except ID.
					if (tmpModel.getTitle() != null) {
						item.put("TITLE", tmpModel.getTitle());
					} else {
						item.put("TITLE", "");
					}
					if (tmpModel.getDesc() != null) {
						item.put("DESC", tmpModel.getDesc());
					} else {
						item.put("DESC", "");
					}
					if (tmpModel.getPublished() != null) {
						item.put("PUBLISHED", tmpModel.getPublished());
					} else {
						item.put("PUBLISHED", "");
					}
					if (tmpModel.getPic_url() != null) {
						item.put("PICURL", tmpModel.getPic_url());
					} else {
						item.put("PICURL", "");
					}
					if (tmpModel.getVideo_url() != null) {
						item.put("VIDEOURL", tmpModel.getVideo_url());
					} else {
						item.put("VIDEOURL", "");
					}

					videoData.add(item);
				}
				// Saves the whole accumulated list, not only the new page, into the cache table.
				cacheStore
						.saveInfo(videoData, "0", cacheTable);
				videoAdapter.notifyDataSetChanged();
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loading = false;
			finishLoading();
		}

	}

	private void search() {
		String word = keywordInput.getText().toString();
		// Searching is skipped for empty input and for a word equal to the current keyword; a new
		// keyword clears the list and restarts from page 1.
		if (!word.equals("") && !keyword.equals(word)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
			keyword = word.trim();
			if (loadTask != null) {
				loadTask.cancel();
			}
			videoData.clear();
			page = 1;
			loadTask = new VideoLoadTask();
			loadTask.execute();
		}
	}

	public void loadCache() {
		// Appends every row of the cache table to videoData without clearing it, mapping the
		// column names to the same keys the load task uses; a null cursor adds nothing.
		Cursor cursor = InfoDatabaseHelper.getAllInfoFromDb(cacheTable);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("infoid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String picUrl = cursor.getString(cursor.getColumnIndex("picurl"));
				String desc = cursor.getString(cursor.getColumnIndex("desc"));
				String publishTime = cursor.getString(cursor
						.getColumnIndex("publishtime"));
				String videoUrl = cursor.getString(cursor
						.getColumnIndex("videourl"));
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("ID", id);
				item.put("TITLE", title);
				item.put("PICURL", picUrl);
				item.put("DESC", desc);
				item.put("PUBLISHED", publishTime);
				item.put("VIDEOURL", videoUrl);
				videoData.add(item);
			}
			cursor.close();
		}
	}

}
