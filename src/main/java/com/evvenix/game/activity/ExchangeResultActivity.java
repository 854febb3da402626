/*
 * Shows the exchange entries that match a search passed in through the intent, as swipeable list
 * pages under a tab strip, and opens a detail popup when an entry is tapped. onCreate reads the
 * category, sub-category, rarity and equipment type extras, prepares the equipment database,
 * builds the tab titles, tabs and one XListView per tab, and loads page 0. Other pages are queried
 * lazily when the pager settles on them, tracked by pageLoaded flags that share indexes with
 * tabViews and pageViews. A tapped row fills the popup either from the exchange row itself or,
 * when the row carries an equipment id, from a raw lookup in a separate equipment SQLite file.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.database.data.ExchangeData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.util.AnzoTool;
import com.evvenix.util.LoadingDialog;
import com.evvenix.widget.XListView;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.evvenix.game.reminder.GlobalFunction;

public class ExchangeResultActivity extends BaseActivity {

	/**
	 * Search mode read from the CATA extra: 0 filters by equipment type and rarity, 1 by NPC text,
	 * 2 by exchange value and 3 by role; any other value leaves every page with an empty list.
	 */
	private int category = 0;
	/**
	 * Search text for modes 1 to 3; when the SUBCATA extra is absent it is null, and loadPage then
	 * attaches no adapter to any page.
	 */
	private String subCategory = "";
	/**
	 * Rarity prefix for mode 0; the query appends a wildcard, so a row matches when its rarity
	 * starts with this value.
	 */
	private String rarity;
	/**
	 * Equipment type for mode 0; it chooses both the tab set and the cat1 value that rows must
	 * equal.
	 */
	private String equipType;

	/**
	 * Created on first use by getDbHelper and closed in onDestroy.
	 */
	private DataDatabaseHelper dbHelper;
	private AssetDatabaseLoader database;
	/**
	 * Prefix joined with each row's pic value to form the image location for list rows and the
	 * popup header.
	 */
	private static final String picBaseUrl = "http://pic.gamesite.example/";

	/**
	 * Built once in initPopup and reused for every tapped row; showDetail refills its views each
	 * time.
	 */
	private PopupWindow detailPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The extras are read first because setupContent and loadPage branch on them.
		category = getIntent().getIntExtra("CATA", 0);
		subCategory = getIntent().getStringExtra("SUBCATA");
		rarity = getIntent().getStringExtra("EQUIP_RARITY");
		equipType = getIntent().getStringExtra("EQUIP_TYPE");

		loadDatabase();

		setContentView(R.layout.activity_helper_shop_result);

		setupContent();

		// The popup is built after the content view; until it exists, showDetail returns without
		// doing anything.
		initPopup();
	}

	private void setupContent() {

		((TextView) findViewById(R.id.banner_title)).setText("兑换查询结果");

		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// Only mode 0 can get several tabs, one per entry of the matching sub-category array, e.g.
		// three tabs for the accessory type; every other case adds a single empty title, which
		// later hides the tab strip.
		if (category == 0) {

			if (equipType.equals("防具")) {

				for (int i = 0; i < defenseSubCategories.length; i++) {
					tabTitles.add(defenseSubCategories[i]);
				}
			} else if (equipType.equals("首饰")) {

				for (int i = 0; i < accessorySubCategories.length; i++) {
					tabTitles.add(accessorySubCategories[i]);
				}
			} else if (equipType.equals("特殊装备")) {

				for (int i = 0; i < specialSubCategories.length; i++) {
					tabTitles.add(specialSubCategories[i]);
				}
			}else{
				
				tabTitles.add("");
			}
		}else{
			
			tabTitles.add("");
		}

		// Tabs are built before the pager because buildTabMenu resets the per-page load flags that
		// the pager's listener reads.
		buildTabMenu();
		setupPager();
	}

	private void buildTabMenu() {

		// Clearing keeps the tab views, load flags and counters index-aligned with tabTitles when
		// this is rebuilt.
		tabViews.clear();
		pageLoaded.clear();
		pageCounts.clear();

		menuScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		menuScroll.setVisibility(View.VISIBLE);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		linearLayout.removeAllViews();

		for (int i = 0; i < tabTitles.size(); i++) {

			boolean loaded = false;
			Integer count = new Integer(1);

			TextView tab = new TextView(this);
			tab.setText(tabTitles.get(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tab.setTextColor(Color.rgb(255, 255, 255));
			// Each tab is a quarter of the screen width, the same step the strip scrolls by in
			// onPageSelected.
			tab.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(), -1, 1));
			tab.setGravity(Gravity.CENTER);

			tabViews.add(tab);
			linearLayout.addView(tab);
			tab.setOnClickListener(new TabClickListener(i));

			// The first tab starts highlighted and its page is flagged as loaded because
			// setupPager loads page 0 directly.
			if (i == 0) {

				tab.setBackgroundResource(R.drawable.button_tag_sel);
				loaded = true;
			}

			pageLoaded.add(loaded);
			pageCounts.add(count);
		}

		// With one tab there is nothing to switch between, so the strip is hidden.
		if (tabTitles.size() <= 1) {

			menuScroll.setVisibility(View.GONE);
		}
	}

	private void setupPager() {

		pager = (ViewPager) findViewById(R.id.vPager);
		pageViews.clear();

		// One list per title, at the same index as its tab.
		for (int i = 0; i < tabTitles.size(); i++) {

			XListView pageView = new XListView(this);

			pageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			pageView.setCacheColorHint(0);

			pageViews.add(pageView);
		}

		pager.setAdapter(new PageViewAdapter(pageViews));
		pager.setOnPageChangeListener(new PageChangeListener());
		pager.setCurrentItem(0);

		// Page 0 is loaded here because onPageScrollStateChanged never loads page 0.
		loadPage(0);
	}

	/**
	 * Fills the list at index page with a fresh query and a new adapter; pull-to-load and
	 * pull-to-refresh are turned off since each query returns all matches at once.
	 */
	private void loadPage(final int page) {

		XListView listView = (XListView) pageViews.get(page);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		// Starts empty so a failed query leaves the adapter with an empty list rather than the
		// previous page's rows.
		results = new ArrayList<ExchangeData>();

		if (subCategory != null) {

			if (category == 3) {

				try {
					// Matches rows whose role equals 0 or contains the search text.
					results = getDbHelper().getExchangeDao().queryBuilder().where().eq("role", "0").or()
							.like("role", "%" + subCategory + "%").query();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (category == 2) {

				try {
					results = getDbHelper().getExchangeDao().queryBuilder().where().eq("exchange", subCategory).query();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (category == 1) {

				try {
					// Substring match of the search text on the npc column.
					results = getDbHelper().getExchangeDao().queryBuilder().where().like("npc", "%" + subCategory + "%")
							.query();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (category == 0) {

				try {

					// The cat2 value is chosen by currentPage, not by the page argument; when a
					// swipe settles, onPageSelected has already stored the new index. Example:
					// with the accessory type and currentPage 1, rows must have cat2 equal to
					// accessorySubCategories[1].
					Dao<ExchangeData, Integer> dao = getDbHelper().getExchangeDao();
					String subSubCat = "";

					if (equipType.equals("防具")
							&& currentPage < defenseSubCategories.length) {

						subSubCat = defenseSubCategories[currentPage];
					} else if (equipType.equals("首饰")
							&& currentPage < accessorySubCategories.length) {

						subSubCat = accessorySubCategories[currentPage];
					} else if (equipType.equals("特殊装备")
							&& currentPage < specialSubCategories.length) {

						subSubCat = specialSubCategories[currentPage];
					}

					// The value stays the initial literal when equipType is none of the three
					// listed types or currentPage lies past its array, and then only cat1 and
					// rarity filter the rows.
					if (subSubCat == "") {
						results = dao.queryBuilder().where().eq("cat1", equipType).and().like("rarity", rarity + "%")
								.query();
					} else {
						results = dao.queryBuilder().where().eq("cat1", equipType).and().eq("cat2", subSubCat).and()
								.like("rarity", rarity + "%").query();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The adapter is also the click listener, so clicks index the same list it displays.
			ExchangeAdapter adapter = new ExchangeAdapter(listView, results);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
		}
	}

	/**
	 * Serves one page's query results to its XListView and opens the detail popup for a tapped
	 * row.
	 */
	private class ExchangeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private List<ExchangeData> items;
		private ViewGroup container;

		public Object getItem(int position) {

			return getItemData(position);
		}

		public ExchangeAdapter(ViewGroup container, List<ExchangeData> items) {

			this.items = items;
			this.container = container;
		}

		public int getCount() {

			return items.size();
		}

		public ExchangeData getItemData(int position) {

			return items.get(position);
		}

		/**
		 * Row ids are not used here; every row reports 0.
		 */
		public long getItemId(int position) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated once and reused; the holder kept in the tag saves repeated view
			// lookups.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(ExchangeResultActivity.this).inflate(R.layout.pet_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.list_img);
				holder.name = (TextView) convertView.findViewById(R.id.list_name);
				holder.property1 = (TextView) convertView.findViewById(R.id.list_property);
				holder.property2 = (TextView) convertView.findViewById(R.id.list_property2);
				holder.property3 = (TextView) convertView.findViewById(R.id.list_property3);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			ExchangeData item = getItemData(position);

			holder.name.setText(item.getName());
			// The summary joins rarity, the NPC text with each # shown as a space, the exchange
			// value and the count, separated by spaces.
			holder.property1.setText(item.getRarity() + " " + item.getNpc().replace("#", " ") + " "
					+ item.getExchange() + " " + item.getNum());

			String picUrl = picBaseUrl + item.getPic();
			holder.icon.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(picUrl, holder.icon, ImageConfig.displayOptions);

			return convertView;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The click position is one above the item index, so position 1 opens items[0];
			// positions that fall outside the list, such as 0, are ignored.
			int p = position - 1;
			if (p >= 0 && p < items.size()) {

				ExchangeData item = getItemData(p);
				showDetail(item, p);
			}
		}
	}

	/**
	 * Cached child views of one pet_item row; property2 and property3 are looked up but getView
	 * does not fill them.
	 */
	private class ViewHolder {

		ImageView icon;
		TextView name;
		TextView property1;
		TextView property2;
		TextView property3;
	}

	/**
	 * Fills the shared popup for one entry and shows it centred over the window. It returns early
	 * while the popup is missing or already showing, and also when an equipment lookup finds no
	 * data, so nothing is shown then.
	 */
	private void showDetail(ExchangeData item, int position) {

		if (detailPopup == null || detailPopup.isShowing() || item == null) {
			return;
		}

		System.out.println("item" + item.toString());

		View popupContentView = detailPopup.getContentView();

		// get views
		TextView name = (TextView) popupContentView.findViewById(R.id.name);
		TextView catalog = (TextView) popupContentView.findViewById(R.id.catalog);
		TextView level = (TextView) popupContentView.findViewById(R.id.level);
		TextView profession = (TextView) popupContentView.findViewById(R.id.profession);
		TextView addProper = (TextView) popupContentView.findViewById(R.id.addproper);
		TextView quality = (TextView) popupContentView.findViewById(R.id.quality);
		TextView weight = (TextView) popupContentView.findViewById(R.id.weight);
		TextView lasting = (TextView) popupContentView.findViewById(R.id.lasting);
		TextView price = (TextView) popupContentView.findViewById(R.id.price);
		TextView proper = (TextView) popupContentView.findViewById(R.id.proper);
		TextView direction = (TextView) popupContentView.findViewById(R.id.direction);
		TextView addText = (TextView) popupContentView.findViewById(R.id.addtext);
		TextView equipSet = (TextView) popupContentView.findViewById(R.id.equipset);
		TextView from = (TextView) popupContentView.findViewById(R.id.from);

		// The popup view is reused, so it is scrolled back to the top for each entry.
		ScrollView scrollView = (ScrollView) popupContentView.findViewById(R.id.popup_scrollview);
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}

		// Rows without an equipment id are shown as plain items: equipment-only sections are
		// hidden and the text comes from the exchange row.
		if (TextUtils.isEmpty(item.getEquipid())) {

			int color = GlobalFunction.getEquipColor(item.getRarity());

			name.setText(item.getName());
			name.setTextColor(color);
			catalog.setText("道具");
			popupContentView.findViewById(R.id.level_ll).setVisibility(View.GONE);
			profession.setText("所有职业");
			popupContentView.findViewById(R.id.addproper_ll).setVisibility(View.GONE);

			quality.setText(item.getRarity());

			popupContentView.findViewById(R.id.weight_ll).setVisibility(View.GONE);
			// An empty value hides both the section title and its text.
			setSectionText(popupContentView.findViewById(R.id.lasting_group), lasting, "");

			popupContentView.findViewById(R.id.price_ll).setVisibility(View.GONE);
			setSectionText(popupContentView.findViewById(R.id.from_title), from, "");

			popupContentView.findViewById(R.id.proper_title).setVisibility(View.GONE);
			proper.setVisibility(View.GONE);

			setSectionText(popupContentView.findViewById(R.id.direction_title), direction, item.getDesc());

			setSectionText(popupContentView.findViewById(R.id.addtext_title), addText, "");
			setSectionText(popupContentView.findViewById(R.id.equipset_title), equipSet, "");
		} else {

			// Equipment rows use the separate equipment database; each section an earlier plain
			// item may have hidden is made visible again below.
			Map<String, String> data = queryEquipment(item.getEquipid());
			if (data == null || data.size() == 0) {
				return;
			}

			int color = GlobalFunction.getEquipColor(data.get("quality"));
			name.setText(data.get("name"));
			name.setTextColor(color);
			catalog.setText(data.get("catalog") + "-" + data.get("catchild"));
			popupContentView.findViewById(R.id.level_ll).setVisibility(View.VISIBLE);
			popupContentView.findViewById(R.id.addproper_ll).setVisibility(View.VISIBLE);
			popupContentView.findViewById(R.id.weight_ll).setVisibility(View.VISIBLE);
			popupContentView.findViewById(R.id.price_ll).setVisibility(View.VISIBLE);
			popupContentView.findViewById(R.id.proper_title).setVisibility(View.VISIBLE);
			proper.setVisibility(View.VISIBLE);
			level.setText(data.get("level"));
			profession.setText(data.get("profession"));
			addProper.setText(data.get("addproper"));
			quality.setText(data.get("quality"));
			weight.setText(data.get("weight"));
			setSectionText(popupContentView.findViewById(R.id.lasting_group), lasting, data.get("lasting"));
			price.setText(data.get("price"));
			setSectionText(popupContentView.findViewById(R.id.from_title), from, data.get("from"));

			// Missing text columns become empty strings because convertBreaks calls replaceAll on
			// its argument.
			if (data.get("proper") == null) {
				data.put("proper", "");
			}
			if (data.get("direction") == null) {
				data.put("direction", "");
			}
			if (data.get("addtext") == null) {
				data.put("addtext", "");
			}
			if (data.get("equip_set") == null) {
				data.put("equip_set", "");
			}

			proper.setText(convertBreaks(data.get("proper")));
			setSectionText(popupContentView.findViewById(R.id.direction_title), direction,
					convertBreaks(data.get("direction")));
			setSectionText(popupContentView.findViewById(R.id.addtext_title), addText,
					convertBreaks(data.get("addtext")));
			setSectionText(popupContentView.findViewById(R.id.equipset_title), equipSet,
					convertBreaks(data.get("equip_set")));
		}

		ImageView header = (ImageView) popupContentView.findViewById(R.id.header_pic);
		if (item != null) {

			String picUrl = picBaseUrl + item.getPic();
			header.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(picUrl, header, ImageConfig.displayOptions);
		}

		TextView exchange = (TextView) popupContentView.findViewById(R.id.exchange);
		// NPC text on the first line, then the exchange value and count.
		exchange.setText(item.getNpc() + "\n" + item.getExchange() + " " + item.getNum());

		detailPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Hides a title view and its text view together for a null or empty value; otherwise shows
	 * both and sets the text.
	 */
	private void setSectionText(View section, TextView textView, String value) {

		if (value == null || value.equals("")) {

			section.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		} else {

			section.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);

			textView.setText(value);
		}
	}

	/**
	 * Turns the tags <br>, <br/> and <br /> into CRLF breaks, e.g. a<br/>b becomes a, CR, LF, b;
	 * str must not be null.
	 */
	private String convertBreaks(String str) {

		return str.replaceAll("<br\\s*/?>", "\r\n");
	}

	/**
	 * Shows or hides the text view's parent instead of a separate title view; when replace is true
	 * only the exact form <br/> becomes a newline.
	 */
	public void setTextOrHide(TextView textView, String value, boolean replace) {

		if (textView != null && textView.getParent() != null) {

			if (value == null || value.equals("")) {
				((View) textView.getParent()).setVisibility(View.GONE);
			} else {
				((View) textView.getParent()).setVisibility(View.VISIBLE);

				if (replace) {
					textView.setText(value.replace("<br/>", "\n"));
				} else {
					textView.setText(value);
				}
			}
		}
	}

	/**
	 * Sizes the popup to 80% of the screen width and 70% of its height, e.g. 864 by 1344 pixels on
	 * a 1080 by 1920 display; the last constructor argument makes it focusable.
	 */
	private void initPopup() {

		View popupContentView = LayoutInflater.from(this).inflate(R.layout.exchange_popup, null);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		detailPopup = new PopupWindow(popupContentView, (int) (width * 0.8), (int) (height * 0.7), true);
		detailPopup.setBackgroundDrawable(new BitmapDrawable());

		// Tapping the outer frame or the content area both close the popup.
		popupContentView.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (detailPopup != null) {
					detailPopup.dismiss();
				}
			}
		});

		popupContentView.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (detailPopup != null) {
					detailPopup.dismiss();
				}
			}
		});

	}

	/**
	 * A quarter of the screen width in pixels, e.g. 270 on a 1080-pixel-wide screen; used for tab
	 * widths and as the strip's scroll step.
	 */
	public int getTabWidth() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		return width / 4;
	}

	/**
	 * Only moves the pager; PageChangeListener then updates the highlight and loads the page.
	 */
	private class TabClickListener implements View.OnClickListener {

		private int position = 0;

		public TabClickListener(int pos) {

			position = pos;
		}

		@Override
		public void onClick(View v) {

			pager.setCurrentItem(position);
		}
	}

	/**
	 * Keeps the tab strip in step with the pager and loads pages lazily.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {

			// The strip scrolls one tab width in the swipe direction however many pages were
			// skipped, so tapping tab 3 from tab 0 still scrolls by one tab.
			if (position > currentPage) {

				final int width = getTabWidth();
				menuScroll.smoothScrollBy(width, 0);
			} else if (position < currentPage) {

				final int width = getTabWidth();
				menuScroll.smoothScrollBy(-width, 0);
			}

			// currentPage is stored here before the idle state arrives, because the load in
			// onPageScrollStateChanged and loadPage both read it.
			currentPage = position;
			for (int i = 0; i < tabViews.size(); i++) {

				if (position != i) {
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_unsel);
				} else {
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_sel);
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {
			Log.d("HelperShopResultActivity", "onPageScrollStateChanged " + arg0);

			// Other pages are loaded once when the pager comes to rest and then flagged so later
			// visits reuse their list.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {

				if (currentPage != 0) {

					if (pageLoaded.get(currentPage) == false) {
						loadPage(currentPage);
						pageLoaded.set(currentPage, true);
					}
				}
			}

			// While settling, a loading dialog appears if the page right of currentPage is not
			// loaded yet; the idle state dismisses it. With three pages, the bounds check admits
			// currentPage 0 and 1.
			if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {

				if (lazyLoader == null) {
					lazyLoader = new LoadingDialog(ExchangeResultActivity.this);
				}

				if (currentPage >= -1 && currentPage <= pageLoaded.size() - 2) {

					if (pageLoaded.get(currentPage + 1) == false) {

						lazyLoader.show();
					}
				}
			} else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {

				if (lazyLoader != null) {
					lazyLoader.dismiss();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes an open popup first and finishes the activity only when no popup is showing;
		// repeats of a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (detailPopup.isShowing()) {
				detailPopup.dismiss();
			} else {
				finish();
			}
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	/**
	 * Rows of the most recent query; loadPage replaces it on each call.
	 */
	private List<ExchangeData> results;

	/**
	 * Loads the main data database, then runs the equipment asset loader without deleting anything
	 * since the path is null.
	 */
	private void loadDatabase() {

		database = DataDatabaseHelper.loadDB();
		resetDatabase(null);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Dropping the closed helper lets a later getDbHelper call create a new one.
		if (dbHelper != null) {

			dbHelper.close();
			dbHelper = null;
		}
	}

	private DataDatabaseHelper getDbHelper() {

		if (dbHelper == null) {
			dbHelper = DataDatabaseHelper.getHelper(this);
		}
		return dbHelper;
	}

	/**
	 * Reads one equipment row by id from a raw SQLite file, using the primary directory and
	 * falling back when that file does not exist. Returns an empty map when no row is found or an
	 * error occurs, which showDetail treats as nothing to show.
	 */
	private Map<String, String> queryEquipment(String id) {

		Map<String, String> map = new HashMap<String, String>();
		String dbFilePath = AssetDatabaseLoader.primaryDir + "equipment.db";

		if (!new File(dbFilePath).exists()) {

			dbFilePath = AssetDatabaseLoader.fallbackDir + "equipment.db";
		}

		try {

			android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
					dbFilePath, null);

			Cursor cur = db.rawQuery("Select * from equipment where id = ? ", new String[] { id });

			// When the first query finds no row it is run once more with the same id; a second
			// miss leaves cur null and the map empty.
			if (cur == null || !cur.moveToFirst()) {

				if (cur != null) {
					cur.close();
				}
				cur = db.rawQuery("Select * from equipment where id = ? ", new String[] { id });
				if (!cur.moveToFirst()) {
					cur.close();
					cur = null;
				}
			}

			if (cur != null) {

				String catalog = cur.getString(cur.getColumnIndex("cat1"));
				// cat1, rarity and fixed_property pass through AnzoTool.decodeString;
				// fixed_property is then parsed with BaseDBTask.parseJsonObject into a string.
				catalog = AnzoTool.decodeString(this, catalog);

				String catchild = cur.getString(cur.getColumnIndex("cat2"));
				String roles = EquipmentListActivity.normalizeText(cur.getString(cur
						.getColumnIndex("roles")));
				String level = cur.getString(cur.getColumnIndex("level"));
				String addproper = cur.getString(cur.getColumnIndex("add_type"));
				String quality = cur.getString(cur.getColumnIndex("rarity"));
				quality = AnzoTool.decodeString(this, quality);

				String weight = cur.getString(cur.getColumnIndex("weight"));
				String lasting = cur.getString(cur.getColumnIndex("durability"));
				String price = cur.getString(cur.getColumnIndex("price"));
				String proper = cur.getString(cur.getColumnIndex("fixed_property"));
				String direction = cur.getString(cur.getColumnIndex("memo"));
				String addText = cur.getString(cur.getColumnIndex("add_text"));
				String name = cur.getString(cur.getColumnIndex("name"));
				String pic = cur.getString(cur.getColumnIndex("pic"));
				String from = cur.getString(cur.getColumnIndex("from"));

				proper = AnzoTool.decodeString(this, proper);
				proper = (String) BaseDBTask.parseJsonObject(proper, String.class);
				String set = cur.getString(cur.getColumnIndex("equip_set"));

				String equipid = cur.getString(cur.getColumnIndex("id"));
				String cat3 = cur.getString(cur.getColumnIndex("cat3"));
				// The raw roles column is kept beside the normalized profession text.
				String rolesRow = cur.getString(cur.getColumnIndex("roles"));

				map.put("catalog", catalog);
				map.put("from", from);
				map.put("catchild", catchild);
				map.put("profession", roles);
				map.put("level", level);
				map.put("addproper", addproper);
				map.put("quality", quality);
				map.put("weight", weight);
				map.put("lasting", lasting);
				map.put("price", price);
				map.put("proper", proper);
				map.put("direction", direction);
				map.put("addtext", addText);
				map.put("name", name);
				map.put("pic", pic);
				map.put("equip_set", set);

				map.put("id", equipid);
				map.put("cat3", cat3);
				map.put("roles", rolesRow);

				cur.close();
			}

			db.close();

		} catch (SQLiteException e) {

			e.printStackTrace();
			resetDatabase(dbFilePath);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return map;
	}

	private LoadingDialog lazyLoader;
	private HorizontalScrollView menuScroll;
	private ViewPager pager;
	private List<View> pageViews = new ArrayList<View>();
	private ArrayList<Integer> pageCounts = new ArrayList<Integer>();
	/**
	 * One flag per page, set once that page's query has run.
	 */
	private ArrayList<Boolean> pageLoaded = new ArrayList<Boolean>();
	/**
	 * Index of the selected page; set in onPageSelected and read by the lazy loading and by mode-0
	 * queries.
	 */
	private int currentPage = 0;
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	private List<String> tabTitles = new ArrayList<String>();

	/**
	 * These arrays give both the mode-0 tab titles and the cat2 values queried, index-aligned with
	 * the pages.
	 */
	public static final String defenseSubCategories[] = { "布甲", "皮甲", "重甲", "轻甲", "板甲" };
	public static final String accessorySubCategories[] = { "戒指", "手镯", "项链" };
	public static final String specialSubCategories[] = { "辅助装备", "魔法石" };

	/**
	 * Deletes the file at filePath when one is given, then runs AssetDatabaseLoader for
	 * equipment.db from the equipment/db/ asset folder; any exception is logged and not rethrown.
	 */
	private void resetDatabase(final String filePath) {

		try {

			if (!TextUtils.isEmpty(filePath)) {
				new File(filePath).delete();
			}

			new AssetDatabaseLoader(this, "equipment.db", "equipment/db/", 11).load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
