/*
 * Shows equipment search results from a bundled SQLite file as tabs of sub-categories in a
 * ViewPager, one XListView per tab, with a popup of details and a follow toggle stored through an
 * ORMLite DAO. onCreate reads the search parameters and picks the tab labels, then
 * LoadResourcesTask opens four picture index/bin pairs in the background and, back on the UI
 * thread, creates the per-tab row lists, queries the first tab and builds the pager. Other tabs
 * are queried lazily by QueryTask the first time they are selected, and onLoadMore re-runs the
 * query for the current tab with a larger row limit. tabData, tabPageCounts, tabLoaded, listViews
 * and tabViews are all indexed by the same tab position as tabNames, and currentTab selects which
 * entry most methods act on.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evvenix.base.AppUtils;
import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.CacheImageLoader;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.util.AnzoTool;
import com.evvenix.game.util.BinReader;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.evvenix.game.reminder.GlobalFunction;

public class EquipmentListActivity extends BaseActivity implements XListView.LoadListener {

	private ViewPager viewPager;
	/**
	 * One XListView per tab, in the same order as tabNames; filled by setupPager.
	 */
	private List<View> listViews;
	/**
	 * Holds whichever adapter setupListView created last, so after several tabs are set up it
	 * refers only to the most recent one.
	 */
	private BaseAdapter adapter;
	/**
	 * Created in setupListView; onLoadMore and onRefresh post to it, so they depend on at least
	 * one list having been set up.
	 */
	private Handler delayHandler;

	AssetManager assetManager = null;
	/**
	 * Asset streams of the four picture bin files, in the same order as picIndexes; opened by
	 * LoadResourcesTask and closed in onDestroy.
	 */
	private List<InputStream> picStreams = new ArrayList<InputStream>();
	public BinReader picReader = new BinReader(this);
	/**
	 * One map per bin file, from a picture file name to its offset inside that file.
	 */
	private List<HashMap<String, Long>> picIndexes = new ArrayList<HashMap<String, Long>>();

	protected static final int defaultTabIndex = 0;
	/**
	 * Rarity filter, kept in the form AnzoTool.encodeString returns so it can be compared with
	 * encoded labels and bound as a query argument.
	 */
	private String rarity;
	private int levelMin;
	private int levelMax;

	/**
	 * Top-level category, also kept encoded; every comparison with a label encodes the label
	 * first.
	 */
	private String equipCategory;
	/**
	 * Raw search text, wrapped in % wildcards and bound to the name LIKE clause.
	 */
	private String keyword;
	private HorizontalScrollView menuScroll;
	public LoadingDialog loadingDialog;

	/**
	 * Role filter for the queries; 0 turns the role pattern into one that matches any roles value.
	 */
	private int roleId;

	private Handler uiHandler;

	private AbsListView.OnScrollListener scrollListener;

	/**
	 * Shared by queryEquipment and closeQuery; each query opens it and closes it before returning.
	 */
	private SQLiteDatabase database;
	/**
	 * Created lazily by getDbHelper and released in onDestroy.
	 */
	private UserDatabaseHelper dbHelper;

	public static final String talentIndexPath = "talent/pic/index.txt";
	public static final String talentBinPath = "talent/pic/talent.bin";

	/**
	 * A single popup built once by createPopupWindow and refilled for every item shown.
	 */
	private PopupWindow popupWindow5;

	// 标签和标签内容相关
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Set by buildCategories; its length fixes how many tabs, pages, row lists and page counts
	 * exist.
	 */
	private String[] tabNames = null;
	/**
	 * Whether each tab has been queried; the default tab is marked loaded up front because
	 * LoadResourcesTask queries it itself.
	 */
	private ArrayList<Boolean> tabLoaded = new ArrayList<Boolean>();
	/**
	 * Row lists per tab; each adapter holds the same list object, so rows added or cleared here
	 * show up after notifyDataSetChanged.
	 */
	private ArrayList<List<Map<String, Object>>> tabData = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Current row limit per tab; starts at 10 and is set to the actual row count after a load-more
	 * that returned more rows.
	 */
	private ArrayList<Integer> tabPageCounts = new ArrayList<Integer>();
	private int currentTab = defaultTabIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initFromIntent must run before LoadResourcesTask finishes, since its onPostExecute reads
		// tabNames and equipCategory; onPostExecute only runs on the UI thread after onCreate
		// returns, so the popup is also built before any item can be tapped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_list);
		initFromIntent();
		initBackButton();
		menuScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		new LoadResourcesTask().execute();
		createPopupWindow();
	}

	// 初始获取各种查询参数
	private void initFromIntent() {
		// Requires the extras EQUIP, LVLS, LVLE, RARITY, KEY_WORD and ROLE_ID; a missing int extra
		// reads as 0.
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		equipCategory = AnzoTool.encodeString(this, data.getString("EQUIP"));
		levelMin = data.getInt("LVLS");
		levelMax = data.getInt("LVLE");
		rarity = AnzoTool.encodeString(this, data.getString("RARITY"));
		keyword = data.getString("KEY_WORD");
		roleId = data.getInt("ROLE_ID");
		// Must follow the assignments above because it branches on equipCategory and roleId.
		buildCategories();

		TextView titleTextView = (TextView) findViewById(R.id.banner_title);
		titleTextView.setText("装备搜索结果");
	}

	public void initBackButton() {
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 生成二级类型的标签列表
	private void buildCategories() {
		// 先判断是武器还是防具
		if (equipCategory.equals(AnzoTool.encodeString(this, "武器"))) {
			// 然后根据不同的roleId提供不同的二级类型
			if (roleId == 10007 || roleId == 10012) {
				tabNames = new String[] { "全部", "手弩", "手炮", "步枪", "自动手枪", "左轮枪" };
			} else if (roleId == 10008 || roleId == 10013) {
				tabNames = new String[] { "全部", "拳套", "手套", "臂铠", "爪", "东方棍" };
			} else if (roleId == 10014) {
				tabNames = new String[] { "全部", "魔杖", "法杖", "棍棒", "矛" };
			} else if (roleId == 10009) {
				tabNames = new String[] { "全部", "魔杖", "法杖", "棍棒", "扫把", "矛" };
			} else if (roleId == 10006 || roleId == 10001) {
				tabNames = new String[] { "全部", "光剑", "巨剑", "短剑", "太刀", "钝器" };
			} else if (roleId == 10010) {
				tabNames = new String[] { "全部", "镰刀", "图腾", "战斧", "念珠", "十字架" };
			} else if (roleId == 10011) {
				tabNames = new String[] { "全部", "匕首", "双剑", "权杖", "苦无" };
			} else if (roleId == 10049) {
				tabNames = new String[] { "全部", "光剑", "巨剑", "短剑", "太刀", "钝器" };
			} else if (roleId == 10050) {
				tabNames = new String[] { "全部", "扫把", "魔杖", "法杖", "棍棒", "矛" };
			} else if (roleId == 10055) {
				tabNames = new String[] { "全部", "巨剑", "短剑" };
			} else {
				tabNames = new String[] { "全部" };
			}
		} else if (equipCategory.equals(AnzoTool.encodeString(this, "防具"))) {
			tabNames = new String[] { "全部", "布甲", "皮甲", "重甲", "轻甲", "板甲" };
		} else if (equipCategory.equals(AnzoTool.encodeString(this, "首饰"))) {
			tabNames = new String[] { "全部", "戒指", "手镯", "项链" };
		} else if (equipCategory.equals(AnzoTool.encodeString(this, "特殊"))) {
			tabNames = new String[] { "全部", "魔法石", "辅助装备" };
		} else {
			tabNames = new String[] { "全部" };
		}
	}

	/*
	 * 创建ListView
	 */
	private void setupListView(int tabPosition) {
		// Wires one tab's list to an adapter over that tab's row list; called for the default tab
		// by setupPager and for other tabs by QueryTask once their rows arrive.
		XListView lv = (XListView) listViews.get(tabPosition);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		// The adapter wraps tabData's list itself rather than a copy, so later changes need only a
		// notifyDataSetChanged.
		adapter = new EquipmentAdapter(this, lv, tabData.get(tabPosition));
		// 给ListView设置adapter
		lv.setAdapter(adapter);
		lv.setPullRefreshEnable(false);
		lv.setLoadListener(this);
		lv.setOnScrollListener(scrollListener);
		// With the header removed, click positions line up with row indices in the tab's data
		// list.
		lv.removeHeaderView(lv.getHeaderView());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Reads currentTab rather than the tab this list was built for; clicks only reach
				// the visible page, which is the current tab.
				if (tabData == null || currentTab >= tabData.size()) {
					return;
				}
				List<Map<String, Object>> data = tabData.get(currentTab);
				// A position past the last row, such as the load-more footer, is ignored; with 15
				// rows, position 15 fails this check.
				if (!(arg2 < data.size())) {
					return;
				}
				Map<String, Object> item = data.get(arg2);

				showEquipmentDetail(arg0, item);
			}
		});

		// Recreated on every setup; runnables already posted to an older handler still run on the
		// main looper.
		delayHandler = new Handler();
	}

	/*
	 * 创建Popup窗口
	 */
	private void createPopupWindow() {
		// Builds the detail popup once at 80% of screen width and 70% of height; a 1080x1920
		// display gives 864x1344. The true argument makes it focusable.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = mLayoutInflater.inflate(R.layout.equipment_popup, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		popupWindow5 = new PopupWindow(contentView, (int) ((double) width * 0.8), (int) ((double) height * 0.7), true);
		popupWindow5.setBackgroundDrawable(new BitmapDrawable());

		// Tapping either the outer frame or the content closes the popup.
		contentView.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow5 != null) {
					popupWindow5.dismiss();
				}
			}
		});
		contentView.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow5 != null) {
					popupWindow5.dismiss();
				}
			}
		});
	}

	/*
	 * 显示Popup窗口
	 */
	public void showEquipmentDetail(final View anchorView, final Map<String, Object> item) {
		// Nothing happens while the popup is already open, so a second tap on the list cannot
		// refill it mid-display.
		if (anchorView == null || popupWindow5 == null || popupWindow5.isShowing()) {
			return;
		}

		View layout = popupWindow5.getContentView();
		final TextView name = (TextView) layout.findViewById(R.id.name);
		final TextView catalog = (TextView) layout.findViewById(R.id.catalog);
		final TextView level = (TextView) layout.findViewById(R.id.level);
		final TextView profession = (TextView) layout.findViewById(R.id.profession);
		final TextView addproper = (TextView) layout.findViewById(R.id.addproper);
		final TextView quality = (TextView) layout.findViewById(R.id.quality);
		final TextView weight = (TextView) layout.findViewById(R.id.weight);
		final TextView lasting = (TextView) layout.findViewById(R.id.lasting);
		final TextView price = (TextView) layout.findViewById(R.id.price);
		final TextView proper = (TextView) layout.findViewById(R.id.proper);
		final TextView direction = (TextView) layout.findViewById(R.id.direction);
		final TextView addtext = (TextView) layout.findViewById(R.id.addtext);
		final TextView equipset = (TextView) layout.findViewById(R.id.equipset);
		final TextView from = (TextView) layout.findViewById(R.id.from);

		// 强制滚动到顶部
		ScrollView scrollView = (ScrollView) layout.findViewById(R.id.popup_scrollview);
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}

		// Each key read with toString must be present and non-null in the map; queryEquipment
		// fills all of them.
		int textColor = GlobalFunction.getEquipColor(item.get("quality").toString());
		name.setText(item.get("name").toString());
		name.setTextColor(textColor);
		catalog.setText(item.get("catalog").toString() + "-" + item.get("catchild").toString());
		level.setText(item.get("level").toString());
		profession.setText(item.get("profession").toString());
		addproper.setText(item.get("addproper").toString());
		quality.setText(item.get("quality").toString());
		weight.setText(item.get("weight").toString());
		// 耐久度不为空的时候显示
		setTextOrHide(layout.findViewById(R.id.lasting_group), lasting, item.get("lasting").toString());
		price.setText(item.get("price").toString());
		// 掉落地点不为空的时候显示
		setTextOrHide(layout.findViewById(R.id.from_title), from, item.get("from").toString());

		// fill the null content space with empty string to avoid null pointer
		// exception
		if (item.get("proper") == null) {
			item.put("proper", "");
		}
		if (item.get("direction") == null) {
			item.put("direction", "");
		}
		if (item.get("addtext") == null) {
			item.put("addtext", "");
		}
		if (item.get("equip_set") == null) {
			item.put("equip_set", "");
		}

		// Stored texts use <br> markup; replaceLineBreaks turns it into line breaks for the
		// TextView.
		proper.setText(replaceLineBreaks(item.get("proper").toString()));
		// 说明不为空的时候显示
		setTextOrHide(layout.findViewById(R.id.direction_title), direction,
				replaceLineBreaks(item.get("direction").toString()));

		// 如果追加属性文本不为空则显示追增加属性
		String addTextString = replaceLineBreaks(item.get("addtext").toString());
		if (addTextString.equals("") || addTextString == null) {
			addtext.setVisibility(View.GONE);
			layout.findViewById(R.id.addtext_linear).setVisibility(View.GONE);
		} else {
			addtext.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.addtext_linear).setVisibility(View.VISIBLE);
			addtext.setText(addTextString);
		}

		// 如果是套装不为空则显示套装
		String equip_setString = replaceLineBreaks(item.get("equip_set").toString());
		if (equip_setString.equals("") || equip_setString == null) {
			equipset.setVisibility(View.GONE);
			layout.findViewById(R.id.equipset_linear).setVisibility(View.GONE);
		} else {
			equipset.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.equipset_linear).setVisibility(View.VISIBLE);
			equipset.setText(replaceLineBreaks(item.get("equip_set").toString()));
		}

		ImageView headerImageView = (ImageView) layout.findViewById(R.id.header_pic);
		// Cleared first so the previous item's picture does not stay visible when this item has
		// none.
		headerImageView.setImageDrawable(null);
		String key = item.get("pic").toString();
		// The cache is keyed by the full pic value, while loadPicBitmap only uses the part after
		// the last slash.
		Drawable drawable = CacheImageLoader.getInstance().getImageFromCache(key);
		if (drawable == null) {
			// cache中已经没有了
			Bitmap bitmap = loadPicBitmap(key);
			if (bitmap != null) {
				drawable = new BitmapDrawable(getResources(), bitmap);
				CacheImageLoader.getInstance().setImageToCache(key, drawable);
				headerImageView.setImageBitmap(bitmap);
			}
		}
		// A cached drawable is applied only as background; a freshly read bitmap is applied both
		// as image and background.
		if (drawable != null) {
			headerImageView.setBackgroundDrawable(drawable);
		}

		final LinearLayout favEquipLayout = (LinearLayout) layout.findViewById(R.id.equip_fav_layout);
		final ImageView favEquipPic = (ImageView) layout.findViewById(R.id.equip_fav_pic);
		final TextView favEquipText = (TextView) layout.findViewById(R.id.equip_fav_textview);

		// The follow state is looked up by equipment name in the user database, checking each
		// match against the current role and role 0 through
		// CustomEquipmentActivity.compareRolesList.
		boolean isFav = false;

		try {
			Dao<EquipmentData, Integer> equipDao = getDbHelper().getEquipDao();
			Map<String, String> condition = new HashMap<String, String>();
			condition.put("name", item.get("name").toString());
			QueryBuilder<EquipmentData, Integer> queryBuilder = equipDao.queryBuilder();
			Where<EquipmentData, Integer> where = queryBuilder.where();
			List<EquipmentData> equipList = where.eq("name", item.get("name").toString()).query();
			for (int i = 0; i < equipList.size(); i++) {
				if (CustomEquipmentActivity.compareRolesList(equipList, roleId, item.get("id").toString())
						|| CustomEquipmentActivity.compareRolesList(equipList, 0, item.get("id").toString())) {
					isFav = true;
					break;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (isFav) {
			favEquipPic.setImageResource(R.drawable.equip_fav);
			favEquipText.setText("已关注");
		} else {
			favEquipPic.setImageResource(R.drawable.equip_unfav);
			favEquipText.setText("关注");
		}
		// The tag carries the state shown now; the click listener inverts it to get the new state.
		favEquipLayout.setTag(isFav);

		favEquipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is the inverse of the tag. The icon and text change before the
				// database write and change back if the write fails.
				boolean isFav = (Boolean) (v.getTag()) ? false : true;
				if (isFav) {
					favEquipPic.setImageResource(R.drawable.equip_fav);
					favEquipText.setText("已关注");
				} else {
					favEquipPic.setImageResource(R.drawable.equip_unfav);
					favEquipText.setText("关注");
				}
				try {
					Dao<EquipmentData, Integer> equipDao = getDbHelper().getEquipDao();

					String id = item.get("id").toString();
					String name = item.get("name").toString();
					String pic = item.get("pic").toString();
					String roles = item.get("roles").toString();
					String cat1 = item.get("catalog").toString();
					String cat2 = item.get("catchild").toString();
					String cat3 = item.get("cat3").toString();
					String durability = item.get("lasting").toString();

					// A non-numeric level throws here. The catch below logs it, so nothing is
					// saved, and the state is flipped back.
					int level = Integer.parseInt(item.get("level").toString());
					String add_type = item.get("addproper").toString();
					String rarity = item.get("quality").toString();
					String weight = item.get("weight").toString();

					String price = item.get("price").toString();
					String fixed_property = item.get("proper").toString();
					String memo = item.get("direction").toString();
					String addtext = item.get("addtext").toString();
					String equipset = item.get("equip_set").toString();
					String sourcefrom = item.get("from").toString();

					// The follow time is stored as epoch milliseconds in string form.
					String attentionDate = String.valueOf(new Date().getTime());

					EquipmentData equipData = new EquipmentData(id, name, "", pic, "", roles, cat1, cat2, cat3, "",
							durability, level, add_type, rarity, weight, price, fixed_property, memo, addtext, equipset,
							sourcefrom, attentionDate);
					// createIfNotExists looks the entity up by its id first, so following an item
					// twice adds no second row; delete also works by id.
					if (isFav) {
						equipDao.createIfNotExists(equipData);
					} else {
						equipDao.delete(equipData);
					}
				} catch (Exception e) {
					e.printStackTrace();
					isFav = !isFav;
					if (isFav) {
						favEquipPic.setImageResource(R.drawable.equip_fav);
						favEquipText.setText("已关注");
					} else {
						favEquipPic.setImageResource(R.drawable.equip_unfav);
						favEquipText.setText("关注");
					}
				}

				// After a failed write the state was flipped back above, so the tag keeps the old
				// value and the next click tries the same change again.
				v.setTag(isFav);
			}
		});

		// 显示PopupWindow
		popupWindow5.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	/**
	 * A null or empty text hides both the title view and the content view; otherwise both are
	 * shown with the text set.
	 */
	private void setTextOrHide(View titleView, TextView contentTextView, String text) {
		if (text == null || text.equals("")) {
			titleView.setVisibility(View.GONE);
			contentTextView.setVisibility(View.GONE);
			return;
		}
		titleView.setVisibility(View.VISIBLE);
		contentTextView.setVisibility(View.VISIBLE);
		contentTextView.setText(text);
	}

	/**
	 * Matches <br>, <br/> and <br /> with any spacing; "a<br/>b" becomes "a", CRLF, "b". The
	 * argument must be non-null.
	 */
	private String replaceLineBreaks(String string) {
		String regex = "<br\\s*/?>";
		String replacement = "\r\n";
		return string.replaceAll(regex, replacement);
	}

	public static String normalizeText(String text) {
		return RoleFunction.convertRoleString(text);
	}

	/**
	 * Appends to the current tab's row list directly, so it is only called on the UI thread.
	 */
	private int queryEquipment(int count, String category) {
		return queryEquipment(count, category, tabData.get(currentTab));
	}

	/**
	 * Same as above, but rows are appended to the given list.
	 */
	private int queryEquipment(int count, String category, List<Map<String, Object>> rows) {
		// roleId 0 yields the pattern '%%', which matches any non-null roles; a role such as 10007
		// yields '%10007%'. Rows with roles '0' are accepted in both cases.
		String selectedRoleId = roleId == 0 ? "" : "" + roleId;
		selectedRoleId = "'%" + selectedRoleId + "%'";
		// The copy in the primary directory is used when present; otherwise the fallback directory
		// is tried.
		String fileName = "equipment.db";
		String filePath = AssetDatabaseLoader.primaryDir + fileName;
		if (!new File(filePath).exists()) {
			filePath = AssetDatabaseLoader.fallbackDir + fileName;
		}
		// The "全部" tab skips the cat2 filter; the four branches below cover each combination of
		// category and rarity being "全部" or a specific value.
		if (category.equals("全部")) {
			int mResultCode = 0;
			Cursor cursor = null;
			try {
				database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
				// Category "全部" with a specific rarity: filters on exact rarity only.
				if (equipCategory.equals(AnzoTool.encodeString(this, "全部"))
						&& !rarity.equals(AnzoTool.encodeString(this, "全部"))) {
					// LIMIT has no offset, so every call reads again from the first row; load-more
					// works by raising count and refilling the list from scratch.
					String query = "Select * " + "from equipment " + "where " + "name like? "
							+ "and rarity = ? "
							+ " and level >= " + levelMin 
							+ " and level <= " + levelMax
							+ " and (roles = '0' or roles like " + selectedRoleId + ") "
							+ "order by level,roles desc "
							+ "limit " + count;
					cursor = database.rawQuery(query, new String[] { "%" + keyword + "%", rarity });
				} else if (!equipCategory.equals(AnzoTool.encodeString(this, "全部"))
						&& rarity.equals(AnzoTool.encodeString(this, "全部"))) {
					String query = "Select * " + "from equipment " + "where " + "name like? "
							+ "and cat1 like? "
							+ " and level >= " + levelMin 
							+ " and level <= " + levelMax
							+ " and (roles = '0' or roles like " + selectedRoleId + ") "
							+ "order by level,roles desc "
							+ " limit "
							+ count;
					cursor = database.rawQuery(query, new String[] { "%" + keyword + "%", "%" + equipCategory + "%" });
				} else if (equipCategory.equals(AnzoTool.encodeString(this, "全部"))
						&& rarity.equals(AnzoTool.encodeString(this, "全部"))) {
					String query = "Select * " + "from equipment " + "where " + "name like? " 
							+ " and level >= "	+ levelMin 
							+ " and level <= " + levelMax
							+ " and (roles = '0' or roles like " + selectedRoleId + ") "
							+ "order by level,roles desc "
							+ " limit "	+ count;
					cursor = database.rawQuery(query, new String[] { "%" + keyword + "%" });
				} else {
					String query = "Select * " + "from equipment " + "where " 
							+ "name like? "
							+ "and rarity = ? "
							+ "and cat1 like? "
							+ " and level >= " + levelMin 
							+ " and level <= " + levelMax
							+ " and (roles = '0' or roles like " + selectedRoleId + ") "
							+ "order by level,roles desc "
							+ " limit "	+ count;
					cursor = database.rawQuery(query, new String[] { "%" + keyword + "%", rarity, "%" + equipCategory + "%" });
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// cat1, rarity and fixed_property are decoded back to display form; the
						// other columns are used as stored.
						String catalog = AnzoTool.decodeString(this, cursor.getString(cursor.getColumnIndex("cat1")));
						String catchild = cursor.getString(cursor.getColumnIndex("cat2"));
						// roles is read twice: the normalized form goes under "profession" for
						// display, the raw value under "roles" for saving a followed item.
						String profession = cursor.getString(cursor.getColumnIndex("roles"));
						profession = normalizeText(profession);
						String level = cursor.getString(cursor.getColumnIndex("level"));
						String addproper = cursor.getString(cursor.getColumnIndex("add_type"));
						String quality = AnzoTool.decodeString(this, cursor.getString(cursor.getColumnIndex("rarity")));
						String weight = cursor.getString(cursor.getColumnIndex("weight"));
						String lasting = cursor.getString(cursor.getColumnIndex("durability"));
						String price = cursor.getString(cursor.getColumnIndex("price"));
						String proper = cursor.getString(cursor.getColumnIndex("fixed_property"));
						proper = AnzoTool.decodeString(this, proper);
						proper = (String) BaseDBTask.parseJsonObject(proper, String.class);
						String direction = cursor.getString(cursor.getColumnIndex("memo"));
						String addtext = cursor.getString(cursor.getColumnIndex("add_text"));
						String name = cursor.getString(cursor.getColumnIndex("name"));
						String pic = cursor.getString(cursor.getColumnIndex("pic"));
						String from = cursor.getString(cursor.getColumnIndex("from"));
						String equip_set = cursor.getString(cursor.getColumnIndex("equip_set"));
						String id = cursor.getString(cursor.getColumnIndex("id"));
						String cat3 = cursor.getString(cursor.getColumnIndex("cat3"));
						String roles = cursor.getString(cursor.getColumnIndex("roles"));
						// These keys are the ones read by showEquipmentDetail and
						// EquipmentAdapter.
						Map<String, Object> dataItem = new HashMap<String, Object>();
						dataItem.put("catalog", catalog);
						dataItem.put("from", from);
						dataItem.put("catchild", catchild);
						dataItem.put("profession", profession);
						dataItem.put("level", level);
						dataItem.put("addproper", addproper);
						dataItem.put("quality", quality);
						dataItem.put("weight", weight);
						dataItem.put("lasting", lasting);
						dataItem.put("price", price);
						dataItem.put("proper", proper);
						dataItem.put("direction", direction);
						dataItem.put("addtext", addtext);
						dataItem.put("name", name);
						dataItem.put("pic", pic);
						dataItem.put("equip_set", equip_set);
						dataItem.put("id", id);
						dataItem.put("cat3", cat3);
						dataItem.put("roles", roles);
						rows.add(dataItem);
					}
					cursor.close();
				}
				database.close();
			} catch(SQLiteException e){
				mResultCode = 2;
				e.printStackTrace();
				closeQuery(cursor);
				rebuildDatabase(filePath);
			} catch (Exception e) {
				e.printStackTrace();
				closeQuery(cursor);
				mResultCode = 1;
			}
			return mResultCode;
		} else {
			int mResultCode = 0;
			Cursor cursor = null;
			try {
				database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
				if (!equipCategory.equals(AnzoTool.encodeString(this, "全部"))
						&& rarity.equals(AnzoTool.encodeString(this, "全部"))) {
					String query = "Select * " + "from equipment " + "where " 
							+ "name like? "
							+ "and cat1 like? "
							+ " and level >= " + levelMin 
							+ " and level <= " + levelMax
							+ " and cat2 like '%" + category + "%' "
							+ "and (roles = '0' or roles like " + selectedRoleId + ") " 
							+ "order by level,roles desc "
							+ " limit "	+ count;
					cursor = database.rawQuery(query, new String[] { "%" + keyword + "%", "%" + equipCategory + "%" });
				} else {
					String query = "Select * " + "from equipment " + "where "
							+ "name like? "
							+ "and rarity = ? "
							+ "and cat1 like? "
							+ " and level >= " + levelMin 
							+ " and level <= " + levelMax 
							+ " and cat2 like '%" + category + "%' "
							+ "and (roles = '0' or roles like " + selectedRoleId + ") "
							+ "order by level,roles desc "
							+ " limit "	+ count;
					cursor = database.rawQuery(query, new String[] { "%" + keyword + "%", rarity, "%" + equipCategory + "%" });
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String catalog = AnzoTool.decodeString(this, cursor.getString(cursor.getColumnIndex("cat1")));
						String catchild = cursor.getString(cursor.getColumnIndex("cat2"));
						String profession = cursor.getString(cursor.getColumnIndex("roles"));
						profession = normalizeText(profession);
						String level = cursor.getString(cursor.getColumnIndex("level"));
						String addproper = cursor.getString(cursor.getColumnIndex("add_type"));
						String quality = AnzoTool.decodeString(this, cursor.getString(cursor.getColumnIndex("rarity")));
						String weight = cursor.getString(cursor.getColumnIndex("weight"));
						String lasting = cursor.getString(cursor.getColumnIndex("durability"));
						String price = cursor.getString(cursor.getColumnIndex("price"));
						String proper = cursor.getString(cursor.getColumnIndex("fixed_property"));
						proper = AnzoTool.decodeString(this, proper);
						proper = (String) BaseDBTask.parseJsonObject(proper, String.class);
						String direction = cursor.getString(cursor.getColumnIndex("memo"));
						String addtext = cursor.getString(cursor.getColumnIndex("add_text"));
						String name = cursor.getString(cursor.getColumnIndex("name"));
						String pic = cursor.getString(cursor.getColumnIndex("pic"));
						String from = cursor.getString(cursor.getColumnIndex("from"));
						String equip_set = cursor.getString(cursor.getColumnIndex("equip_set"));
						String id = cursor.getString(cursor.getColumnIndex("id"));
						String cat3 = cursor.getString(cursor.getColumnIndex("cat3"));
						String roles = cursor.getString(cursor.getColumnIndex("roles"));
						Map<String, Object> dataItem = new HashMap<String, Object>();
						dataItem.put("catalog", catalog);
						dataItem.put("catchild", catchild);
						dataItem.put("from", from);
						dataItem.put("profession", profession);
						dataItem.put("level", level);
						dataItem.put("addproper", addproper);
						dataItem.put("quality", quality);
						dataItem.put("weight", weight);
						dataItem.put("lasting", lasting);
						dataItem.put("price", price);
						dataItem.put("proper", proper);
						dataItem.put("direction", direction);
						dataItem.put("addtext", addtext);
						dataItem.put("name", name);
						dataItem.put("pic", pic);
						dataItem.put("equip_set", equip_set);
						dataItem.put("id", id);
						dataItem.put("cat3", cat3);
						dataItem.put("roles", roles);
						rows.add(dataItem);
					}
					cursor.close();
				}
				database.close();
			} catch (SQLiteException e) {
				mResultCode = 2;
				e.printStackTrace();
				closeQuery(cursor);
				rebuildDatabase(filePath);
			} catch (Exception e) {
				e.printStackTrace();
				closeQuery(cursor);
				Log.d("EQUIP_TAG", String.valueOf(e.getMessage()));
				mResultCode = 1;
			}
			return mResultCode;
		}
	}
	
	/**
	 * Works with a null cursor and with a database that is already closed or was never opened.
	 */
	private void closeQuery(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Deletes the file at the path that failed and copies equipment.db from the equipment/db/
	 * assets again; errors are only logged, and the next query uses the new copy.
	 */
	private void rebuildDatabase(String filePath){
		try {
			File file = new File(filePath);
			file.delete();
			new AssetDatabaseLoader(this, "equipment.db", "equipment/db/", 11).copyDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 停止Loading图标
	 */
	private void stopListLoading() {
		// Stops the load-more indicator on the current tab's list only.
		XListView lv = (XListView) listViews.get(currentTab);
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 2000);
	}

	// 上拉刷新ListView
	@Override
	public void onLoadMore() {
		// Runs after one second on the main thread and re-queries the current tab with its stored
		// limit plus 15. Starting at 10 with 40 matching rows: limit 25 gives 25 rows and stores
		// 25, limit 40 gives 40 and stores 40, limit 55 still gives 40, which is not more than
		// before, so the end-of-list toast shows.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<Map<String, Object>> data = tabData.get(currentTab);
				int oldSize = data.size();
				// Cleared because the query refills from the first row with the larger limit.
				data.clear();
				int increaseIndex = 15;
				int currentPageCount = tabPageCounts.get(currentTab);
				currentPageCount += increaseIndex;
				int resultCode = queryEquipment(currentPageCount, tabNames[currentTab]);
				if (resultCode == 1) { // 异常
					ToastUtil.showError("查询异常");
				} else if (resultCode == 2) {
					ToastUtil.showError("装备数据库异常，请清除缓存后重试");
				}
				try{
					int currentSize = data.size();
					// Only growth updates the stored limit; with no new rows the limit stays and
					// the end-of-list message is shown.
					if (currentSize > oldSize) {
						tabPageCounts.set(currentTab, currentSize);
						// The shared adapter field may belong to another tab; the list of this tab
						// wraps its own adapter together with its footer row.
						((BaseAdapter) ((WrapperListAdapter) ((XListView) listViews.get(currentTab)).getAdapter())
								.getWrappedAdapter()).notifyDataSetChanged();
						stopListLoading();
					} else {
						ToastUtil.showInfo("已经到最后咯");
						stopListLoading();
					}
				}catch (Exception e) {
					ToastUtil.showError("装备数据库异常，请清除缓存后重试");
				}
			}
		}, 1000);
	}

	/**
	 * Takes the file name after the last slash of the key, searches the four indexes in order and
	 * reads from the stream of the first index holding a non-negative offset; returns null when
	 * the key is null or no index has the name.
	 */
	private Bitmap loadPicBitmap(String key) {
		Bitmap bitmap = null;
		int i = 0;
		if (key != null) {
			Long offset = null;
			String fileName = key.substring(key.lastIndexOf("/") + 1, key.length());
			for (i = 0; i < picIndexes.size(); i++) {
				try {
					offset = picIndexes.get(i).get(fileName);
					if (offset != null && offset >= 0) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// When no index matched, the loop ends with i equal to the index count and no read is
			// attempted.
			if (i < picIndexes.size() && picStreams.get(i) != null) {
				try {
					if (offset != null && offset >= 0) {
						bitmap = picReader.readImage(picStreams.get(i), offset);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired with the resume call below.
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// A held key's repeats are ignored; the first back press closes an open popup, otherwise
		// it closes the screen.
		if (keyCoder == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popupWindow5.isShowing()) {
				popupWindow5.dismiss();
			} else {
				finish();
			}
		}
		return false;
	}

	/*
	 * 创建标签
	 */
	private void createTabs() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		int count = tabNames.length;
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(this);
			tab.setText(tabNames[i]);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tab.setTextColor(Color.parseColor("#ffffff"));
			tab.setBackgroundResource(R.drawable.button_tag_unsel);
			tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tab.setLayoutParams(new LayoutParams(getTabWidth(), LayoutParams.MATCH_PARENT, 1));
			tabViews.add(tab);
			linearLayout.addView(tab);
			tab.setOnClickListener(new TabClickListener(i));
			boolean isLoaded = false;
			// The default tab counts as loaded because LoadResourcesTask queries it before the
			// pager is built.
			if (i == defaultTabIndex) {
				tab.setBackgroundResource(R.drawable.button_tag_sel);
				isLoaded = true;
			}
			tabLoaded.add(isLoaded);
		}
	}

	/*
	 * 标签点击事件
	 */
	public class TabClickListener implements View.OnClickListener {

		private int position = defaultTabIndex;

		public TabClickListener(int i) {
			position = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	/*
	 * 计算标签宽度
	 */
	public int getTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (dm.widthPixels / 4);
	}

	/*
	 * 页面初始化
	 */
	private void setupPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 将要分页显示的View装入数组中
		listViews = new ArrayList<View>();
		int pageCount = tabNames.length;
		for (int i = 0; i < pageCount; i++) {
			XListView pageView = new XListView(this);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			pageView.setLayoutParams(params);
			pageView.setCacheColorHint(0);
			listViews.add(pageView);
		}
		setupListView(defaultTabIndex);

		PageViewAdapter mPagerAdapter = new PageViewAdapter(listViews);
		viewPager.setAdapter(mPagerAdapter); // 绑定适配器
		viewPager.setCurrentItem(defaultTabIndex); // 设置显示的View索引
		// Keeps every page alive, so lists are not recreated when swiping between tabs.
		viewPager.setOffscreenPageLimit(pageCount); // 设置缓存View的个数
		viewPager.setOnPageChangeListener(new PageChangeListener()); // 设置页面切换监听
	}

	/*
	 * 页面切换监听
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int switchTo) {
			if (switchTo > currentTab) {
				int xInc = getTabWidth();
				menuScroll.smoothScrollBy(xInc, 0);
			} else if (switchTo < currentTab) {
				int xDec = -getTabWidth();
				menuScroll.smoothScrollBy(xDec, 0);
			}
			// Updated before the QueryTask below is created, since that task takes its tab index
			// from currentTab when constructed.
			currentTab = switchTo;
			for (int i = 0; i < tabViews.size(); i++) {
				if (switchTo != i) {
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_unsel);
				} else {
					tabViews.get(i).setBackgroundResource(R.drawable.button_tag_sel);
				}
			}

			// Only a tab's first visit starts a query; marking it at once prevents a second task
			// when the tab is revisited before the first finishes. tabLoaded is only filled by
			// createTabs, which runs whenever there is more than one tab.
			if (switchTo != defaultTabIndex && !tabLoaded.get(switchTo)) {
				new QueryTask().execute();
				tabLoaded.set(switchTo, true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (popupWindow5 != null && popupWindow5.isShowing()) {
			popupWindow5.dismiss();
		}
		for (InputStream stream : picStreams) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	/*
	 * 获取UserDatabaseHelper
	 */
	private UserDatabaseHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = UserDatabaseHelper.getHelper(this);
		}
		return dbHelper;
	}

	/*
	 * 异步，读取装备数据
	 */
	private class QueryTask extends AsyncTask<Void, Integer, Void> {
		private int tabIndex = currentTab;
		private int resultCode = 0;
		/**
		 * Rows of this task's tab, added to tabData on the UI thread.
		 */
		private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(EquipmentListActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The first page of a lazily loaded tab is 15 rows, while its stored limit stays 10.
			resultCode = queryEquipment(15, tabNames[tabIndex], rows);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (resultCode == 0) { // 成功
				// Rows are added and the list wired on the UI thread, which gives this tab's list
				// its adapter for the first time.
				tabData.get(tabIndex).addAll(rows);
				if (!equipCategory.equals(AnzoTool.encodeString(EquipmentListActivity.this, "全部"))) {
					setupListView(tabIndex);
				} else {
					setupListView(tabIndex);
				}
			} else if (resultCode == 1) { // 异常
				ToastUtil.showError("查询异常");
			} else if(resultCode == 2){ //数据库异常
				ToastUtil.showError("装备数据库异常，请清除缓存后重试");
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/*
	 * 初始化工作，无切换标签
	 */
	private class LoadResourcesTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(EquipmentListActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The four indexes are added in the same order as the streams below, so a position in
			// picIndexes names the stream to read from.
			HashMap<String, Long> oneIndex = picReader.getBinIndex("equipment/pic/0/1/index.txt");
			HashMap<String, Long> twoIndex = picReader.getBinIndex("equipment/pic/0/2/index.txt");
			HashMap<String, Long> threeIndex = picReader.getBinIndex("equipment/pic/0/3/index.txt");
			HashMap<String, Long> fourIndex = picReader.getBinIndex("equipment/pic/0/4/index.txt");
			picIndexes.add(oneIndex);
			picIndexes.add(twoIndex);
			picIndexes.add(threeIndex);
			picIndexes.add(fourIndex);

			AssetManager manager = getAssets();
			InputStream oneStream = null;
			InputStream twoStream = null;
			InputStream theeStream = null;
			InputStream fourStream = null;
			try {
				oneStream = manager.open("equipment/pic/0/1/1.bin");
				twoStream = manager.open("equipment/pic/0/2/2.bin");
				theeStream = manager.open("equipment/pic/0/3/3.bin");
				fourStream = manager.open("equipment/pic/0/4/4.bin");
				picStreams.add(oneStream);
				picStreams.add(twoStream);
				picStreams.add(theeStream);
				picStreams.add(fourStream);
				// Marks each stream at its start, so a reset() on it returns to the beginning of
				// the file.
				oneStream.mark(-1);
				twoStream.mark(-1);
				theeStream.mark(-1);
				fourStream.mark(-1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/*
		 * 创建List和Pager并为Pager填充适配器
		 */
		@Override
		protected void onPostExecute(Void result) {

			// One empty row list and a limit of 10 per tab must exist before any query, since
			// queryEquipment and setupListView read them by index.
			for (int i = 0; i < tabNames.length; i++) {
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				tabData.add(data);
				tabPageCounts.add(10);
			}

			HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizonMenu);
			// A specific category gets a tab bar; for "全部" there is a single tab and the bar is
			// hidden below.
			if (!equipCategory.equals(AnzoTool.encodeString(EquipmentListActivity.this, "全部"))) {
				createTabs();
				// This first query runs on the UI thread and fills the default tab's list before
				// setupPager wires it.
				int resultCode = queryEquipment(15, tabNames[defaultTabIndex]);
				if (resultCode == 1) { // 异常
					ToastUtil.showError("查询异常");
				} else if (resultCode == 2) { //装备数据库异常
					ToastUtil.showError("装备数据库异常，请清除缓存后重试");
				}
				Log.d("当前查询参数信息", "类型为：" + equipCategory + " 稀有度为：" + rarity + " 当前页面信息为："
						+ currentTab + " 当前页面信息为："
						+ tabNames[currentTab] + " 当前角色信息：" + roleId);
				setupPager();
			} else {
				if (currentTab < tabNames.length) {
					int resultCode = queryEquipment(15, tabNames[defaultTabIndex]);
					if (resultCode == 1) { // 异常
						ToastUtil.showError("查询异常");
					} else if (resultCode == 2) { //装备数据库异常
						ToastUtil.showError("装备数据库异常，请清除缓存后重试");
					}
					setupPager();
				}
			}
			if (equipCategory.equals(AnzoTool.encodeString(EquipmentListActivity.this, "全部"))) {
				scrollView.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.VISIBLE);
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Renders rows of one tab's shared list; the data field is the same list object as in tabData.
	 */
	private class EquipmentAdapter extends BaseAdapter {
		private List<Map<String, Object>> data;
		private LayoutInflater infater = null;
		private Context context;
		private XListView listView;

		public EquipmentAdapter(Context context, XListView listView, List<Map<String, Object>> data) {
			this.data = data;
			this.infater = LayoutInflater.from(context);
			this.context = context;
			this.listView = listView;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Tags are Integer positions compared by equals, so an existing child showing this
			// position is reused in place of the passed convertView.
			if(listView.findViewWithTag(position) != null){
				convertView = listView.findViewWithTag(position);
			}
			else{
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.equipment_item, null);
			}
			Map<String, Object> item = data.get(position);
			convertView.setTag(position);
			// 装备名称
			TextView name = (TextView) convertView.findViewById(R.id.list_name);
			// 二级类型
			TextView catalog = (TextView) convertView.findViewById(R.id.list_catalog);
			// 需求等级
			TextView level = (TextView) convertView.findViewById(R.id.list_level);
			// 稀有度
			TextView rarity = (TextView) convertView.findViewById(R.id.list_rarity);
			// 装备需求
			TextView profession = (TextView) convertView.findViewById(R.id.list_profession);
			// 附加属性
			TextView addproper = (TextView) convertView.findViewById(R.id.list_addproper);

			int textColor = GlobalFunction.getEquipColor(item.get("quality").toString());
			name.setText(item.get("name").toString());
			name.setTextColor(textColor);
			catalog.setText(item.get("catalog").toString());
			level.setText(item.get("level").toString());
			profession.setText(item.get("profession").toString());
			rarity.setText(item.get("quality").toString());
			ImageView imgView = (ImageView) convertView.findViewById(R.id.list_img);
			Resources res = getResources();
			// The default picture is set first and replaced when the item's picture is found in
			// the cache or the bin files.
			imgView.setBackgroundDrawable(res.getDrawable(R.drawable.defaultimg));

			// Loading images
			String key = item.get("pic").toString();
			Drawable drawable = CacheImageLoader.getInstance().getImageFromCache(key);
			Bitmap bitmap = null;
			if (drawable == null) {
				// cache中已经没有了
				bitmap = loadPicBitmap(key);
				
				if(bitmap != null){
					drawable = new BitmapDrawable(res, bitmap);
					CacheImageLoader.getInstance().setImageToCache(key, drawable);
					imgView.setImageBitmap(bitmap);
				}
			}
			if(drawable != null){
				imgView.setBackgroundDrawable(drawable);
			}
			convertView.setTag(position);
			return convertView;
		}
	}
}
