/*
 * Shows the cards that match a search passed in through the intent. It lets the user open each
 * card's text details or its large picture, and mark cards as collected. onCreate reads the
 * filters and caches the screen size, which initPopups needs. It then builds two pager pages that
 * share the `cards` field, and last runs queryCards to fill that field. Both adapters read `cards`
 * on every call, so they show the list queryCards assigns. Collected state is read through
 * UserDatabaseHelper but written through the UserPrefs database into the `card` table, matched by
 * card name.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.databases.data.CardData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.util.ToastUtil;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.evvenix.game.reminder.GlobalFunction;

public class CardResultActivity extends BaseActivity {

	/**
	 * Prefix joined with a card's pic_s (small) or pic_b (big) file name to form the image address
	 * given to ImageLoader.
	 */
	private static final String PIC_BASE_URL = "http://pic.example/";
	/**
	 * Table in the UserPrefs database where collected cards are inserted and deleted.
	 */
	private static final String CARD_TABLE = "card";

	/**
	 * Shared by both adapters and both popups, and replaced as a whole by queryCards; it stays an
	 * empty list if the query throws.
	 */
	private List<CardData> cards = new ArrayList<CardData>();
	private ViewPager pager;
	private List<View> pages;
	private HorizontalScrollView menuScroll;
	/**
	 * Its length sets how many pages and tabs are built and the pager's offscreen limit, while
	 * initTabs only builds pages for indices 0 and 1.
	 */
	private String[] tabTitles = { "文字属性", "卡片图鉴" };
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Last selected page, compared with the new one to choose which way the tab strip scrolls.
	 */
	private int currentPage = 0;
	private ListView cardListView;
	private GridView picGridView;

	/**
	 * Filters from the intent, where "全部" or null means no filter on that column, and an empty
	 * keyword means no name filter.
	 */
	private String cata = "全部";
	private String cata2 = "全部";
	private String cata3 = "全部";
	private String keyword = "";

	private PopupWindow detailPopup;// 卡片文字属性的弹窗
	private PopupWindow picPopup;// 卡片图鉴的弹窗
	private int screenWidth;
	private int screenHeight;
	/**
	 * Read once at creation and read again on each grid click, then compared with "wlan" and
	 * "unknown".
	 */
	private String networkType;
	/**
	 * Set once the user accepts the picture-page dialog, so it is not shown again while this
	 * activity lives.
	 */
	private boolean wifiConfirmed = false;

	private AssetDatabaseLoader dataLoader;
	/**
	 * Both helpers are created lazily by their getters, then closed and set to null in onDestroy.
	 */
	private DataDatabaseHelper dataHelper;
	private UserDatabaseHelper userHelper;
	/**
	 * Its writable database receives the collect inserts and deletes.
	 */
	private UserPrefs cardDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A missing extra gives null here, which queryCards treats the same as "全部".
		cata = this.getIntent().getStringExtra("CATA");
		cata2 = this.getIntent().getStringExtra("CATA2");
		cata3 = this.getIntent().getStringExtra("CATA3");
		keyword = this.getIntent().getStringExtra("KEYWORD");
		networkType = AppUtils.getNetworkType();

		// Pixel size cached for sizing the popups and grid cells, so it must be read before
		// initPopups runs.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		this.initData();
		// Order matters: the layout must exist before initPopups and initViews look up views, and
		// queryCards runs after the adapters are set, which works because they read `cards`
		// lazily.
		setContentView(R.layout.activity_card_list);
		this.initPopups();
		this.initViews();
		queryCards();
	}

	/**
	 * Sets the banner title and buttons, builds the pages and tab strip through initTabs, then
	 * hands the filled `pages` list to the pager.
	 */
	private void initViews() {
		((TextView) this.findViewById(R.id.banner_title)).setText("卡片查询结果");
		this.findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardResultActivity.this.finish();

			}
		});
		// 点击卡片收藏列表
		this.findViewById(R.id.banner_co).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.startActivity(CardResultActivity.this, CardCollectActivity.class);
			}
		});
		pager = (ViewPager) this.findViewById(R.id.vPager);
		menuScroll = (HorizontalScrollView) this.findViewById(R.id.horizonMenu);
		pages = new ArrayList<View>();
		initTabs();
		menuScroll.setVisibility(View.VISIBLE);
		pager.setAdapter(new PageViewAdapter(pages));
		pager.setCurrentItem(0);
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild the list or the
		// grid.
		pager.setOffscreenPageLimit(tabTitles.length);
		pager.setOnPageChangeListener(new PageChangeListener());
	}

	// 切换卡片选项卡的时候调用
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Scrolls the tab strip by half the screen width in the direction of the change. On a 1080
		 * px screen, moving from page 0 to 1 scrolls by +540. It then highlights only the selected
		 * tab and handles the network check for the picture page.
		 */
		@Override
		public void onPageSelected(int pos) {

			if (pos > currentPage) {
				int moveLength = getWidthPart(2);
				menuScroll.smoothScrollBy(moveLength, 0);
			}
			else if (pos < currentPage) {
				int moveLength = getWidthPart(2);
				menuScroll.smoothScrollBy(-moveLength, 0);
			}
			currentPage = pos;
			for (int i = 0; i < tabViews.size(); i++) {
				if (pos != i) {
					// 选中一个view以后，把之前选中的view设置为未选中状态
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_unsel);
				}
				else {
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_sel);
				}
			}
			// When initTabs saw "wlan", the grid has no adapter yet. Accepting this dialog
			// attaches one, and declining sends the pager back to page 0, which runs this listener
			// again with pos 0.
			if (pos == 1) {
				if (networkType != null && networkType.equals("wlan") && !wifiConfirmed) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CardResultActivity.this);
					builder.setTitle("提醒");
					builder.setMessage("您当前的环境不是wifi，查看图鉴可能会花费一定的流量，请您确认");
					builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PicGridAdapter picAdapter = new PicGridAdapter();
							picGridView.setOnItemClickListener(picAdapter);
							picGridView.setAdapter(picAdapter);
							wifiConfirmed = true;
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("不看了", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							pager.setCurrentItem(0);
							dialog.dismiss();
						}
					});
					builder.show();
				}
				else if (networkType != null && networkType.equals("unknown")) {
					ToastUtil.show("您当前没有网络连接~");
				}
			}
		}
	}

	// 点击文字和图鉴按钮所触发的页面滚动
	public class TabClickListener implements View.OnClickListener {

		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		public void onClick(View v) {
			pager.setCurrentItem(tabIndex);
		}

	}

	/**
	 * Builds one page per title: index 0 is the text-attribute list and index 1 the picture grid.
	 * It then adds a clickable tab label for each title to the menu strip.
	 */
	private void initTabs() {

		for (int i = 0; i < tabTitles.length; i++) {

			if (i == 0) {
				ListView listView = new ListView(this);
				listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// A transparent cache color hint keeps the list background from being filled with
				// a solid color while scrolling.
				listView.setCacheColorHint(0);
				// One adapter object serves as both the data source and the item click handler, so
				// positions map straight to indices in `cards`.
				CardListAdapter cardAdapter = new CardListAdapter();
				// 绑定监听器
				listView.setOnItemClickListener(cardAdapter);
				listView.setAdapter(cardAdapter);
				pages.add(listView);
			}
			else if (i == 1) {
				GridView gridView = new GridView(this);
				gridView.setNumColumns(3);
				gridView.setVerticalSpacing(18);
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// The grid gets its adapter now only for a non-null type other than "wlan". For
				// "wlan" it is attached after the dialog in onPageSelected, and for null no branch
				// attaches one.
				if (networkType != null && !networkType.equals("wlan")) {
					PicGridAdapter picAdapter = new PicGridAdapter();
					gridView.setOnItemClickListener(picAdapter);
					gridView.setAdapter(picAdapter);
				}
				pages.add(gridView);
			}
		}
		// These casts rely on the page order fixed by the loop above.
		cardListView = (ListView) pages.get(0);
		picGridView = (GridView) pages.get(1);
		for (int i = 0; i < tabTitles.length; i++) {
			LinearLayout menuLayout = ((LinearLayout) this.findViewById(R.id.linearLayoutMenu));
			TextView tabText = new TextView(this);
			tabText.setText(tabTitles[i]);
			tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tabText.setTextColor(Color.parseColor("#ffffff"));
			tabText.setBackgroundResource(R.drawable.button_tag_unsel);
			tabText.setGravity(Gravity.CENTER);
			// Each tab is half the screen width with weight 1. For two tabs on a 1080 px screen,
			// each is 540 px.
			tabText.setLayoutParams(new LinearLayout.LayoutParams(getWidthPart(2), LayoutParams.MATCH_PARENT, 1.0f));
			tabViews.add(tabText);
			menuLayout.addView(tabText);
			// 为选项卡绑定监听器
			tabText.setOnClickListener(new TabClickListener(i));
			// Tab 0 starts highlighted to match pager.setCurrentItem(0) in initViews.
			if (i == 0) {
				tabText.setBackgroundResource(R.drawable.button_tag_sel);
			}
		}
	}

	/**
	 * Divides the current display width by `part` and truncates. For example, 1080 / 2 gives 540.
	 */
	public int getWidthPart(float part) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int x = dm.widthPixels;
		return (int) (x / part);
	}

	/**
	 * Same as getWidthPart but for height. For example, 1920 / 3 gives 640.
	 */
	public int getHeightPart(float part) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int y = dm.heightPixels;
		return (int) (y / part);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Resume and pause tracking are paired across the activity lifecycle.
		PageTracker.trackResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		PageTracker.trackPause(this);
	}

	private void initData() {

		dataLoader = DataDatabaseHelper.loadDB();

		cardDbHelper = new UserPrefs(this);
	}

	/**
	 * Closes only the helpers the getters actually created, and sets them to null so a later
	 * getter call would make a new one.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		if (dataHelper != null) {
			dataHelper.close();
			dataHelper = null;
		}
		if (userHelper != null) {
			userHelper.close();
			userHelper = null;
		}
	}

	/**
	 * Creates the data helper on first use and reuses it until onDestroy.
	 */
	private DataDatabaseHelper getDataHelper() {

		if (dataHelper == null) {
			dataHelper = DataDatabaseHelper.getHelper(this);
		}
		return dataHelper;
	}

	/**
	 * Starts from every card with use_level above 0, then ANDs one LIKE '%value%' test per active
	 * filter. cata2 maps to column cata2, cata to cata, cata3 to rarity, and keyword to name. For
	 * example, keyword "fox" adds name LIKE '%fox%'. SelectArg passes each pattern as a bound
	 * argument instead of splicing it into the SQL.
	 */
	private void queryCards() {

		try {
			Where where = getDataHelper().getCardDao().queryBuilder().where().gt("use_level", 0);// 取得所有的卡
			if (cata2 != null && !cata2.equals("全部")) {
				where.and().like("cata2", new SelectArg("%" + cata2 + "%"));
			}
			if (cata != null && !cata.equals("全部")) {
				where.and().like("cata", new SelectArg("%" + cata + "%"));
			}
			if (cata3 != null && !cata3.equals("全部")) {
				where.and().like("rarity", new SelectArg("%" + cata3 + "%"));
			}
			if (keyword != null && !keyword.equals("")) {
				where.and().like("name", new SelectArg("%" + keyword + "%"));
			}
			// On any exception the assignment is skipped and `cards` keeps its earlier list.
			cards = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * List rows for the text page, built from `cards`. Every item id is 0, so callers rely on
	 * position.
	 */
	private class CardListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		public int getCount() {
			return cards.size();
		}

		public Object getItem(int position) {
			return cards.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the holder in the view tag. It colors the name by rarity,
		 * clears any leftover background, then loads the small picture asynchronously into the
		 * recycled ImageView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			CardViewHolder holder = null;
			if (convertView == null) {
				holder = new CardViewHolder();
				convertView = LayoutInflater.from(CardResultActivity.this).inflate(R.layout.card_item, null);
				holder.cardImage = (ImageView) convertView.findViewById(R.id.list_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.list_name);
				holder.propertyText = (TextView) convertView.findViewById(R.id.list_property);
				convertView.setTag(holder);
			} else {
				holder = (CardViewHolder) convertView.getTag();
			}
			CardData data = cards.get(position);
			int color = GlobalFunction.getEquipColorCard(data.getRarity());
			holder.nameText.setTextColor(color);
			holder.nameText.setText(data.getName());
			holder.propertyText.setText(data.getCata3());
			String url = PIC_BASE_URL + data.getPic_s();
			holder.cardImage.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(url, holder.cardImage, ImageConfig.displayOptions);
			return convertView;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showDetailPopup(position);
		}

	}

	/**
	 * Returns without action for an out-of-range index, before the list exists, or while the popup
	 * is already up. Otherwise it fills the reused popup from `cards` and shows it centered over
	 * the list.
	 */
	public void showDetailPopup(int index) {

		if (cardListView == null || index >= cards.size() || index < 0) {
			return;
		}
		if (detailPopup != null && !detailPopup.isShowing()) {
			View popupView = detailPopup.getContentView();
			ImageView pic = (ImageView) popupView.findViewById(R.id.header_pic);// 小图片
			TextView name = (TextView) popupView.findViewById(R.id.name);// 卡片名称
			TextView cata = (TextView) popupView.findViewById(R.id.cata);// 卡片种类
			TextView pro = (TextView) popupView.findViewById(R.id.proper);// 卡片属性
			TextView from = (TextView) popupView.findViewById(R.id.from);// 卡片来源
			TextView scroll = (TextView) popupView.findViewById(R.id.scroll_name);// 卡片卷轴名
			TextView need = (TextView) popupView.findViewById(R.id.need);// 卡片收集所需
			TextView add_text = (TextView) popupView.findViewById(R.id.add_text);// 卡片说明
			TextView levelView = (TextView) popupView.findViewById(R.id.level);
			TextView typeView = (TextView) popupView.findViewById(R.id.type);

			ScrollView scrollView = (ScrollView) popupView.findViewById(R.id.popup_scrollview);
			// The popup view is reused, so scrolling to the top stops a new card from opening at
			// the previous card's scroll offset.
			if (scrollView != null) {
				scrollView.scrollTo(0, 0);
			}

			CardData card = cards.get(index);
			String url = PIC_BASE_URL + card.getPic_s();
			pic.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(url, pic, ImageConfig.displayOptions);
			int color = GlobalFunction.getEquipColorPop(card.getRarity());
			name.setTextColor(color);
			name.setText(card.getName());
			// Stored text marks line breaks with "<br/>", which becomes a newline for the
			// TextView.
			need.setText(card.getNeed().replace("<br/>", "\n"));
			levelView.setText(card.getLevel().replace("<br/>", "\n"));
			typeView.setText(card.getType().replace("<br/>", "\n"));
			cata.setText(card.getCata());
			pro.setText(card.getFixed_property().replace("<br/>", "\n"));
			from.setText(card.getFrom());
			scroll.setText(card.getScroll_name().replace("<br/>", "\n"));
			add_text.setText(card.getAdd_text().replace("<br/>", "\n"));
			detailPopup.showAtLocation(cardListView, Gravity.CENTER, 0, 0);
		}
	}

	private class CardViewHolder {

		ImageView cardImage;
		TextView nameText;
		TextView propertyText;
	}

	private class PicViewHolder {

		ImageView picImage;
	}

	/**
	 * Grid cells for the picture page, showing each card's big picture. It shares positions with
	 * `cards` just as the list adapter does.
	 */
	private class PicGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		public int getCount() {
			return cards.size();
		}

		public Object getItem(int position) {
			return cards.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			PicViewHolder holder = null;
			if (convertView == null) {
				holder = new PicViewHolder();
				convertView = LayoutInflater.from(CardResultActivity.this).inflate(R.layout.card_pic_item, null);
				holder.picImage = (ImageView) convertView.findViewById(R.id.list_pic_img);
				convertView.setTag(holder);
			} else {
				holder = (PicViewHolder) convertView.getTag();
			}

			CardData card = cards.get(position);
			String picUrl = CardResultActivity.PIC_BASE_URL + card.getPic_b();
			holder.picImage.setBackgroundResource(R.drawable.show_pic);
			// Cells are 26% by 35% of the screen width. For example, on a 1080 px screen that is
			// 280 by 378 px after truncation.
			holder.picImage.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.26),
					(int) (screenWidth * 0.35)));
			ImageLoader.getInstance().displayImage(picUrl, holder.picImage, ImageConfig.displayOptions);
			return convertView;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The network type is read again at each tap, so a connection lost after creation is
			// noticed here.
			CardResultActivity.this.networkType = AppUtils.getNetworkType();
			if (networkType.equals("unknown")) {
				ToastUtil.show("没有网络连接~");
			}
			else {
				showPicPopup(position);
			}

		}

	}

	/**
	 * Inflates both popups once. The detail popup is 80% by 60% of the screen, for example 864 by
	 * 1152 on 1080 by 1920, and the picture popup is full screen. Both are focusable, with a
	 * background drawable set so outside touches can dismiss them.
	 */
	private void initPopups() {

		// 文字
		View detailPopupView = LayoutInflater.from(this).inflate(R.layout.card_popup, null);
		detailPopup = new PopupWindow(detailPopupView, (int) (screenWidth * 0.8), (int) (screenHeight * 0.6), true);
		detailPopup.setBackgroundDrawable(new BitmapDrawable());
		// Tapping either the outer area or the content of the detail popup dismisses it.
		View bgView1 = detailPopupView.findViewById(R.id.popup_window);
		View finishControl1 = detailPopupView.findViewById(R.id.popup_content);
		finishControl1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (detailPopup != null) {
					detailPopup.dismiss();
				}

			}
		});
		bgView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (detailPopup != null) {
					detailPopup.dismiss();
				}

			}
		});

		// 图片
		View picPopupView = LayoutInflater.from(this).inflate(R.layout.card_pic_popup, null);
		picPopup = new PopupWindow(picPopupView, screenWidth, screenHeight, true);
		picPopup.setBackgroundDrawable(new BitmapDrawable());
		// Only the outer view dismisses the picture popup.
		View bgView2 = picPopupView.findViewById(R.id.popup_window);
		bgView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (picPopup != null) {
					picPopup.dismiss();
				}

			}
		});

	}

	/**
	 * Uses the same guards as showDetailPopup. It sizes the image to 68% by 87% of the screen
	 * width, for example 734 by 939 on 1080 px. It checks whether a collected row with this card's
	 * name exists, then wires the collect toggle.
	 */
	public void showPicPopup(int index) {

		if (cardListView == null || index >= cards.size() || index < 0) {
			return;
		}
		if (picPopup != null && !picPopup.isShowing()) {
			View popupView = picPopup.getContentView();
			final ImageView picImageView = (ImageView) popupView.findViewById(R.id.card_pic);
			LinearLayout collectLayout = (LinearLayout) popupView.findViewById(R.id.card_fav_layout);
			final ImageView collectImage = (ImageView) popupView.findViewById(R.id.card_fav_pic);
			final TextView collectText = (TextView) popupView.findViewById(R.id.collect);
			final CardData card = cards.get(index);
			String url = PIC_BASE_URL + card.getPic_b();
			picImageView.setBackgroundResource(0);
			picImageView.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.68), (int) (screenWidth * 0.87)));
			ImageLoader.getInstance().displayImage(url, picImageView, ImageConfig.displayOptions);
			boolean isCollect = false;

			// A query failure leaves isCollect false, so the card shows as not collected.
			try {
				if (getUserHelper().getCardDao().queryBuilder().where().eq("name", card.getName().toString()).query().size() > 0) {
					isCollect = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (isCollect) {
				collectImage.setImageResource(R.drawable.card_fav);
				collectText.setText("已收藏");
				collectText.setTextColor(0xffcd7f02);
			}
			else {
				collectImage.setImageResource(R.drawable.card_unfav);
				collectText.setText("收藏");
				collectText.setTextColor(0xffffffff);
			}
			// The view tag holds the current collected state as a Boolean. Each click flips it,
			// updates the icon and text, writes the change, and stores the new state.
			collectLayout.setTag(isCollect);
			collectLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					boolean isCollect = !((Boolean) v.getTag()).booleanValue();
					if (isCollect) {
						collectImage.setImageResource(R.drawable.card_fav);
						collectText.setText("已收藏");
						collectText.setTextColor(0xffcd7f02);
					}
					else {
						collectImage.setImageResource(R.drawable.card_unfav);
						collectText.setText("收藏");
						collectText.setTextColor(0xffffffff);
					}
					try {
						String name = card.getName();
						// Each card field is copied into the column of the same name, for example
						// use_level.
						int rarity = card.getUse_level();
						String cata = card.getCata();
						String cata2 = card.getCata2();
						String cata3 = card.getCata3();
						String picSmall = card.getPic_s();
						String picBig = card.getPic_b();
						String rarityCataStr = card.getRarity();
						String use_limit = card.getLevel();
						String type = card.getType();
						String property = card.getFixed_property();
						String addText = card.getAdd_text();

						// Collecting inserts one row, while uncollecting deletes every row whose
						// name matches.
						if (isCollect) {
							SQLiteDatabase db = cardDbHelper.getWritableDatabase();
							if (db != null) {
								ContentValues values = new ContentValues();
								values.put("name", name);
								values.put("use_level", rarity);
								values.put("cata", cata);
								values.put("cata2", cata2);
								values.put("cata3", cata3);
								values.put("pic_s", picSmall);
								values.put("pic_b", picBig);
								values.put("rarity", rarityCataStr);
								values.put("level", use_limit);
								values.put("type", type);
								values.put("fixed_property", property);
								values.put("add_text", addText);
								db.insert(CARD_TABLE, "", values);
								// The database is closed after each write, so each tap opens it
								// again.
								db.close();
							}
						}
						else {
							SQLiteDatabase db = cardDbHelper.getWritableDatabase();
							if (db != null) {
								db.delete(CARD_TABLE, "name=?", new String[] { name });
								db.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The new state is stored even when the write above threw, so the next tap
					// flips from what is displayed.
					v.setTag(isCollect);
				}
			});
			// Shown centered over the grid, which is the page that opens this popup.
			picPopup.showAtLocation(picGridView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Acts only on the first back event, not on key repeats: it dismisses an open detail popup,
	 * otherwise it finishes. It returns false in every case.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (detailPopup.isShowing()) {
				detailPopup.dismiss();
			}
			else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Created on first use by showPicPopup and closed in onDestroy.
	 */
	private UserDatabaseHelper getUserHelper() {

		if (userHelper == null) {
			userHelper = UserDatabaseHelper.getHelper(this);
		}
		return userHelper;
	}
}
