/*
 * Shows ring sounds in two tabs ("NPC" and "场景"), each with a ViewPager page whose list is fetched
 * from ApiClient the first time that page is shown. A footer on each list fetches the next server
 * page. onCreate builds the tabs, and a message delayed by 200 ms builds the pager and loads page
 * 0. loadPage fills the per-page lists (pageNumbers, listViews, footers, ringLists) at the page's
 * index, so page 0 must be loaded before page 1. An item's play button plays its local file
 * through the shared MediaPlayer, and its set button opens a popup that registers the file in
 * MediaStore as ringtone, alarm or notification sound.
 */
package com.evvenix.game.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.ImagePathUtil;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.model.RingModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListViewFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRingActivity extends BaseActivity {
	
	private HorizontalScrollView menuScroll;  //单选列表控件
	private ViewPager viewPager; //页卡内容  
	private List<View> pageViews = new ArrayList<View>();
	private ArrayList<Integer> pageIds = new ArrayList<Integer>();
	/**
	 * One flag per tab, added in initTabs. Page 0 starts true because initViewPager loads it
	 * directly; other pages are set true by onPageSelected after their first load.
	 */
	private ArrayList<Boolean> pageLoaded = new ArrayList<Boolean>();
	/**
	 * Last selected page. RingLoadTask copies it when constructed to decide which page it fills.
	 */
	private int currentPage = 0; //当前页卡编号  
	private ArrayList<TextView> tabViews = new ArrayList<TextView>(); //单选按钮
	/**
	 * Per-page item maps with keys "ringurl" and "ringname". Each page's adapter wraps its inner
	 * list, so appending to that list extends what the adapter shows.
	 */
	ArrayList<ArrayList<Map<String, Object>>> ringLists = new ArrayList<ArrayList<Map<String, Object>>>();
	/**
	 * Per-page server page number. loadPage starts it at 1 and load-more raises it.
	 */
	private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
	/**
	 * One player shared by all rows; each new playback resets it.
	 */
	private MediaPlayer player = new MediaPlayer();
	private ArrayList<XListViewFooter> footers = new ArrayList<XListViewFooter>();
	private ArrayList<ListView> listViews = new ArrayList<ListView>();
	LoadingDialog loadingDialog;
	PopupWindow ringPopup;
	/**
	 * The popup buttons act on ringPath and ringName. The last tapped set button stores both, and
	 * a play tap also overwrites ringPath.
	 */
	String ringPath;
	String ringName;
	private RelativeLayout popLayout;
	/**
	 * Indices follow the attrs array built in onCreate: 0 is the tab text colour, 1 the selected
	 * tab background, 2 the list background. The array is recycled in onDestroy.
	 */
	private TypedArray styleAttrs;

	/**
	 * Handles only the delayed message from onCreate, which builds the pager.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initViewPager();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_ring);
		loadingDialog = new LoadingDialog(this);
		// The order of this array fixes the indices that styleAttrs is read with elsewhere.
		int[] attrs = { R.attr.tab_text_color, R.attr.tab_selected_bg, R.attr.main_bg };
		styleAttrs = obtainStyledAttributes(attrs);

		TextView title = (TextView) findViewById(R.id.banner_title);

		title.setText("铃声");
		menuScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);

		initTabs();
		handler.sendEmptyMessageDelayed(0, 200);

		View backLayout = findViewById(R.id.banner_back);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameRingActivity.this.finish();
			}
		});
	}

	/**
	 * Adds one TextView per tab name to the menu strip, and tab i switches the pager to page i.
	 * Only the first tab gets the selected background here; onPageSelected restyles the tabs
	 * later.
	 */
	private void initTabs() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		String[] tabNames = { "NPC", "场景" };
		for (int i = 0; i < tabNames.length; i++) {
			TextView view = new TextView(this);
			view.setText(tabNames[i]);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			view.setTextColor(styleAttrs.getColor(0, 0xffffffff));
			// Each tab is a quarter of the screen wide. The same width is the step onPageSelected
			// scrolls the strip by.
			LayoutParams layoutParams = new LayoutParams(getTabWidth(), LayoutParams.MATCH_PARENT, 1.0f);
			view.setLayoutParams(layoutParams);
			view.setGravity(Gravity.CENTER);
			tabViews.add(view);
			layout.addView(view);
			view.setOnClickListener(new TabClickListener(i));

			boolean isLoaded = false;
			if (i == 0) {
				view.setBackgroundDrawable(styleAttrs.getDrawable(1));
				isLoaded = true;
			}

			pageLoaded.add(isLoaded);
		}
	}

	/**
	 * Both pages inflate the same ring_list layout. Page 0 is loaded here directly, and initTabs
	 * has already marked it loaded, so onPageSelected never loads it a second time.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.game_around_vPager);

		LayoutInflater mInflater = getLayoutInflater();
		LayoutInflater inflater = LayoutInflater.from(this);
		View v0 = inflater.inflate(R.layout.ring_list, null);
		View v1 = inflater.inflate(R.layout.ring_list, null);
		pageViews.add(v0);
		pageViews.add(v1);

		viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(0);
		loadPage(0);
	}

	/**
	 * The width is in pixels, e.g. a 1080 px wide screen gives 1080 / 4 = 270.
	 */
	public int getTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth / 4;
	}

	public boolean isFirstPage() {
		return viewPager.getCurrentItem() == 0;
	}

	public boolean isSecondPage() {
		return viewPager.getCurrentItem() == 1;
	}

	/**
	 * Fills slot index of each per-page list by inserting at that position. This works because
	 * pages load in increasing order: page 0 at setup, then page 1 on first selection. Each call
	 * also rebuilds the shared ringPopup, and the set buttons show the most recent one.
	 */
	public void loadPage(int index) {
		pageNumbers.add(index, 1);

		ListView ringList = (ListView) pageViews.get(index).findViewById(R.id.ringList);
		listViews.add(index,ringList );


		// 添加列表加载更多项
		XListViewFooter footer = new XListViewFooter(this);
		footer.setBackgroundColor(styleAttrs.getColor(2, 0xffffffff));
		ringList.addFooterView(footer);
		footer.setOnClickListener(new LoadMoreClickListener());
		footers.add(index, footer);

		ArrayList<Map<String, Object>> ring = new ArrayList<Map<String, Object>>();
		ringLists.add(index, ring);

		// 获取数据
		new RingLoadTask().execute();
		View ringView = getLayoutInflater().inflate(R.layout.set_ring_popup, null);
		// A full-screen, focusable popup. Setting a background drawable together with
		// outside-touchable lets touches outside its content dismiss it.
		ringPopup = new PopupWindow(ringView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ringPopup.setFocusable(true);
		ringPopup.setBackgroundDrawable(new BitmapDrawable());
		ringPopup.setOutsideTouchable(true);
		Button btnTelRing = (Button) ringView.findViewById(R.id.set_ringtone);
		Button btnAlarm = (Button) ringView.findViewById(R.id.set_alarm);
		Button btnNotification = (Button) ringView.findViewById(R.id.set_notification);
		this.popLayout = (RelativeLayout) ringView.findViewById(R.id.pop_layout);

		btnTelRing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAsRingtone(ringPath, ringName);
				ringPopup.dismiss();
			}
		});
		btnAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAsAlarm(ringPath, ringName);
				ringPopup.dismiss();

			}
		});
		btnNotification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAsNotification(ringPath, ringName);
				ringPopup.dismiss();
			}
		});
		// The outer layout acts as a backdrop, so tapping it closes the popup without choosing
		// anything.
		popLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ringPopup.dismiss();
			}
		});

	}

	/**
	 * Binds ringLists.get(index) to a fresh adapter. The adapter's onItemBound records per
	 * position whether the ring file already exists locally, and only such rows show the set
	 * button.
	 */
	public void setRingAdapter(final int index) {

		MapListAdapter ringAdapter = new MapListAdapter(this, ringLists.get(index), R.layout.ring_item,
				new String[] { "ringname" }, new int[] { R.id.ring_name_text }) {
			public Map<Integer, Boolean> ringChecked = new HashMap<Integer, Boolean>();

			public void onItemBound(View view, final int position) {
				final Map<String, Object> map = ringLists.get(index).get(position);
				final ImageButton button = (ImageButton) view.findViewById(R.id.set_ring_btn);
				final ImageButton playBtn = (ImageButton) view.findViewById(R.id.play_btn);
				// The lookup key is the item's URL; the "" + concatenation turns a null URL into
				// the text "null" rather than passing null.
				if (ImagePathUtil.hasLocalFile("" + map.get("ringurl"), 1)) {
					ringChecked.put(position, true);
				} else {
					ringChecked.put(position, false);
				}

				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ringPath = ImagePathUtil.getLocalPath("" + map.get("ringurl"), 1);
						ringName = "" + map.get("ringname");
						// Drops the last extension, e.g. "bell.mp3" becomes "bell" and "a.b.mp3"
						// becomes "a.b"; a name without a dot is kept whole.
						int dotIndex = ringName.lastIndexOf(".");
						if (dotIndex >= 0) {
							ringName = ringName.substring(0, dotIndex);
						}
						// The popup is centred over the first view with id ringList that the
						// activity finds.
						ringPopup.showAtLocation((View) GameRingActivity.this.findViewById(R.id.ringList),
								Gravity.CENTER, 0, 0);
					}
				});
				if (ringChecked.get(position)) {
					button.setVisibility(View.VISIBLE);
				} else {
					button.setVisibility(View.INVISIBLE);
				}

				playBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The loading dialog is dismissed by PlaybackHandler, which dismisses it
						// after handling each message.
						loadingDialog.show();
						new Thread() {
							private PlaybackHandler handler = null;

							public void run() {
								Looper.prepare();
								// The handler is bound to the main looper, so playback and the
								// button change run on the UI thread, not on this worker thread.
								Looper looper = Looper.getMainLooper();
								handler = new PlaybackHandler(looper);
								ringPath = ImagePathUtil.getLocalPath("" + map.get("ringurl"), 1);
								String path = ringPath;
								handler.removeMessages(0);
								// Message 0 carries the path to play.
								Message msg1 = handler.obtainMessage(0, 1, 1, path);
								handler.sendMessage(msg1);

								String sdStatus = Environment.getExternalStorageState();
								// Message 2 carries the set button to reveal. It is sent only when
								// external storage is mounted and a path exists, and ringChecked
								// is also set true for this position.
								if (sdStatus.equals(Environment.MEDIA_MOUNTED) && ringPath != null) {
									handler.removeMessages(2);
									Message msg2 = handler.obtainMessage(2, 1, 1, button);
									handler.sendMessage(msg2);
									ringChecked.put(position, true);
								}
								Looper.myLooper().quit();
								Looper.loop();
							}

						}.start();
					}
				});
			}
		};

		// The adapter is set on the list view of the same page whose data it shows.
		listViews.get(index).setAdapter(ringAdapter);
	}

	/**
	 * Serves a fixed list of prebuilt page views. instantiateItem adds the view and returns it as
	 * its own key, so isViewFromObject compares identity, and destroyItem removes it so the same
	 * view can be added again later.
	 */
	private class ViewListPagerAdapter extends PagerAdapter {
		public List<View> views;

		public ViewListPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Only moves the pager; the tab highlight and lazy loading follow from onPageSelected.
	 */
	public class TabClickListener implements OnClickListener {
		private int position = 0;

		public TabClickListener(int i) {
			this.position = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		boolean pageChanging = false;

		@Override
		public void onPageSelected(int position) {
			// Scrolls the tab strip one tab width toward the new page, e.g. moving from page 0 to
			// page 1 on a 1080 px screen scrolls by +270 px.
			if (position > currentPage) {
				int tabWidth = getTabWidth();
				menuScroll.smoothScrollBy(tabWidth, 0);
			} else if (position < currentPage) {
				int tabWidth = getTabWidth();
				menuScroll.smoothScrollBy(-tabWidth, 0);
			}
			currentPage = position;
			for (int i = 0; i < tabViews.size(); i++) {
				if (position != i) {
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_unsel);
				} else {
					tabViews.get(i).setBackgroundDrawable(styleAttrs.getDrawable(1));
				}
			}

			// Lazy loading: each page's first list request happens on its first selection.
			boolean isLoaded = pageLoaded.get(position);
			if (!isLoaded) {
				loadPage(position);
				pageLoaded.set(position, true);
			}
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - " + state);
		}
	}

	/**
	 * Fetches one server page of rings for the page captured at construction, so a result lands in
	 * the page that was current when the task started. The no-argument form does the first load
	 * behind a dialog; the true form loads more behind the footer.
	 */
	private class RingLoadTask extends BaseAsyncTask<Void, Void, Void> {
		private RingModel masters;
		private boolean isMore = false;
		private int page = currentPage;

		public RingLoadTask() {
			super();
		}

		public RingLoadTask(boolean isMore) {
			this.isMore = isMore;
		}

		@Override
		protected void onPreExecute() {
			if (isMore == true) {
				// Load-more raises the page number before the request and puts the footer in state
				// 2. onPostExecute lowers it again if nothing comes back.
				pageNumbers.set(page, pageNumbers.get(page) + 1);
				footers.get(page).setState(2);
			} else {
				loadingDialog = new LoadingDialog(GameRingActivity.this);
				loadingDialog.show();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			String type = "";
			// Page 0 requests type "npc" and page 1 requests "place"; any other index would
			// request an empty type.
			if (page == 0) {
				type = "npc";
			} else if (page == 1) {
				type = "place";
			}
			masters = ApiClient.getRingList(type, pageNumbers.get(page) + "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null result means the request failed, so only the failure toast is shown.
			if (masters == null) {
				ToastUtil.show("铃声列表获取失败，请检查您的网络");
			} else {
				ArrayList<RingModel.RingMasterModel> datas = masters.getData();
				// E.g. the page number goes 3 → 4 in onPreExecute; an empty reply sets it back to
				// 3, so the next click asks for 4 again.
				if (isMore && datas != null && datas.size() == 0) {
					pageNumbers.set(page, pageNumbers.get(page) - 1);
					ToastUtil.show("已经到最后咯");
				} else if (datas != null && datas.size() > 0) {
					for (int i = 0; i < datas.size(); i++) {
						RingModel.RingMasterModel ringmodel = datas.get(i);
						// 装入列表数据
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ringurl", ringmodel.getPath_url());
						String ringname = ringmodel.getName();
						map.put("ringname", ringname);
						// Rows are appended to the page's list, which the page's adapter reads
						// from.
						ringLists.get(page).add(map);

						ListView ringList = listViews.get(page);

						// Only the first load binds an adapter. Load-more relies on the adapter
						// already set on this list, which wraps the same list object.
						if (!isMore) {
							setRingAdapter(page);
						}
					}

				} else {
					// Reached when data is null, or when a first load returns nothing.
					ToastUtil.show("铃声列表获取失败，请检查您的网络");
				}
			}

			// Load-more resets the footer to state 0; a first load closes its dialog.
			if (isMore) {
				footers.get(page).setState(0);
			} else {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

		}
	}

	/**
	 * Removes any MediaStore audio row that already has this file path, then inserts a new row
	 * flagged only as a ringtone and makes its URI the default ringtone. setAsNotification and
	 * setAsAlarm follow the same steps and differ only in the flag set and the RingtoneManager
	 * type.
	 */
	public void setAsRingtone(String path, String name) {
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// getContentUriForPath picks the internal or external audio table according to the file's
		// path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
		this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
				new String[] { sdfile.getAbsolutePath() });

		Uri newUri = this.getContentResolver().insert(uri, values);
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
		Toast.makeText(getApplicationContext(), "设置来电铃声成功！", 0).show();
	}

	/**
	 * Same steps as setAsRingtone, with only the notification flag set and TYPE_NOTIFICATION as
	 * the default type.
	 */
	public void setAsNotification(String path, String name) {
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
		this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
				new String[] { sdfile.getAbsolutePath() });

		// 插入新音乐信息
		Uri newUri = this.getContentResolver().insert(uri, values);
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
		Toast.makeText(getApplicationContext(), "设置通知铃声成功！", 0).show();
		System.out.println("setMyNOTIFICATION-----提示音");
	}

	/**
	 * Same steps as setAsRingtone, with only the alarm flag set and TYPE_ALARM as the default
	 * type.
	 */
	public void setAsAlarm(String path, String name) {
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// 生成音乐Uri
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
		this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
				new String[] { sdfile.getAbsolutePath() });

		Uri newUri = this.getContentResolver().insert(uri, values);
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
		Toast.makeText(getApplicationContext(), "设置闹钟铃声成功！", 0).show();
		System.out.println("setMyNOTIFICATION------闹铃音");
	}
	
	public void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

	public void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	/**
	 * Stops playback whenever the activity finishes, including from the banner back button.
	 */
	@Override
	public void finish() {
		player.stop();
		super.finish();
	}

	/**
	 * The player is released here, after finish has already stopped it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		player.release();
		// The pending pager setup would read styleAttrs after it is recycled.
		handler.removeMessages(0);
		styleAttrs.recycle();
	}

	/**
	 * Runs on the looper it is given, here the main looper. Message 0 resets the player and plays
	 * the given path, preparing it synchronously and showing a toast on any failure. Message 2
	 * reveals the given button. Every message ends by dismissing loadingDialog.
	 */
	class PlaybackHandler extends Handler {
		public PlaybackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String mPath = (String) msg.obj;
				try {
					player.reset();
					player.setDataSource(mPath);
					player.prepare();
					player.start();
				} catch (Exception e) {
					ToastUtil.show("铃声播放失败");
				}
			} else if (msg.what == 2) {
				ImageButton button = (ImageButton) msg.obj;
				button.setVisibility(View.VISIBLE);
			}
			loadingDialog.dismiss();
		}
	}

	/**
	 * Inflates a new row for every getView call, ignoring convertView. For each i it copies the
	 * item's value under fromKeys[i] into the view with id toIds[i], then calls the onItemBound
	 * hook, which subclasses override to attach listeners.
	 */
	class MapListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> items;
		private int layoutId;
		private String[] fromKeys;
		private int[] toIds;

		public MapListAdapter(Context context, List<Map<String, Object>> items, int layoutId, String[] from, int[] to) {
			this.inflater = LayoutInflater.from(context); // 创建一个视图容器
			this.items = items;
			this.layoutId = layoutId;
			this.fromKeys = from;
			this.toIds = to;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}
 
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(this.layoutId, null);

			for (int i = 0; i < fromKeys.length; i++) {
				View v = view.findViewById(toIds[i]);
				// An ImageView target expects an Integer drawable resource and a TextView target
				// expects a String. Any other view type is left unbound.
				if (v instanceof ImageView) {
					((ImageView) view.findViewById(toIds[i])).setBackgroundResource((Integer) items.get(position).get(
							fromKeys[i]));
				} else if (v instanceof TextView) {
					((TextView) view.findViewById(toIds[i])).setText((String) items.get(position).get(fromKeys[i]));
				}
			}

			onItemBound(view, position);

			return view;
		}

		public void onItemBound(View view, final int position) {
		}
	}

	/**
	 * Starts a load-more task, which targets the page that is current when the footer is clicked.
	 */
	public class LoadMoreClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			new RingLoadTask(true).execute();
		}
	}
}
