/*
 * Shows a grid of wallpaper thumbnails for the category given in the "catwordid" extra, loading
 * pages from the network. initWall starts WallLoadTask for the first page behind a loading dialog,
 * and the grid's load-more listener runs a new anonymous task for each following page. Both append
 * maps holding pic_url and pic_thumb_url to the shared wallItems list, which WallAdapter draws
 * directly. Tapping a cell sends the whole list and the tapped position to WallSwitcher. Each
 * request passes the launcher's desired wallpaper width only when it is less than 50 pixels wider
 * than the screen.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.ImagePathUtil;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.model.WallModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.WallGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 壁纸列表
 */
public class GameWallPaperActivity extends BaseActivity {

	/**
	 * Grid rows in display order; created in initWall before the adapter, whose getCount and
	 * getView read it directly.
	 */
	private ArrayList<Map<String, Object>> wallItems;

	private WallGridView wallGrid;
	private GameWallPaperActivity.WallAdapter wallAdapter;
	/**
	 * Current page; load-more increments it before requesting and decrements it when the request
	 * fails or returns nothing.
	 */
	private int page = 1;
	/**
	 * Set when a load-more page comes back empty or the first load gets no model; it only keeps
	 * the footer spinner hidden, and later load-more requests still run.
	 */
	private boolean noMore = false;
	private LoadingDialog loadingDialog;
	private String categoryId = "";
	private ProgressBar footerProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_wallpaper);

		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and that value is passed on to every
		// request.
		categoryId = intent.getStringExtra("catwordid");

		initBanner();
		initWall();

		View backButton = findViewById(R.id.banner_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initWall() {
		wallItems = new ArrayList<Map<String, Object>>();
		wallGrid = (WallGridView) findViewById(R.id.wall_grid);
		GameWallPaperActivity.WallLoadTask loadTask = new GameWallPaperActivity.WallLoadTask();
		loadTask.execute();
		footerProgress = (ProgressBar) findViewById(R.id.footer_progressbar);
		wallAdapter = new GameWallPaperActivity.WallAdapter(this);
		wallGrid.setAdapter(wallAdapter);
		wallGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GameWallPaperActivity.this,
						WallSwitcher.class);

				Bundle bundle = new Bundle();
				// The full list is serialized into the extras, so the next screen gets every row
				// loaded so far, not only the tapped one.
				bundle.putSerializable("gridItems", wallItems);
				intent.putExtras(bundle);
				intent.putExtra("index", position);
				startActivity(intent);

			}

		});
		wallGrid.setOnLoadMoreListener(new WallGridView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

					private WallModel wallModel;

					@Override
					protected void onPreExecute() {
						if (!noMore) {
							footerProgress.setVisibility(View.VISIBLE);
						}
					}

					@Override
					protected Void doInBackground(Void... params) {
						// The page advances before the request and is rolled back in
						// onPostExecute when the request fails or returns nothing.
						page++;
						android.app.WallpaperManager mContext = android.app.WallpaperManager
								.getInstance(GameWallPaperActivity.this);

						Log.i("LuncherHeight",
								mContext.getDesiredMinimumHeight() + "");
						Log.i("LuncherWidth",
								mContext.getDesiredMinimumWidth() + "");
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int displayWidth = dm.widthPixels;
						int displayHeight = dm.heightPixels;
						Log.i("displayWidth", displayWidth + "");
						Log.i("displayHeight", displayHeight + "");
						// only request a wallpaper width when it is close to the screen width
						String displayWidthstr = "";
						// Example: a desired width of 2160 on a 1080-pixel screen differs by 1080,
						// so an empty width is sent; a desired width of 1080 gives 0 and sends
						// "1080".
						if (mContext.getDesiredMinimumWidth() - displayWidth < 50) {
							displayWidthstr = mContext.getDesiredMinimumWidth()
									+ "";
						}

						wallModel = ApiClient.getWallpapers(categoryId,
								displayWidthstr, page + "");
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (wallModel != null) {
							ArrayList<WallModel.WallMasterModel> data = wallModel.getData();
							if (data != null && data.size() > 0) {
								for (int i = 0; i < data.size(); i++) {
									WallModel.WallMasterModel master = data.get(i);
									Map<String, Object> itemMap = new HashMap<String, Object>();
									itemMap.put("pic_url",
											master.getPic_url());
									itemMap.put("pic_thumb_url",
											master.getPic_thumb_url());
									wallItems.add(itemMap);
								}
								refreshList();
							} else {
								// An empty page undoes the increment and sets noMore, so the
								// spinner stays hidden on later scrolls.
								page--;
								noMore = true;
								footerProgress.setVisibility(View.INVISIBLE);
								wallGrid.stopLoadMore();
							}
						} else {
							// With no model, the increment is undone but noMore stays as it was,
							// so the next scroll asks for the same page again.
							page--;
							footerProgress.setVisibility(View.INVISIBLE);
							wallGrid.stopLoadMore();
						}
					}

				};
				task.execute();

			}
		});
	}

	/**
	 * Shared by both loaders after rows are appended: it redraws the grid, hides the footer
	 * spinner and ends the grid's load-more state.
	 */
	protected void refreshList() {
		wallAdapter.notifyDataSetChanged();
		footerProgress.setVisibility(View.INVISIBLE);
		wallGrid.stopLoadMore();
	}

	private void initBanner() {
		TextView title = (TextView) findViewById(R.id.banner_title);
		title.setText("壁纸");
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

	@Override
	public void onDestroy() {
		// Dismisses the dialog if the first load is still showing it when the activity is
		// destroyed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private class WallLoadTask extends BaseAsyncTask<Void, Void, Void> {

		private WallModel wallModel;

		@Override
		protected void onPreExecute() {
			// The dialog is created only here, so it appears only for the first page and not for
			// load-more.
			loadingDialog = new LoadingDialog(GameWallPaperActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			android.app.WallpaperManager mContext = android.app.WallpaperManager
					.getInstance(GameWallPaperActivity.this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int displayWidth = dm.widthPixels;
			int displayHeight = dm.heightPixels;
			String displayWidthstr = "";
			// Same width rule as load-more: the desired wallpaper width is sent only when it
			// exceeds the screen width by less than 50 pixels.
			if (mContext.getDesiredMinimumWidth() - displayWidth < 50) {
				displayWidthstr = mContext.getDesiredMinimumWidth() + "";
			}
			wallModel = ApiClient.getWallpapers(categoryId, displayWidthstr,
					page + "");
			Log.i("displayHeight", displayHeight + "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (wallModel != null) {
				ArrayList<WallModel.WallMasterModel> data = wallModel.getData();
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						WallModel.WallMasterModel master = data.get(i);
						Map<String, Object> itemMap = new HashMap<String, Object>();
						itemMap.put("pic_url", master.getPic_url());
						itemMap.put("pic_thumb_url",
								master.getPic_thumb_url());
						wallItems.add(itemMap);
					}
					refreshList();
				} else {
					// An empty first page only shows a toast and leaves noMore false, while a null
					// model also sets noMore; in both cases the dialog is dismissed below.
					ToastUtil.show("壁纸列表获取失败，请检查您的网络");
				}
			} else {
				noMore = true;
				ToastUtil.show("壁纸列表获取失败，请检查您的网络");
			}

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Caches a cell's ImageView in its tag so recycled views skip findViewById.
	 */
	private class ViewHolder {
		ImageView picture;
	}

	public class WallAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ImageLoader bitmapHelper;

		public WallAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.bitmapHelper = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return wallItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; callers read wallItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Decodes the local file at the path ImagePathUtil builds from resId with index 0,
		 * returning what BitmapFactory.decodeFile gives; calls are serialized on the adapter.
		 */
		public synchronized Bitmap loadBitmap(Context context, String resId) {
			String imagePath = ImagePathUtil.getPath(resId, 0);

			return BitmapFactory.decodeFile(imagePath);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_game_wallpaper_item, null);
				holder.picture = (ImageView) convertView
						.findViewById(R.id.picture_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// thumbnails take 47% of the screen width with a fixed aspect ratio
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Example: a 1080-pixel-wide screen gives bWidth = floor(507.6) = 507 and bHeight =
			// floor(507 / 1.8214…) = floor(278.35) = 278.
			int bWidth = (int) Math.floor(dm.widthPixels * 0.47);
			int bHeight = (int) Math.floor(bWidth / 1.8214285714285714d);
			holder.picture.setLayoutParams(new LinearLayout.LayoutParams(bWidth,
					bHeight));
			holder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A row without a thumbnail URL throws here on toString; otherwise ImageLoader fetches
			// the image and sets it into the recycled view.
			bitmapHelper.displayImage(wallItems
					.get(position).get("pic_thumb_url").toString(), holder.picture);

			return convertView;
		}

	}

}
