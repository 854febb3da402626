/*
 * Lists shop items of one category and subcategory, read from a local shop database through
 * ORMLite DAOs, as swipeable list pages under a row of tabs. onCreate reads the category strings
 * from the intent. initContent picks the tab names, and buildTabs and buildPages create one tab
 * view and one list page for each name; a page queries its items only the first time it is shown.
 * Tapping a row goes through showDetail to a per-category method that fills and opens one shared
 * popup. The database helper is opened lazily by getShopDbHelper and closed in onDestroy.
 */
package com.evvenix.game.activity;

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

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.database.data.ShopDressData;
import com.evvenix.database.data.ShopGiftData;
import com.evvenix.database.data.ShopPetData;
import com.evvenix.database.data.ShopPropData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.database.helper.ShopDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.util.LoadingDialog;
import com.evvenix.widget.XListView;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HelperShopResultActivity extends BaseActivity {

	/**
	 * Prefix joined with each record's pic value to build the image URL, both for list rows and
	 * for the detail popup.
	 */
	private static final String PIC_BASE_URL = "http://pic.shopguide.example/dnf/shop/";
	/**
	 * Tab labels and also query values for dress items: tab i filters the "type" column by element
	 * i, so the order here fixes the tab order.
	 */
	public static final String[] ALL_TYPES = { "武器", "上衣", "下装", "头部", "帽子", "脸部", "胸部", "腰部", "鞋", "皮肤" };
	/**
	 * The same values as ALL_TYPES minus its first entry, used when the subcategory is "守护者"; tab
	 * 0 then queries DRESS_TYPES[0] instead of ALL_TYPES[0].
	 */
	public static final String[] DRESS_TYPES = { "上衣", "下装", "头部", "帽子", "脸部", "胸部", "腰部", "鞋", "皮肤" };
	
	private ViewPager viewPager;
	private HorizontalScrollView tabScroll;
	private AssetDatabaseLoader dataDatabase;
	private ShopDatabaseHelper shopDbHelper;
	private PopupWindow popupWindow;
	/**
	 * Set from the intent extras; either may be null when the extra is missing, which loadItems
	 * and showDetail check before use.
	 */
	private String cata = "";
	private String subcata = "";
	// viewPager
	private List<View> listViews = new ArrayList<View>();
	/**
	 * Indexed by tab position, like loadedFlags, tabViews, tabNames and listViews; after buildTabs
	 * and buildPages all of them have one entry per tab name.
	 */
	private ArrayList<Integer> tabIds = new ArrayList<Integer>();
	/**
	 * Whether page i already has its adapter. Entry 0 starts true because buildPages loads page 0
	 * at once; the others turn true when PageChangeListener loads them.
	 */
	private ArrayList<Boolean> loadedFlags = new ArrayList<Boolean>();

	/**
	 * 当前所在的编号
	 */
	private int currentTab = 0;
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Created on the first settling swipe and reused; shown while the page being swiped to is not
	 * loaded yet, and dismissed when scrolling stops.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Decides how many tabs and pages exist; filled only by initContent.
	 */
	private List<String> tabNames = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cata = getIntent().getStringExtra("CATA");
		subcata = getIntent().getStringExtra("SUBCATA");
		// Opens the data database before the layout is set.
		loadDataDatabase();
		setContentView(R.layout.activity_helper_shop_result);

		// Tabs and pages look up views in the layout, so this must follow setContentView. The
		// popup is built afterwards and is used only once a row is tapped.
		initContent();
		createPopup();
	}

	private void initContent() {
		TextView title = (TextView) findViewById(R.id.banner_title);
		title.setText("商城物品查询结果");
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		// Only the dress category gets several tabs. Every other category gets one tab with an
		// empty label, so a single page lists the whole subcategory.
		if (HelperShopActivity.CATA_NAMES[1].equals(cata)) {
			if ("守护者".equals(subcata)) {
				for (int i = 0; i < DRESS_TYPES.length; i++) {
					tabNames.add(DRESS_TYPES[i]);
				}
			} else {
				for (int i = 0; i < ALL_TYPES.length; i++) {
					tabNames.add(ALL_TYPES[i]);
				}
			}
		} else {
			tabNames.add("");
		}
		
		// buildTabs must run before buildPages so that loadedFlags matches the pages that
		// buildPages creates from the same tabNames.
		buildTabs();
		buildPages();
	}
	
	private void buildTabs() {
		// The lists and the tab container are cleared first, so a repeated call does not leave
		// stale entries.
		tabViews.clear();
		loadedFlags.clear();
		tabIds.clear();
		this.tabScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		this.tabScroll.setVisibility(View.VISIBLE);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		titleLayout.removeAllViews();

		for (int i = 0; i < tabNames.size(); i++) {
			// flag is reset on every pass, so only tab 0 starts with the selected background and
			// is marked loaded.
			boolean flag = false;
			TextView tv = new TextView(this);

			String item = tabNames.get(i);
			tv.setText(item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(Color.rgb(255, 255, 255));
			// Each tab is a quarter of the screen wide; with more than four tabs the strip
			// overflows and scrolls horizontally.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(menuItemWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			tv.setLayoutParams(layoutParams);
			tv.setGravity(Gravity.CENTER);
			tabViews.add(tv);
			titleLayout.addView(tv);

			tv.setOnClickListener(new TabClickListener(i));
			
			// 判断状态
			if (!flag && i == 0) {
				tv.setBackgroundResource(R.drawable.button_tag_sel);
				flag = true;
			}
			Integer cateID = new Integer(1);
			loadedFlags.add(flag);
			tabIds.add(cateID);
		}
		
		// A single tab (every non-dress category) needs no strip, so it is hidden.
		if (tabNames.size() <= 1) {
			tabScroll.setVisibility(View.GONE);
		}
	}
	
	private void buildPages() {
		this.viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews.clear();
		
		// One list page per tab name, so page i and tab i always refer to the same type.
		for (int i = 0; i < tabNames.size(); i++) {
			XListView listView = new XListView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			listView.setLayoutParams(lp);
			// 0 is a fully transparent colour hint for the list's scroll cache.
			listView.setCacheColorHint(0);
			listViews.add(listView);
		}
		PageViewAdapter pAdapter = new PageViewAdapter(listViews);

		this.viewPager.setAdapter(pAdapter);
		this.viewPager.setOnPageChangeListener(new PageChangeListener());
		// Page 0 is loaded here because the page listener loads only tabs other than 0.
		this.viewPager.setCurrentItem(0);

		loadItems(0);
	}
	
	private void loadItems(int index) {
		XListView listView = (XListView) listViews.get(index);

		// Both pull gestures are disabled; each page shows its whole result at once.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		ArrayList<ItemData> list = new ArrayList<ItemData>();

		// With a missing category the page is left with no adapter and stays empty.
		if (cata == null || subcata == null)
			return;
		// 礼包
		if (cata.equals(HelperShopActivity.CATA_NAMES[3])) {
			try {
				List<ShopGiftData> datas = getShopDbHelper().getShopGiftDao().queryBuilder().where().eq("cata", subcata).query();
				for (ShopGiftData data : datas) {
					// The description is always passed as "", so the third text row of each list
					// item is blank.
					list.add(new ItemData(data.getName(), data.getPrice(), data.getLevel(), "", data.getPic()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 宠物
		else if (cata.equals(HelperShopActivity.CATA_NAMES[2])) {
			try {
				List<ShopPetData> datas = getShopDbHelper().getShopPetDao().queryBuilder().where().eq("cata", subcata).query();
				for (ShopPetData data : datas) {
					list.add(new ItemData(data.getName(), data.getPrice(), data.getLevel(), "", data.getPic()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 道具
		else if (cata.equals(HelperShopActivity.CATA_NAMES[0])) {
			try {
				List<ShopPropData> datas = getShopDbHelper().getShopPropDao().queryBuilder().where().eq("cata", subcata).query();
				for (ShopPropData data : datas) {
					list.add(new ItemData(data.getName(), data.getPrice(), data.getLevel(), "", data.getPic()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 时装
		else if (cata.equals(HelperShopActivity.CATA_NAMES[1])) {
			try {
				Dao<ShopDressData, Integer> shopDressDao = getShopDbHelper().getShopDressDao();
				List<ShopDressData> datas = null;
				// The array chosen here must match the one initContent used for the tab names, or
				// tab i would query a different type than its label shows.
				if (subcata.equals("守护者")) {
					datas = shopDressDao.queryBuilder().where().eq("cata", subcata).and().eq("type", DRESS_TYPES[index]).query();
				} else {
					datas = shopDressDao.queryBuilder().where().eq("cata", subcata).and().eq("type", ALL_TYPES[index]).query();
				}
				
				for (ShopDressData data : datas) {
					list.add(new ItemData(data.getName(), data.getPrice(), data.getLevel(), "", data.getPic()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The adapter also serves as the click listener, so a click resolves against the same list
		// it draws.
		ItemAdapter adapter = new ItemAdapter(listView, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}
	
	/**
	 * Screen width in pixels divided by 4 with integer division, e.g. 1080 → 270. The same value
	 * sets each tab's width and the strip's scroll step in onPageSelected.
	 */
	public int menuItemWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels / 4;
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
	
	private void loadDataDatabase() {
		dataDatabase = DataDatabaseHelper.loadDB();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field after close means a later getShopDbHelper call opens a fresh helper
		// instead of using the closed one.
		if (shopDbHelper != null) {
			shopDbHelper.close();
			shopDbHelper = null;
		}
	}
	
	/**
	 * Opens the shop database only on first use, at the path AssetDatabaseLoader gives for
	 * "shop.db", and then reuses it.
	 */
	private ShopDatabaseHelper getShopDbHelper() {
		if (shopDbHelper == null) {
			shopDbHelper = ShopDatabaseHelper.getHelper(this, AssetDatabaseLoader.getDatabasePath("shop.db"));
		}
		return shopDbHelper;
	}
	
	private void createPopup() {
		View popupLayout = LayoutInflater.from(this).inflate(R.layout.helper_shop_popup, null);
		WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = m.getDefaultDisplay().getWidth();
		int height = m.getDefaultDisplay().getHeight();
		// The popup takes 80% of the screen width and 60% of its height, e.g. 1080×1920 →
		// 864×1152. The true argument makes it focusable.
		popupWindow = new PopupWindow(popupLayout, (int) (width * 0.8), (int) (height * 0.6), true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Tapping either the outer area or the content closes the popup.
		View view = popupLayout.findViewById(R.id.popup_window);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
			
		});
		
		view = popupLayout.findViewById(R.id.popup_content);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
			
		});
	}
	
	/**
	 * cata never changes while the activity lives, so every tap in one instance reaches the same
	 * show method. A null pic shows nothing.
	 */
	public void showDetail(String name, String pic) {
		if (cata == null || pic == null)
			return;
		if (cata.equals(HelperShopActivity.CATA_NAMES[3])) {
			showGiftDetail(name, pic);
		} else if (cata.equals(HelperShopActivity.CATA_NAMES[2])) {
			showPetDetail(name, pic);
		} else if (cata.equals(HelperShopActivity.CATA_NAMES[1])) {
			showDressDetail(name, pic);
		} else if (cata.equals(HelperShopActivity.CATA_NAMES[0])) {
			showPropDetail(name, pic);
		}
	}
	
	// 道具显示详细
	private void showPropDetail(String name, String pic) {
		// Returns early while the popup is already open, so a second tap does not refill it or
		// show it again.
		if (popupWindow == null || popupWindow.isShowing())
			return;
		// The popup layout is shared. Each show method sets every row it knows and passes "" to
		// hide the rows its category lacks.
		View popupLayout = popupWindow.getContentView();
		// 图片
		ImageView image = (ImageView) popupLayout.findViewById(R.id.header_pic);
		// 名称
		TextView nameView = (TextView) popupLayout.findViewById(R.id.name);
		// 类型
		TextView typeView = (TextView) popupLayout.findViewById(R.id.type);
		// 冷却
		TextView cooldownView = (TextView) popupLayout.findViewById(R.id.cooldown);
		// 状态
		TextView stateView = (TextView) popupLayout.findViewById(R.id.state);
		// 等级
		TextView levelView = (TextView) popupLayout.findViewById(R.id.level);
		// 最高等级
		TextView maxView = (TextView) popupLayout.findViewById(R.id.max);
		// 重量
		TextView weightView = (TextView) popupLayout.findViewById(R.id.weight);
		// 叠加上限
		TextView numView = (TextView) popupLayout.findViewById(R.id.num);
		// 价格
		TextView priceView = (TextView) popupLayout.findViewById(R.id.price);
		// 描述
		TextView descView = (TextView) popupLayout.findViewById(R.id.desc);
		// 期限
		TextView deadlineView = (TextView) popupLayout.findViewById(R.id.deadline);
		// 属性
		TextView propView = (TextView) popupLayout.findViewById(R.id.prop);
		TextView prop2View = (TextView) popupLayout.findViewById(R.id.prop2);
		TextView memoView = (TextView) popupLayout.findViewById(R.id.memo);
		TextView memo2View = (TextView) popupLayout.findViewById(R.id.memo2);
		// 滚动条
		ScrollView scrollView = (ScrollView) popupLayout.findViewById(R.id.popup_scrollview);
		if (scrollView != null) {
			// Each new item opens scrolled to the top rather than where the previous item was
			// left.
			scrollView.scrollTo(0, 0);
		}
		
		// If the query finds nothing or throws, this empty object is displayed instead.
		ShopPropData propData = new ShopPropData();
		try {
			// A row is identified by both pic and name; with several matches the first is used.
			List<ShopPropData> datas = getShopDbHelper().getShopPropDao().queryBuilder().where().eq("pic", pic).and().eq("name", name).query();
			if (null != datas && datas.size() > 0) {
				propData = datas.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String picUrl = PIC_BASE_URL + propData.getPic();
		ImageLoader.getInstance().displayImage(picUrl, image, ImageConfig.displayOptions);
		nameView.setText(propData.getName());
		setTextOrHide(typeView, propData.getType(), false);
		setTextOrHide(cooldownView, propData.getCooldown(), false);
		setTextOrHide(stateView, propData.getState(), false);
		setTextOrHide(levelView, propData.getLevel(), false);
		setTextOrHide(maxView, propData.getMax(), false);
		setTextOrHide(weightView, propData.getWeight(), false);
		setTextOrHide(numView, propData.getNum(), false);
		setTextOrHide(priceView, propData.getPrice(), false);
		setTextOrHide(deadlineView, propData.getDeadline(), false);
		// Rows passed true may hold "<br/>" markers, which setTextOrHide turns into line breaks.
		setTextOrHide(descView, propData.getDesc(), true);
		setTextOrHide(propView, propData.getProp(), true);
		setTextOrHide(prop2View, propData.getProp2(), true);
		setTextOrHide(memoView, propData.getMemo(), true);
		setTextOrHide(memo2View, propData.getMemo2(), true);
		
		// Centered over the activity's decor view.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	private void showDressDetail(String name, String pic) {
		if (popupWindow == null || popupWindow.isShowing())
			return;
		View popupLayout = popupWindow.getContentView();
		// 图片
		ImageView image = (ImageView) popupLayout.findViewById(R.id.header_pic);
		// 名称
		TextView nameView = (TextView) popupLayout.findViewById(R.id.name);
		// 类型
		TextView typeView = (TextView) popupLayout.findViewById(R.id.type);
		// 服装类型
		TextView dressTypeView = (TextView) popupLayout.findViewById(R.id.dress_type);
		// 稀有度
		TextView rarityView = (TextView) popupLayout.findViewById(R.id.rarity);
		// 冷却
		TextView cooldownView = (TextView) popupLayout.findViewById(R.id.cooldown);
		// 状态
		TextView stateView = (TextView) popupLayout.findViewById(R.id.state);
		// 等级
		TextView levelView = (TextView) popupLayout.findViewById(R.id.level);
		// 最高等级
		TextView maxView = (TextView) popupLayout.findViewById(R.id.max);
		// 重量
		TextView weightView = (TextView) popupLayout.findViewById(R.id.weight);
		// 叠加上限
		TextView numView = (TextView) popupLayout.findViewById(R.id.num);
		// 价格
		TextView priceView = (TextView) popupLayout.findViewById(R.id.price);
		// 描述
		TextView descView = (TextView) popupLayout.findViewById(R.id.desc);
		// 期限
		TextView deadlineView = (TextView) popupLayout.findViewById(R.id.deadline);
		// 属性
		TextView propView = (TextView) popupLayout.findViewById(R.id.prop);
		TextView suitPropView = (TextView) popupLayout.findViewById(R.id.suit_prop);
		TextView prop2View = (TextView) popupLayout.findViewById(R.id.prop2);
		TextView memoView = (TextView) popupLayout.findViewById(R.id.memo);
		TextView memo2View = (TextView) popupLayout.findViewById(R.id.memo2);
		// 滚动条
		ScrollView scrollView = (ScrollView) popupLayout.findViewById(R.id.popup_scrollview);
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		
		// Same fallback as for props: an empty object when nothing matches.
		ShopDressData dressData = new ShopDressData();
		try {
			List<ShopDressData> datas = getShopDbHelper().getShopDressDao().queryBuilder().where().eq("pic", pic).and().eq("name", name).query();
			if (null != datas && datas.size() > 0) {
				dressData = datas.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String picUrl = PIC_BASE_URL + dressData.getPic();
		ImageLoader.getInstance().displayImage(picUrl, image, ImageConfig.displayOptions);
		nameView.setText(dressData.getName());
		setTextOrHide(typeView, dressData.getType(), false);
		setTextOrHide(dressTypeView, dressData.getDress_type(), false);
		setTextOrHide(rarityView, dressData.getRarity(), false);
		// Dress items have no cooldown, state, max level, weight, count, deadline, description,
		// second property or memos, so those rows are always hidden. The suit property row appears
		// only here.
		setTextOrHide(cooldownView, "", false);
		setTextOrHide(stateView, "", false);
		setTextOrHide(levelView, dressData.getLevel(), false);
		setTextOrHide(maxView, "", false);
		setTextOrHide(weightView, "", false);
		setTextOrHide(numView, "", false);
		setTextOrHide(priceView, dressData.getPrice(), false);
		// 隐藏期限
		setTextOrHide(deadlineView, "", false);
		// 描述
		setTextOrHide(descView, "", true);
		setTextOrHide(propView, dressData.getProp(), true);
		setTextOrHide(suitPropView, dressData.getSuit_prop(), true);
		setTextOrHide(prop2View, "", true);
		setTextOrHide(memoView, "", true);
		setTextOrHide(memo2View, "", true);
		
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	private void showPetDetail(String name, String pic) {
		if (popupWindow == null || popupWindow.isShowing())
			return;
		View popupLayout = popupWindow.getContentView();
		// 图片
		ImageView image = (ImageView) popupLayout.findViewById(R.id.header_pic);
		// 名称
		TextView nameView = (TextView) popupLayout.findViewById(R.id.name);
		// 类型
		TextView typeView = (TextView) popupLayout.findViewById(R.id.type);
		// 冷却
		TextView cooldownView = (TextView) popupLayout.findViewById(R.id.cooldown);
		// 状态
		TextView stateView = (TextView) popupLayout.findViewById(R.id.state);
		// 等级
		TextView levelView = (TextView) popupLayout.findViewById(R.id.level);
		// 最高等级
		TextView maxView = (TextView) popupLayout.findViewById(R.id.max);
		// 重量
		TextView weightView = (TextView) popupLayout.findViewById(R.id.weight);
		// 叠加上限
		TextView numView = (TextView) popupLayout.findViewById(R.id.num);
		// 价格
		TextView priceView = (TextView) popupLayout.findViewById(R.id.price);
		// 描述
		TextView descView = (TextView) popupLayout.findViewById(R.id.desc);
		// 期限
		TextView deadlineView = (TextView) popupLayout.findViewById(R.id.deadline);
		// 属性
		TextView propView = (TextView) popupLayout.findViewById(R.id.prop);
		TextView prop2View = (TextView) popupLayout.findViewById(R.id.prop2);
		TextView memoView = (TextView) popupLayout.findViewById(R.id.memo);
		TextView memo2View = (TextView) popupLayout.findViewById(R.id.memo2);
		// 滚动条
		ScrollView scrollView = (ScrollView) popupLayout.findViewById(R.id.popup_scrollview);
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		
		// Same fallback: an empty object when nothing matches.
		ShopPetData petData = new ShopPetData();
		try {
			List<ShopPetData> datas = getShopDbHelper().getShopPetDao().queryBuilder().where().eq("pic", pic).and().eq("name", name).query();
			if (null != datas && datas.size() > 0) {
				petData = datas.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String picUrl = PIC_BASE_URL + petData.getPic();
		ImageLoader.getInstance().displayImage(picUrl, image, ImageConfig.displayOptions);
		nameView.setText(petData.getName());
		setTextOrHide(typeView, petData.getType(), false);
		setTextOrHide(cooldownView, petData.getCooldown(), false);
		setTextOrHide(stateView, petData.getState(), false);
		setTextOrHide(levelView, petData.getLevel(), false);
		// Pets show no max level, deadline or second memo.
		setTextOrHide(maxView, "", false);
		setTextOrHide(weightView, petData.getWeight(), false);
		setTextOrHide(numView, petData.getNum(), false);
		setTextOrHide(priceView, petData.getPrice(), false);
		// 隐藏期限
		setTextOrHide(deadlineView, "", false);
		setTextOrHide(descView, petData.getDesc(), true);
		setTextOrHide(propView, petData.getProp(), true);
		setTextOrHide(prop2View, petData.getProp2(), true);
		setTextOrHide(memoView, petData.getMemo(), true);
		setTextOrHide(memo2View, "", true);
		
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	private void showGiftDetail(String name, String pic) {
		if (popupWindow == null || popupWindow.isShowing())
			return;
		View popupLayout = popupWindow.getContentView();
		// 图片
		ImageView image = (ImageView) popupLayout.findViewById(R.id.header_pic);
		// 名称
		TextView nameView = (TextView) popupLayout.findViewById(R.id.name);
		// 类型
		TextView typeView = (TextView) popupLayout.findViewById(R.id.type);
		// 冷却
		TextView cooldownView = (TextView) popupLayout.findViewById(R.id.cooldown);
		// 状态
		TextView stateView = (TextView) popupLayout.findViewById(R.id.state);
		// 等级
		TextView levelView = (TextView) popupLayout.findViewById(R.id.level);
		// 最高等级
		TextView maxView = (TextView) popupLayout.findViewById(R.id.max);
		// 重量
		TextView weightView = (TextView) popupLayout.findViewById(R.id.weight);
		// 叠加上限
		TextView numView = (TextView) popupLayout.findViewById(R.id.num);
		// 价格
		TextView priceView = (TextView) popupLayout.findViewById(R.id.price);
		// 描述
		TextView descView = (TextView) popupLayout.findViewById(R.id.desc);
		// 期限
		TextView deadlineView = (TextView) popupLayout.findViewById(R.id.deadline);
		// 属性
		TextView propView = (TextView) popupLayout.findViewById(R.id.prop);
		TextView prop2View = (TextView) popupLayout.findViewById(R.id.prop2);
		TextView memoView = (TextView) popupLayout.findViewById(R.id.memo);
		TextView memo2View = (TextView) popupLayout.findViewById(R.id.memo2);
		// 滚动条
		ScrollView scrollView = (ScrollView) popupLayout.findViewById(R.id.popup_scrollview);
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		
		// Same fallback: an empty object when nothing matches.
		ShopGiftData giftData = new ShopGiftData();
		try {
			List<ShopGiftData> datas = getShopDbHelper().getShopGiftDao().queryBuilder().where().eq("pic", pic).and().eq("name", name).query();
			if (null != datas && datas.size() > 0) {
				giftData = datas.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String picUrl = PIC_BASE_URL + giftData.getPic();
		ImageLoader.getInstance().displayImage(picUrl, image, ImageConfig.displayOptions);
		nameView.setText(giftData.getName());
		setTextOrHide(typeView, giftData.getType(), false);
		setTextOrHide(cooldownView, giftData.getCooldown(), false);
		setTextOrHide(stateView, giftData.getState(), false);
		setTextOrHide(levelView, giftData.getLevel(), false);
		setTextOrHide(maxView, giftData.getMax(), false);
		setTextOrHide(weightView, giftData.getWeight(), false);
		setTextOrHide(numView, giftData.getNum(), false);
		setTextOrHide(priceView, giftData.getPrice(), false);
		// 隐藏期限
		setTextOrHide(deadlineView, "", false);
		// Description and contents share one row. With desc "A" and goods "B" it becomes
		// "A<br/><br/>B", shown as "A\n\nB". If only one of them is non-empty, that one is shown
		// alone.
		String desc = giftData.getDesc();
		if (TextUtils.isEmpty(desc)) {
			desc = giftData.getGoods();
		} else if (!TextUtils.isEmpty(giftData.getGoods())) {
			desc = desc + "<br/><br/>" + giftData.getGoods();
		}
		setTextOrHide(descView, desc, true);
		setTextOrHide(propView, giftData.getProp(), true);
		setTextOrHide(prop2View, "", true);
		setTextOrHide(memoView, giftData.getMemo(), true);
		setTextOrHide(memo2View, "", true);
		
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Shows text in a row, or hides the whole row when the text is null or empty. The hidden unit
	 * is the TextView's parent, so a label next to it in that parent disappears too.
	 */
	public void setTextOrHide(TextView textView, String text, boolean ishtml) {
		// A view that is missing from the layout, or has no parent, is skipped silently, so
		// callers may pass any id from the popup layout.
		if (null == textView || null == textView.getParent()) {
			return;
		}
		if (text == null || text.equals("")) {
			((View) textView.getParent()).setVisibility(View.GONE);
		} else {
			((View) textView.getParent()).setVisibility(View.VISIBLE);
			if (ishtml) {
				// Only "<br/>" is handled, as a plain text swap and not a markup parse; "a<br/>b"
				// becomes "a\nb".
				textView.setText(text.replace("<br/>", "\n"));
			} else {
				textView.setText(text);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open popup; otherwise it closes the activity. Key repeats
		// are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				finish();
			}
		}
		// The method returns false in every case, including after back was handled.
		return false;
	}
	
	/**
	 * Tracks the selected page, moves the tab strip and highlight, and loads a page's items when
	 * scrolling comes to rest on it.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.d("HelperShopResultActivity", "onPageScrollStateChanged " + arg0);
			// 页面切换完毕
			if (arg0 == 0) {
				// Tab 0 is skipped because buildPages loaded it directly.
				if (currentTab != 0) {
					if (!loadedFlags.get(currentTab)) {
						loadItems(currentTab);
						loadedFlags.set(currentTab, true);
					}
				}
			}
			// State 2 is settling. The range check keeps currentTab + 1 a valid index: with 3
			// tabs, size - 2 = 1, so only currentTab 0 or 1 is checked, against flags 1 or 2.
			if (arg0 == 2) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(HelperShopResultActivity.this);
				}
				// 选中的范围
				if (currentTab >= -1 && currentTab <= loadedFlags.size() - 2) {
					if (!loadedFlags.get(currentTab + 1)) {
						loadingDialog.show();
					}
				}
			} else if (arg0 == 0) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int arg0) {
			// The strip moves one tab width toward the new page, whatever the distance between the
			// two pages.
			if (arg0 > currentTab) {
				int m = menuItemWidth();
				tabScroll.smoothScrollBy(m, 0);
			} else if (arg0 < currentTab) {
				int m = menuItemWidth();
				tabScroll.smoothScrollBy(-m, 0);
			}
			// Only the new tab gets the selected background; all others are reset to unselected.
			currentTab = arg0;
			for (int i = 0; i < tabViews.size(); i++) {
				if (arg0 != i) {
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_unsel);
				} else {
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_sel);
				}
			}
		}
		
	}
	
	/**
	 * Keeps the tab's index so a tap switches the pager to that page, which then runs
	 * PageChangeListener as a swipe does.
	 */
	private class TabClickListener implements View.OnClickListener {
		private int index = 0;
		public TabClickListener(int i) {
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/******************
	 * ItemAdapter 
	 ******************/
	
	private class ItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private ArrayList<ItemData> list;
		private ViewGroup parent;

		public Object getItem(int position) {
			return getItemData(position);
		}

		/**
		 * pinnedListView is stored in the parent field but is not read in this adapter.
		 */
		public ItemAdapter(ViewGroup pinnedListView, ArrayList<ItemData> list) {
			this.list = list;
			this.parent = pinnedListView;
		}

		public int getCount() {
			return list.size();
		}

		public ItemData getItemData(int position) {
			return list.get(position);
		}

		/**
		 * Every row reports id 0; rows are identified by position.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// Reuses recycled row views: the holder stored in the view's tag avoids looking up the
			// five child views again.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(HelperShopResultActivity.this).inflate(R.layout.pet_item, null);

				holder.imageView = (ImageView) convertView.findViewById(R.id.list_img);
				holder.name = (TextView) convertView.findViewById(R.id.list_name);
				holder.property = (TextView) convertView.findViewById(R.id.list_property);
				holder.property2 = (TextView) convertView.findViewById(R.id.list_property2);
				holder.property3 = (TextView) convertView.findViewById(R.id.list_property3);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			ItemData data = getItemData(position);

			holder.name.setText(data.getName());
			holder.property.setText(data.getPrice());
			holder.property2.setText(data.getLevel());
			holder.property3.setText(data.getDesc());
			String url = PIC_BASE_URL + data.getPic();
			// Clears any background left on a recycled image view before the new image loads.
			holder.imageView.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(url, holder.imageView, ImageConfig.displayOptions);

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is shifted down by one: position 1 maps to list index 0, and
			// positions 0 and size + 1 or above do nothing.
			if (position - 1 >= 0 && position - 1 < list.size()) {
				HelperShopResultActivity.this.showDetail(getItemData(position - 1).getName(), getItemData(position - 1).getPic());
			}
		}

	}

	/**
	 * Row views cached per list item by ItemAdapter.getView.
	 */
	private class ItemHolder {
		ImageView imageView;
		// 标题
		TextView name;
		// 出售价格
		TextView property;
		// 出售等级
		TextView property2;
		// 备注
		TextView property3;
	}
	
	/**
	 * Row model shared by all four categories; loadItems copies name, price, level and pic from
	 * each database record and always leaves desc empty.
	 */
	public class ItemData {

		public ItemData(String name, String price, String level, String desc, String pic) {
			this.name = name;
			this.price = price;
			this.level = level;
			this.desc = desc;
			this.pic = pic;
		}

		private String name;
		// 出售价格
		private String price;
		// 等级
		private String level;
		// 备注
		private String desc;
		// 图片
		private String pic;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

	}
}
