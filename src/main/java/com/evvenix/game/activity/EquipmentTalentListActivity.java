/*
 * Shows equipment rows from a local SQLite file in swipeable category pages, filtered by role,
 * rarity, level range and name keyword, and returns the picked row's id to the caller with result
 * code 100. Startup runs InitDataTask, which loads four icon indexes and asset streams, creates
 * one empty list per category, runs the first query and builds the pager. queryEquipments builds
 * the SQL, and fillRows turns each row into a map that goes either to the current page or to
 * pendingData, depending on loadMode. Page switches, filter taps and load-more run the query
 * again. A second view lists saved favorites from an ORMLite table.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.AppUtils;
import com.evvenix.base.CacheImageLoader;
import com.evvenix.base.RoleFunction;
import com.evvenix.base.PageTracker;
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

/**
 * Keeps one list view, tab, load flag, row count and filter key per category, all indexed by page
 * position. InitDataTask creates these in category order when it finishes. Query paths pick the
 * page to touch either from currentPage or from a page index captured when a task is built.
 */
public class EquipmentTalentListActivity extends BaseActivity implements XListView.LoadListener {
    /**
     * Horizontal strip holding the tab TextViews. onPageSelected scrolls it by one tab width per
     * page move. It is hidden when encodedEquip is the encoded 全部 label or when the favorites view
     * is open.
     */
    protected HorizontalScrollView menuScroll;
    public static final String TALENT_INDEX_PATH = "talent/pic/index.txt";
    public static final String TALENT_BIN_PATH = "talent/pic/talent.bin";
    AssetManager assets = null;
    /**
     * Raw EQUIP extra. It is used unencoded in the cat2 and cat3 LIKE clauses and in the favorites
     * queries, and it becomes the single tab label when equipType is 2 or 3.
     */
    protected String equipName;
    /**
     * EQUIP passed through AnzoTool.encodeString. It is compared with the encoded 全部 label to
     * choose the query shape and tab visibility, and matched against cat1, which fillRows decodes
     * with AnzoTool after reading.
     */
    protected String encodedEquip;
    /**
     * Created on first use by getDbHelper, then closed and set to null in onDestroy.
     */
    private UserDatabaseHelper dbHelper;

    /**
     * Asset streams for the four icon .bin files, opened by InitDataTask in the same order as
     * picIndexes, so entry i of one list pairs with entry i of the other. They are closed in
     * onDestroy.
     */
    private List<InputStream> picStreams = new ArrayList<InputStream>();

    /**
     * Loads the icon index files in InitDataTask and reads bitmaps from the bin streams at stored
     * offsets in loadCachedBitmap.
     */
    public BinReader binPicReader = new BinReader(this);
    /**
     * One map per bin file, from an icon file name to its offset in the matching stream.
     * loadCachedBitmap searches them in list order and stops at the first non-negative hit.
     */
    private List<HashMap<String, Long>> picIndexes = new ArrayList<HashMap<String, Long>>();

    /**
     * One tab per category, in category order. onPageSelected gives the selected tab the
     * button_tag_sel background and the rest button_tag_unsel.
     */
    protected ArrayList<TextView> tabViews = new ArrayList<TextView>();
    /**
     * One XListView per category, created by setupPager; its index matches categories and
     * pageData.
     */
    private List<View> pageViews;// 滑动页面的数据
    private ViewPager viewPager;
    private String[] categories = null; // 页面类别

    /**
     * Whether each page has been queried yet. Index 0 starts true because InitDataTask fills page
     * 0 itself. Other pages are loaded by ReloadTask the first time they are selected.
     */
    protected ArrayList<Boolean> tabLoaded = new ArrayList<Boolean>();
    /**
     * Row maps for each page. Each PageAdapter keeps a reference to its page's list rather than a
     * copy, so clearing or adding here changes what that list view shows once its adapter is
     * notified.
     */
    protected ArrayList<List<Map<String, Object>>> pageData = new ArrayList<List<Map<String, Object>>>();
    /**
     * Holds the rows of a loadMode 1 query until QueryMoreTask or ReloadTask adds them on the UI thread.
     */
    protected List<Map<String, Object>> pendingData = new ArrayList<Map<String, Object>>();
    /**
     * Row count a page had after its last successful growth. It starts at 10, and onLoadMore
     * queries with this value plus 15 as the LIMIT.
     */
    private ArrayList<Integer> pageCounts = new ArrayList<Integer>();
    /**
     * Index of the selected page, updated in onPageSelected. fillRows writes to this page when
     * loadMode is not 1, and onLoadMore and stopRefresh act on it.
     */
    protected int currentPage = 0; // 当前页面
    protected static final int DEFAULT_INDEX = 0;

    /**
     * TYPE extra. 1 filters on cat1 and builds cat2 tabs chosen by roleId, 2 filters on cat2, and
     * any other value filters on cat3. 2 and 3 show a single tab named after equipName; other
     * values show a single 全部 tab.
     */
    protected int equipType = 0;

    /**
     * ROLE_ID extra. It picks the tab labels in initCategories and is matched as a substring of
     * the roles column, e.g. 10007 becomes LIKE '%10007%'.
     */
    protected int roleId; // 角色

    /**
     * Adapter most recently built by initPageList, whichever page it belongs to. onLoadMore
     * notifies this one after growing the current page.
     */
    private BaseAdapter listAdapter = null;

    /**
     * Inclusive level bounds written directly into the SQL. The level buttons set them to 0-50,
     * 50-60, 60-70 or 70-90, and a second tap on the same button restores 0-90.
     */
    protected int minLevel = 0;
    protected int maxLevel = 90;
    /**
     * Holds the AnzoTool-encoded rarity bound as the rarity = ? argument. initViews replaces this
     * plain default with the encoded 全部 label before any query compares against it.
     */
    protected String rarityFilter = "全部"; // 简单的稀有度过滤

    /**
     * Name search term. When empty it gives the pattern %%, which matches every non-null name.
     */
    protected String keyword = "";
    /**
     * Decides where fillRows sends rows, and is set by the handlers and tasks just before a query.
     * It still holds -1 during the first page-0 load in InitDataTask when encodedEquip is not the
     * 全部 label.
     */
    private int loadMode = -1; // 1 追加载入，2 重新载入

    /**
     * Labels for the filter grid. Positions 0-7 are rarities, encoded and used as the rarity
     * filter. Positions 8-11 are level ranges handled by the switch in TypeFilterAdapter, not by
     * their text.
     */
    private String[] rarityNames = { "史诗", "传承", "神器", "传说", "领主神器", "勇者一期", "勇者二期", "勇者三期",
            "50以下", "50-60", "60-70", "70以上" };
    /**
     * Grid position of the chosen rarity (0-7), or -1 for none. Together with selectedLevelRange
     * it forms currentFilterKey.
     */
    private int selectedRarity = -1;
    /**
     * Grid position of the chosen level range (8-11), or -1 for none.
     */
    private int selectedLevelRange = -1;
    private Handler handler;
    /**
     * Shared by InitDataTask, QueryMoreTask and ReloadTask. Each creates a new dialog here in
     * onPreExecute and dismisses whatever this field holds when it finishes.
     */
    public LoadingDialog loadingDialog;
    /**
     * Opened fresh by each queryEquipments call. It is closed at the end of that call, or by
     * closeDatabase on error.
     */
    private SQLiteDatabase database;
    private TextView titleView;
    /**
     * Centered detail popup reused for every item. showDetailPopup refills its views and does
     * nothing while the popup is already showing.
     */
    private PopupWindow detailPopup;

    /**
     * Replaced with a new Handler on each initPageList call. onLoadMore posts its delayed work
     * through it, so a list must have been set up once before load-more can fire.
     */
    private Handler delayHandler;
    /**
     * Dropdown under the banner that switches between the library view and the favorites view;
     * tapping the title opens and closes it.
     */
    private PopupWindow filterPopup;
    /**
     * Panel holding the rarity and level grid. The filter button toggles it and a page change
     * hides it.
     */
    private LinearLayout filterLayout;
    private GridView filterGrid;
    private ListView collectListView;
    private TypeFilterAdapter typeFilterAdapter;
    private RelativeLayout bannerLayout; // 头部栏

    /**
     * Starts as "-1,-1" and becomes "rarity,levelRange" after the first filter tap.
     */
    private String currentFilterKey = "-1,-1";
    /**
     * Filter key each page was last loaded with, one per category. It starts as -1,-1 and is
     * compared with currentFilterKey in onPageSelected.
     */
    protected List<String> pageFilterKeys = new ArrayList<String>();

    private AbsListView.OnScrollListener scrollListener;
    /**
     * Favorites loaded by loadCollectedEquips for the current EQUIP category, newest first, and
     * read by EquipmentListAdapter.
     */
    private List<EquipmentData> collectedEquips = new ArrayList<EquipmentData>();

    /**
     * Setup order matters. initViews finds titleView and filterGrid, which initListeners then
     * wires. menuScroll is set before InitDataTask runs, so its onPostExecute can change the
     * strip's visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_talent_list);
        initViews();
        initListeners();
        initFilterPopup();
        initDetailPopup();

        menuScroll = ((HorizontalScrollView) findViewById(R.id.horizonMenu));
        new InitDataTask().execute();

    }

    /**
     * Needs the extras EQUIP, TYPE and ROLE_ID; getInt gives 0 when TYPE or ROLE_ID is absent.
     * equipType and roleId are read before initCategories because the tab labels depend on both.
     */
    private void initViews() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        equipName = bundle.getString("EQUIP");
        encodedEquip = AnzoTool.encodeString(this, equipName);

        equipType = bundle.getInt("TYPE");
        rarityFilter = AnzoTool.encodeString(this, "全部");

        roleId = bundle.getInt("ROLE_ID");

        initCategories();

        titleView = ((TextView) findViewById(R.id.banner_title));
        titleView.setText("装备库");
        bannerLayout = (RelativeLayout) findViewById(R.id.game_banner);
        filterLayout = (LinearLayout) findViewById(R.id.equip_filter);
        filterGrid = (GridView) findViewById(R.id.equip_grid_filiter);
        collectListView = (ListView) findViewById(R.id.designation_listview);
    }

    /**
     * The dropdown spans the display width and wraps its content's height.
     */
    private void initFilterPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.equipment_talent_popup, null);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        filterPopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Not focusable, so key events keep reaching the activity and onKeyDown can close the
        // dropdown with the back key.
        filterPopup.setFocusable(false);
        // Returns to the library view. It hides the empty-state views and the favorites list,
        // shows the tabs, filter bar, pager and filter panel again, then closes the dropdown.
        contentView.findViewById(R.id.equipt_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleView.setText("装备库");
                findViewById(R.id.noinfo_img).setVisibility(View.GONE);
                findViewById(R.id.noinfo_tx).setVisibility(View.GONE);
                menuScroll.setVisibility(View.VISIBLE);
                findViewById(R.id.filter_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.vPager).setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                collectListView.setVisibility(View.GONE);

                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                    titleView.setSelected(false);

                }

            }
        });
        // Switches to favorites. It reloads them from the user database on the UI thread and hides
        // the library views. It then shows the list with a fresh adapter, or shows the empty-state
        // image and text when nothing is saved.
        contentView.findViewById(R.id.collect_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleView.setText("收藏");
                loadCollectedEquips();
                menuScroll.setVisibility(View.GONE);
                findViewById(R.id.filter_ll).setVisibility(View.GONE);
                findViewById(R.id.vPager).setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                // When the reload throws, loadCollectedEquips leaves the previous list in place,
                // so this check sees whatever was there before.
                if (collectedEquips != null && collectedEquips.size() > 0) {
                    findViewById(R.id.noinfo_img).setVisibility(View.GONE);
                    findViewById(R.id.noinfo_tx).setVisibility(View.GONE);
                    collectListView.setVisibility(View.VISIBLE);
                    // The same adapter serves as click and long-click listener, so row clicks and
                    // detail popups both read collectedEquips by position.
                    EquipmentListAdapter adapter = new EquipmentListAdapter();
                    collectListView.setAdapter(adapter);
                    collectListView.setOnItemLongClickListener(adapter);
                    collectListView.setOnItemClickListener(adapter);
                } else {
                    findViewById(R.id.noinfo_img).setVisibility(View.VISIBLE);
                    findViewById(R.id.noinfo_tx).setVisibility(View.VISIBLE);
                    collectListView.setVisibility(View.GONE);
                }
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                    titleView.setSelected(false);

                }

            }
        });

    }

    /**
     * Adapter over collectedEquips. It turns each EquipmentData back into the same map keys
     * fillRows produces, so showDetailPopup shows a favorite the same way as a library row.
     */
    private class EquipmentListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {

        @Override
        public Object getItem(int position) {
            return getEquipment(position);
        }

        @Override
        public int getCount() {
            return collectedEquips.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given. The icon is reset to the default image and cleared
         * first, so a recycled row does not keep the previous item's icon when the new item has
         * none.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.equipment_item, null);
            } else {
                view = convertView;
            }
            TextView name = (TextView) view.findViewById(R.id.list_name);
            TextView catalog = (TextView) view.findViewById(R.id.list_catalog);
            TextView level = (TextView) view.findViewById(R.id.list_level);
            TextView rarity = (TextView) view.findViewById(R.id.list_rarity);
            TextView profession = (TextView) view.findViewById(R.id.list_profession);
            TextView addproper = (TextView) view.findViewById(R.id.list_addproper);
            EquipmentData equipment = getEquipment(position);
            int nameColor = GlobalFunction.getEquipColor(equipment.getRarity());
            name.setText(equipment.getName());
            name.setTextColor(nameColor);
            catalog.setText(equipment.getCat1());
            level.setText("" + equipment.getLevel());
            profession.setText(decodeRoles(equipment.getRoles()));
            rarity.setText(equipment.getRarity());

            ImageView img = (ImageView) view.findViewById(R.id.list_img);
            img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultimg));
            img.setImageDrawable(null);

            // 加载装备图标
            String imgFile = equipment.getPic();

            // Icon lookup tries the cache first, then the asset bins through loadCachedBitmap. A
            // decoded bitmap is wrapped and stored in the shared cache under its path, so later
            // rows skip the read.
            Drawable dra = CacheImageLoader.getInstance().getImageFromCache(imgFile);
            if (dra == null) {
                Bitmap pic = loadCachedBitmap(imgFile);
                if (pic != null) {
                    dra = new BitmapDrawable(getResources(), pic);
                    // 放入缓存
                    CacheImageLoader.getInstance().setImageToCache(imgFile, dra);
                    img.setImageBitmap(pic);
                }
            }
            if (dra != null)
                img.setBackgroundDrawable(dra);
            return view;
        }

        public EquipmentData getEquipment(int position) {
            return collectedEquips.get(position);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("id", getEquipment(position).getId());
            setResult(100, intent);
            finish();
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (collectedEquips != null) {
                EquipmentData equipmentData = collectedEquips.get(position);
                if (equipmentData != null) {
                    // Keys match those of fillRows. showDetailPopup reads every value through
                    // toString, so each value here must be non-null, except proper, direction,
                    // addtext and equip_set, which it replaces with empty strings.
                    Map<String, Object> equipment = new HashMap<String, Object>();
                    equipment.put("catalog", equipmentData.getCat1());
                    equipment.put("catchild", equipmentData.getCat2());
                    equipment.put("from", equipmentData.getFrom());
                    equipment.put("profession", equipmentData.getRoles());
                    equipment.put("level", equipmentData.getLevel());
                    equipment.put("addproper", equipmentData.getAdd_type());
                    equipment.put("quality", equipmentData.getRarity());
                    equipment.put("weight", equipmentData.getWeight());
                    equipment.put("lasting", equipmentData.getDurability());
                    equipment.put("price", equipmentData.getPrice());
                    equipment.put("proper", equipmentData.getFixed_property());
                    equipment.put("direction", equipmentData.getMemo());
                    equipment.put("addtext", equipmentData.getAdd_text());
                    equipment.put("name", equipmentData.getName());
                    equipment.put("pic", equipmentData.getPic());
                    equipment.put("equip_set", equipmentData.getEquip_set());
                    equipment.put("id", equipmentData.getId());
                    equipment.put("cat3", equipmentData.getCat3());
                    equipment.put("roles", equipmentData.getRoles());
                    showDetailPopup(parent, equipment);
                }
            }
            return true;
        }

    }

    /**
     * Queries the ORMLite table of saved items, newest created first, filtered on the column that
     * matches equipType: cat1 for 1, cat2 for 2, cat3 otherwise. Any exception is printed and
     * leaves collectedEquips as it was.
     */
    private void loadCollectedEquips() {
        try {
            Dao<EquipmentData, Integer> equipmentDataDao = getDbHelper().getEquipDao();
            if (equipType == 1) {
                collectedEquips = equipmentDataDao.queryBuilder().orderBy("created", false).where()
                        .eq("cat1", equipName).query();
            } else if (equipType == 2) {
                collectedEquips = equipmentDataDao.queryBuilder().orderBy("created", false).where()
                        .eq("cat2", equipName).query();
            } else {
                collectedEquips = equipmentDataDao.queryBuilder().orderBy("created", false).where()
                        .eq("cat3", equipName).query();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the detail popup once, at 80% of display width and 70% of height; e.g. 1080x1920
     * gives 864x1344.
     */
    private void initDetailPopup() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.equipment_popup, null);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        detailPopup = new PopupWindow(contentView, (int) (width * 0.8), (int) (height * 0.7), true);
        // A background is set so the popup can be dismissed by touching outside it.
        detailPopup.setBackgroundDrawable(new BitmapDrawable());
        // Tapping anywhere on the popup's frame or content also closes it.
        contentView.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailPopup != null)
                    detailPopup.dismiss();

            }
        });
        contentView.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailPopup != null)
                    detailPopup.dismiss();

            }
        });

    }

    /**
     * Wires the banner back, search, filter toggle and title dropdown, then attaches the filter
     * grid adapter. titleView and filterGrid must already have been found by initViews.
     */
    public void initListeners() {
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the search screen with the same TYPE, EQUIP and ROLE_ID extras. Its id result
        // comes back through onActivityResult.
        findViewById(R.id.banner_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mainIntent = new Intent(EquipmentTalentListActivity.this, EquipmentSearchListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", equipType);
                bundle.putString("EQUIP", equipName);

                bundle.putInt("ROLE_ID", roleId);

                mainIntent.putExtras(bundle);
                startActivityForResult(mainIntent, 0);

            }
        });
        // Toggles the rarity and level panel and keeps the button's selected state matching the
        // panel's visibility.
        findViewById(R.id.filiter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    findViewById(R.id.filiter_btn).setSelected(false);
                } else {
                    findViewById(R.id.filiter_btn).setSelected(true);
                    filterLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        // Shows the dropdown under the banner when it is hidden and closes it when it is shown;
        // the title's selected state follows.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup != null && !filterPopup.isShowing()) {
                    filterPopup.showAsDropDown(bannerLayout, 0, 0);
                    titleView.setSelected(true);
                } else if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                    titleView.setSelected(false);
                }
            }
        });
        typeFilterAdapter = new TypeFilterAdapter(this, rarityNames);
        filterGrid.setAdapter(typeFilterAdapter);
    }

    // 根据装备类型和角色确定分类tab
    private void initCategories() {

        if (equipType == 1) {
            if (roleId == 10007 || roleId == 10012) {
                String category1[] = { "全部", "手弩", "手炮", "步枪", "自动手枪", "左轮枪" };
                categories = category1;
            } else if (roleId == 10008 || roleId == 10013) {
                String category1[] = { "全部", "拳套", "手套", "臂铠", "爪", "东方棍" };
                categories = category1;
            } else if (roleId == 10014) {
                String category1[] = { "全部", "魔杖", "法杖", "棍棒", "矛" };
                categories = category1;
            } else if (roleId == 10009) {
                String category1[] = { "全部", "魔杖", "法杖", "棍棒", "扫把", "矛" };
                categories = category1;
            } else if (roleId == 10006 || roleId == 10001) {
                String category1[] = { "全部", "光剑", "巨剑", "短剑", "太刀", "钝器" };
                categories = category1;
            } else if (roleId == 10010) {
                String category1[] = { "全部", "镰刀", "图腾", "战斧", "念珠", "十字架" };
                categories = category1;
            } else if (roleId == 10011) {
                String category1[] = { "全部", "匕首", "双剑", "权杖", "苦无" };
                categories = category1;
            } else if (roleId == 10049) {
                String category1[] = { "全部", "光剑", "巨剑", "短剑", "太刀", "钝器" };
                categories = category1;
            } else if (roleId == 10050) {
                String category1[] = { "全部", "扫把", "魔杖", "法杖", "棍棒", "矛" };
                categories = category1;
            } else if (roleId == 10055) {
                String category1[] = { "全部", "巨剑", "短剑" };
                categories = category1;
            } else {
                // 全部
                String category1[] = { "全部" };
                categories = category1;
            }
        } else if (equipType == 2 || equipType == 3) {
            // 只有当前的装备名字一类
            String category1[] = { equipName };
            categories = category1;
        } else {
            String category1[] = { "全部" };
            categories = category1;
        }
    }

    /**
     * Attaches a new PageAdapter over pageData at index to that page's XListView and wires its
     * listeners. listAdapter and delayHandler are replaced on each call. It is called for page 0
     * from setupPager and for other pages from ReloadTask.
     */
    protected void initPageList(int index) {

        XListView view = (XListView) pageViews.get(index); // 分类列表
        // Pull-up load-more is enabled and pull refresh disabled, and this activity is the load
        // listener.
        view.setPullLoadEnable(true);
        view.setPullRefreshEnable(false);

        listAdapter = new PageAdapter(this, view, pageData.get(index));
        view.setAdapter(listAdapter);
        view.setPullRefreshEnable(false);
        // 传入监听回调
        view.setLoadListener(this);
        view.setOnScrollListener(scrollListener); // 设置onscroller事件
        view.removeHeaderView(view.getHeaderView());
        view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The handlers read currentPage rather than index, relying on the touched list
                // being the selected page. The bounds check skips positions outside the page's
                // rows.
                if (pageData != null && currentPage < pageData.size()) {

                    List<Map<String, Object>> currentList = pageData.get(currentPage);

                    if (position < currentList.size()) {
                        Map<String, Object> item = currentList.get(position);
                        showDetailPopup(parent, item);
                    }
                }
                return true;
            }
        });

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pageData != null && currentPage < pageData.size()) {

                    List<Map<String, Object>> currentList = pageData.get(currentPage);
                    Map<String, Object> resultEquipment = currentList.get(position);
                    // fillRows stores id as a String, which this cast expects.
                    String resultId = (String) resultEquipment.get("id");
                    Intent intent1 = new Intent();
                    intent1.putExtra("id", resultId);
                    // Each selection path in this activity reports back the same way: result code
                    // 100 with an id extra.
                    setResult(100, intent1);
                    finish();
                }
            }
        });

        delayHandler = new Handler();
    }

    /**
     * Same conversion as decodeRoles, exposed as a static helper.
     */
    public static String decodeText(String context) {
        return RoleFunction.convertRoleString(context);
    }

    /**
     * Runs one equipment query. It returns 0 on success, 1 on a general failure, or 2 on an
     * SQLiteException after deleting the file and copying it again from assets. Rows are added
     * through fillRows, so pageData must already hold a list for currentPage when loadMode is not
     * 1. Keyword, rarity and the category pattern are bound arguments. Level bounds, the role
     * pattern, queryParam for cat2 and the LIMIT are written into the SQL text.
     */
    private int queryEquipments(int limit, String queryParam) {
        // The pattern matches any roles text containing the id; e.g. roleId 10007 gives '%10007%'.
        // The roles = '0' alternative keeps rows stored with role 0.
        String roleLimit = "'%" + roleId + "%'";

        // The primary directory is tried first, and the fallback path is used when the file is not
        // there.
        String dbPath = AssetDatabaseLoader.primaryDir + "equipment.db";
        File db = new File(dbPath);

        if (!db.exists()) {
            dbPath = AssetDatabaseLoader.fallbackDir + "equipment.db";
        }
        // 装备数据库中加载
        if (queryParam.equals("全部")) {
            // 全部分类查询的情况，不按分类过滤
            try {
                // A tab label of 全部, compared unencoded, means no cat2 filter. The four query
                // shapes below depend on whether encodedEquip and rarityFilter are the encoded 全部
                // label: category only, rarity only, neither, or both.
                database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

                String sql = "";
                Cursor cursor;

                if (!encodedEquip.equals(AnzoTool.encodeString(this, "全部"))
                        && rarityFilter.equals(AnzoTool.encodeString(this, "全部"))) {
                    // Category only: cat1 LIKE encodedEquip, any rarity. Results are ordered by
                    // level ascending, then by roles descending, and capped at limit.
                    sql = "Select * from equipment where name like ? and cat1 like? and level >= "
                            + minLevel
                            + " and level <= "
                            + maxLevel
                            + " and (roles = '0' or roles like "
                            + roleLimit
                            + ") order by level,roles desc "
                            + " limit " + limit;
                    cursor = database.rawQuery(sql,
                            new String[] { "%" + keyword + "%", "%" + encodedEquip + "%" });
                } else if (encodedEquip.equals(AnzoTool.encodeString(this, "全部"))
                        && !rarityFilter.equals(AnzoTool.encodeString(this, "全部"))){
                    // Rarity only: exact encoded rarity, any category.
                    sql = "Select * from equipment where name like? and rarity = ?  and level >= "
                            + minLevel
                            + " and level <= "
                            + maxLevel
                            + " and (roles = '0' or roles like "
                            + roleLimit
                            + ") order by level,roles desc "
                            + "limit " + limit;

                    cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%", rarityFilter });
                } else if (encodedEquip.equals(AnzoTool.encodeString(this, "全部"))
                        && rarityFilter.equals(AnzoTool.encodeString(this, "全部"))) {
                    // Neither filter: only the name, level and role conditions apply.
                    sql = "Select * from equipment where name like? and level >= "
                            + minLevel
                            + " and level <= "
                            + maxLevel
                            + " and (roles = '0' or roles like "
                            + roleLimit
                            + ") order by level,roles desc "
                            + " limit " + limit;
                    cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%" });
                } else{
                    // Both a category and a rarity are set.
                    sql = "Select * from equipment where name like ? and rarity = ? and cat1 like ? and level >= "
                            + minLevel
                            + " and level <= "
                            + maxLevel
                            + " and (roles = '0' or roles like "
                            + roleLimit
                            + ") order by level,roles desc "
                            + " limit " + limit;
                    cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%",
                            rarityFilter, "%" + encodedEquip + "%" });
                }
                // fillRows closes the cursor itself, including when reading a row throws.
                fillRows(cursor);
                database.close();
            } catch (SQLiteException e) {
                // SQLiteException has to be caught before Exception, because a broader catch
                // placed first would make this one unreachable and fail to compile. The file is
                // closed, deleted and recopied, and the caller sees 2.
                e.printStackTrace();
                closeDatabase();
                rebuildDatabase(dbPath);
                return 2;
            } catch (Exception e) {
                // Other failures, including a decode error inside fillRows, close the database and
                // report 1.
                e.printStackTrace();
                closeDatabase();
                return 1;
            }

        } else {
            // A specific tab: queryParam is the tab label, used as the cat2 pattern when equipType
            // is 1.
            try {
                database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                String sql = "";
                Cursor cursor;
                // No rarity is chosen and encodedEquip is not the 全部 label.
                if (!encodedEquip.equals(AnzoTool.encodeString(this, "全部"))
                        && rarityFilter.equals(AnzoTool.encodeString(this, "全部"))) {
                    // 只有类型不为全部，稀有度为全部的情况
                    if (equipType == 1) {
                        // equipType 1: cat1 must contain encodedEquip and cat2 must contain the
                        // tab label; e.g. tab 巨剑 adds cat2 like '%巨剑%'.
                        sql = "Select * from equipment where name like? and cat1 like?  and level >= "
                                + minLevel
                                + " and level <= "
                                + maxLevel
                                + " and cat2 like '%"
                                + queryParam
                                + "%' and (roles = '0' or roles like "
                                + roleLimit
                                + ") order by level,roles desc  limit "
                                + limit;
                        cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%",
                                "%" + encodedEquip + "%" });
                    } else if(equipType == 2)
                    {
                        // equipType 2: the raw equipName is matched against cat2, and queryParam
                        // is not used.
                        sql = "Select * from equipment where name like? and cat2 like?  and level >= "
                                + minLevel
                                + " and level <= "
                                + maxLevel
                                +" and (roles = '0' or roles like "
                                + roleLimit
                                + ") order by level,roles desc  limit " +limit;
                        cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%", "%"+equipName+"%" });
                        
                    }else{
                        // Any other equipType matches equipName against cat3.
                        sql = "Select * from equipment where name like? and cat3 like?  and level >= "
                                + minLevel
                                + " and level <= "
                                + maxLevel
                                +" and (roles = '0' or roles like "
                                + roleLimit
                                + ") order by level,roles desc  limit "+limit;
                        cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%", "%"+equipName+"%" });
                    }
                    
                    

                } else {
                    // Reached when a rarity is chosen or when encodedEquip is the encoded 全部
                    // label. rarityFilter is bound as an exact rarity match.
                    if (equipType == 1) {
                        sql = "Select * from equipment where name like? and rarity = ? and cat1 like? and level >= "
                                + minLevel
                                + " and level <= "
                                + maxLevel
                                + " and cat2 like '%"
                                + queryParam
                                + "%' and (roles = '0' or roles like "
                                + roleLimit
                                + ") order by level,roles desc "
                                + " limit " + limit;
                        cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%",
                                rarityFilter, "%" + encodedEquip + "%" });
                    } else if(equipType == 2){
                        sql = "Select * from equipment where name like? and rarity = ? and cat2 like? and level >= "
                                + minLevel
                                + " and level <= "
                                + maxLevel
                                + " and (roles = '0' or roles like "
                                + roleLimit
                                + ") order by level,roles desc "
                                + " limit " + limit;
                        cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%",
                                rarityFilter, "%" + equipName + "%" });
                        
                    }else{
                        sql = "Select * from equipment where name like? and rarity = ? and cat3 like? and level >= "
                                + minLevel
                                + " and level <= "
                                + maxLevel
                                + " and (roles = '0' or roles like "
                                + roleLimit
                                + ") order by level,roles desc "
                                + " limit " + limit;
                        cursor = database.rawQuery(sql, new String[] { "%" + keyword + "%",
                                rarityFilter, "%" + equipName + "%" });
                    }

                }

                fillRows(cursor);

                database.close();
            } catch (SQLiteException e) {
                // Same recovery as in the 全部 branch: close, delete, recopy, return 2.
                e.printStackTrace();
                closeDatabase();
                rebuildDatabase(dbPath);

                return 2;
            } catch (Exception e) {
                e.printStackTrace();
                closeDatabase();
                String message = e.getMessage();

                Log.d("EQUIP_TAG", String.valueOf(message));

                return 1;
            }
        }
        // 0 means the query ran; it may still have added no rows.
        return 0;
    }

    /**
     * Turns each cursor row into a map with the display keys read by PageAdapter, showDetailPopup
     * and the favorite toggle. cat1, rarity and fixed_property are decoded with AnzoTool. roles is
     * converted for display under profession, and the raw roles text is kept under roles. If the
     * loop throws, rows already added stay in place and the exception reaches queryEquipments
     * after the cursor closes.
     */
    private void fillRows(Cursor cursor) {
        try {
        if (cursor != null)
            while (cursor.moveToNext()) {
                // [cat1]
                String cat1 = cursor.getString(cursor.getColumnIndex("cat1"));
                cat1 = AnzoTool.decodeString(this, cat1);

                // [cat2]
                String cat2 = cursor.getString(cursor.getColumnIndex("cat2"));
                String roles = cursor.getString(cursor.getColumnIndex("roles"));
                roles = decodeRoles(roles);
                String level = cursor.getString(cursor.getColumnIndex("level")); // 等级
                // [add_type]
                String add_type = cursor.getString(cursor.getColumnIndex("add_type"));
                // [rarity]
                String rarity = cursor.getString(cursor.getColumnIndex("rarity"));
                rarity = AnzoTool.decodeString(this, rarity);
                String weight = cursor.getString(cursor.getColumnIndex("weight")); // 重量
                String durability = cursor.getString(cursor.getColumnIndex("durability")); // 耐久度
                String price = cursor.getString(cursor.getColumnIndex("price")); // 价格
                // [fixed_property]
                String fixed_property = cursor.getString(cursor.getColumnIndex("fixed_property"));
                // fixed_property is decoded first, then parsed into a String through
                // BaseDBTask.parseJsonObject before it is stored under proper.
                fixed_property = AnzoTool.decodeString(this, fixed_property);
                fixed_property = (String) BaseDBTask.parseJsonObject(fixed_property,
                        String.class);
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String add_text = cursor.getString(cursor.getColumnIndex("add_text"));
                String pic = cursor.getString(cursor.getColumnIndex("pic"));
                String name = cursor.getString(cursor.getColumnIndex("name")); // 装备名称
                String from = cursor.getString(cursor.getColumnIndex("from")); // 装备来源
                String equip_set = cursor.getString(cursor.getColumnIndex("equip_set"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String cat3 = cursor.getString(cursor.getColumnIndex("cat3"));
                // A second read of roles keeps the unconverted value, which the favorite toggle
                // saves with the stored item.
                String roles1 = cursor.getString(cursor.getColumnIndex("roles"));

                Map<String, Object> talent = new HashMap<String, Object>();

                talent.put("catalog", cat1);
                talent.put("catchild", cat2);
                talent.put("from", from);
                talent.put("profession", roles);
                talent.put("level", level);
                talent.put("addproper", add_type);
                talent.put("quality", rarity);
                talent.put("weight", weight);
                talent.put("lasting", durability);
                talent.put("price", price);
                talent.put("proper", fixed_property);
                talent.put("direction", memo);
                talent.put("addtext", add_text);
                talent.put("name", name);
                talent.put("pic", pic);
                talent.put("equip_set", equip_set);

                talent.put("id", id);
                talent.put("cat3", cat3);
                talent.put("roles", roles1);

                // loadMode 1 sends rows to pendingData so that QueryMoreTask or ReloadTask can add them later on
                // the UI thread. Any other value, including the starting -1, writes them straight
                // into the list of the current page.
                if (loadMode == 1) {
                    pendingData.add(talent);
                } else {
                    pageData.get(currentPage).add(talent);

                }
            }
        } finally {
        // Closing here covers both normal completion and an exception while reading.
        if (cursor != null)
            cursor.close();
        }
    }

    /**
     * Deletes the database file at dbPath and copies equipment.db again from the equipment/db/
     * asset folder with AssetDatabaseLoader. Failures are only printed, and the caller reports 2
     * whether or not the copy worked.
     */
    private void rebuildDatabase(String dbPath) {
        try {
            File oldFile = new File(dbPath);
            oldFile.delete();
            AssetDatabaseLoader dbLoader = new AssetDatabaseLoader(this,
                    "equipment.db", "equipment/db/", 11);
            dbLoader.copyDatabase();
        } catch (Exception re) {
            re.printStackTrace();
        }
    }

    /**
     * Used on error paths, where the query may have thrown before database.close ran. The isOpen
     * check avoids closing twice.
     */
    private void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * The list view may report a wrapping adapter, such as the one Android uses when header or
     * footer views are present, so it is unwrapped to reach the PageAdapter before notifying.
     */
    private void notifyPage(int index) {
        ListAdapter adapter = ((XListView) pageViews.get(index)).getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * 停止加载状态
     **/
    private void stopRefresh() {
        ((XListView) (pageViews.get(currentPage))).stopLoadMore();
    }

    @Override
    public void onRefresh() {

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }

    /**
     * 【加载更多】操作
     **/
    @Override
    public void onLoadMore() {
        // After a one-second delay on the UI thread, the whole page is queried again with a larger
        // LIMIT rather than fetching the next rows by offset; loadMode 2 sends rows directly into
        // the cleared page. E.g. with pageCounts 10 the limit is 25. If 25 rows come back where 15
        // were shown, pageCounts becomes 25 and the next limit is 40. If the count did not grow,
        // the end-of-list message appears.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadMode = 2;
                // The size is taken before clearing so that growth can be measured.
                int previousSizeof1023 = pageData.get(currentPage).size();
                pageData.get(currentPage).clear();

                int resultCode = queryEquipments(pageCounts.get(currentPage) + 15, categories[currentPage]);
                if (resultCode == 1) {
                    ToastUtil.showError("查询异常");
                } else if (resultCode == 2) {
                    ToastUtil.showError("装备数据库异常，请清除缓存后重试");
                }

                int currentSizeof1023 = pageData.get(currentPage).size();

                if (currentSizeof1023 > previousSizeof1023) {
                    pageCounts.set(currentPage, currentSizeof1023);
                    // listAdapter is the adapter most recently built by initPageList.
                    listAdapter.notifyDataSetChanged();

                } else {

                    // 检查当前的页面是不是已经加载到最后页
                    ToastUtil.showInfo("已经到最后咯");

                }

                // The load-more state is ended on every outcome, so the list can load more again.
                stopRefresh();
            }
        }, 1000);
    }

    /*
     * 加载装备图标
     */
    public Bitmap loadCachedBitmap(String filename) {

        // Looks an icon up by its file name only, in each index in order; e.g. a path ending in
        // /x.png becomes x.png. The first index holding a non-negative offset picks the stream.
        // Returns null for a null name, a name found in no index, a null stream, or a failed read.
        if (filename != null) {

            String picName = filename.substring(filename.lastIndexOf("/") + 1, filename.length());
            Long offset = null;

            //获取picName的offset

            int i = 0;

            for (; i < picIndexes.size(); i++) {

                try {
                    offset = picIndexes.get(i).get(picName);
                    if (offset != null && offset >= 0) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When i equals the index count, the loop ended without a hit. offset may then hold
            // the last index's miss, so it is checked as well.
            if (i >= picIndexes.size() || picStreams.get(i) == null || offset == null || offset < 0) {
                return null;
            }

            try {
                return binPicReader.readImage(picStreams.get(i), offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker
                .trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker
                .trackResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with no repeat closes the top-most layer first: the detail popup, then the filter
        // dropdown, and only then the activity. Key repeats are ignored, so holding back does not
        // close several layers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (detailPopup != null && detailPopup.isShowing())
                detailPopup.dismiss();
            else if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
                titleView.setSelected(false);
            } else {
                finish();
            }
        }
        return false;
    }



    /**
     * Creates one tab per category in the menu strip, each a quarter of the screen wide. Tab 0 is
     * highlighted and marked loaded because InitDataTask fills that page itself. tabLoaded gets
     * exactly one entry per tab here.
     */
    private void buildTabs() {
        // 装载分类按钮
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        for (int i = 0; i < categories.length; i++) {
            TextView txtView = new TextView(this);
            txtView.setText(categories[i]);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txtView.setTextColor(Color.parseColor("#ffffff"));
            txtView.setBackgroundResource(R.drawable.button_tag_unsel);
            txtView.setGravity(Gravity.CENTER);
            txtView.setLayoutParams(new LinearLayout.LayoutParams(this.getTabWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));

            tabViews.add(txtView);
            linearLayout.addView(txtView);
            txtView.setOnClickListener(new TabClickListener(i));

            boolean isLoaded = false;
            if (i == 0) {
                txtView.setBackgroundResource(R.drawable.button_tag_sel);
                isLoaded = true;
            }
            tabLoaded.add(isLoaded);
        }

    }

    /**
     * A quarter of the display width in pixels; e.g. 1080 gives 270. It is used both as each tab's
     * width and as the scroll step in onPageSelected, so one page move shifts the strip by one
     * tab.
     */
    public int getTabWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels / 4;
    }

    /**
     * Moves the pager to its tab; onPageSelected then does the highlighting and any loading.
     */
    public class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }

    }

    /**
     * Creates one XListView per category but attaches an adapter only to page 0. Other pages get
     * theirs from ReloadTask when first selected. pageData must already hold a list for each page.
     */
    private void setupPager() {

        viewPager = (ViewPager) findViewById(R.id.vPager);
        pageViews = new ArrayList<View>();
        for (int i = 0; i < categories.length; i++) {
            XListView listView = new XListView(this);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            listView.setCacheColorHint(0);
            pageViews.add(listView);
        }
        initPageList(DEFAULT_INDEX);
        viewPager.setAdapter(new PageViewAdapter(pageViews));
        viewPager.setCurrentItem(DEFAULT_INDEX);
        // Keeps every page alive off-screen, so each page's list view and adapter survive while
        // the user visits others.
        viewPager.setOffscreenPageLimit(categories.length);
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Runs on every page change. The strip is scrolled one tab width toward the new page,
         * compared against currentPage before it is updated, so a jump of several tabs still
         * scrolls by one. Then the tabs are restyled, the filter panel and dropdown close, and the
         * page is queried again if its filters are stale or it was never loaded.
         */
        @Override
        public void onPageSelected(int index) {

            // 让tab也跟着滚动
            if (index > currentPage) {
                // 向右滚动
                int tabWidth = getTabWidth();
                menuScroll.smoothScrollBy(tabWidth, 0);
            } else if (index < currentPage) {
                // 向左滚动
                int tabWidth = getTabWidth();
                menuScroll.smoothScrollBy(-tabWidth, 0);
            }

            // 让tab更换焦点背景
            currentPage = index;
            for (int i = 0; i < tabViews.size(); i++) {
                if (index != i) {
                    tabViews.get(i).setBackgroundResource(R.drawable.button_tag_unsel);
                } else {
                    tabViews.get(i).setBackgroundResource(R.drawable.button_tag_sel);

                }
            }
            filterLayout.setVisibility(View.GONE);
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
                titleView.setSelected(false);

            }

            // 如果是初始化过的页面，然后当前的筛选条件与上次加载时的不同，则清空当前页面并重新加载
            if (!pageFilterKeys.get(currentPage).equals(currentFilterKey)) {

                // A page loaded under a different filter key is emptied and refilled by
                // QueryMoreTask under the current key. E.g. choosing a rarity on page 0 makes the
                // current key 0,-1, which differs from page 2's -1,-1. Pages not yet loaded skip
                // this and are handled by the block below.
                if (tabLoaded.get(index)) {
                    loadMode = 1;
                    pageData.get(currentPage).clear();
                    pendingData.clear();
                    new QueryMoreTask().execute();
                    pageFilterKeys.set(currentPage, currentFilterKey);

                    tabLoaded.set(index, true);
                }
            }

            // Page 0 is filled at startup, so only other pages start a first load here.
            // ReloadTask's onPreExecute runs inside execute on this thread and sets loadMode to 1
            // at once, so its rows go through pendingData.
            if (index != 0) {
                if (!tabLoaded.get(index)) {
                    loadMode = 2;
                    new ReloadTask().execute();
                    tabLoaded.set(index, true);
                }
            }

        }

    }

    /**
     * Closes both popups so neither window outlives the activity, closes the icon streams opened
     * by InitDataTask, and releases the user database helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailPopup != null && detailPopup.isShowing()) {
            detailPopup.dismiss();
        }
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        for (InputStream stream : picStreams) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if( dbHelper != null )
        {
            dbHelper.close();
        
            dbHelper = null;
        }
    }

    /**
     * Lazily obtains the user database helper and keeps it until onDestroy.
     */
    private UserDatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = UserDatabaseHelper.getHelper(this);
        }
        return dbHelper;
    }

    /**
     * Converts the roles text to its display form through RoleFunction.
     */
    private String decodeRoles(String roles) {
        return RoleFunction.convertRoleString(roles);
    }

    /**
     * Refills a page that was cleared because its filters changed. The caller sets loadMode to 1
     * and clears pendingData first, so the background query collects rows there. onPostExecute
     * then copies them into the page the task was built for.
     */
    protected class QueryMoreTask extends AsyncTask<Void, Void, Void> {
        private int resultCode = 0;
        /**
         * Captured when the task object is created, before execute, so a page switch while the
         * query runs does not change which page receives the rows.
         */
        private int pageIndex = currentPage;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(EquipmentTalentListActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Queries 15 rows for the captured page's tab label off the UI thread.
            resultCode = queryEquipments(15, categories[pageIndex]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (resultCode == 0) {
                // Rows are added to the page the task was started for, and then that page's
                // adapter is notified.
                if (pendingData != null && pendingData.size() > 0) {
                    for (int i = 0; i < pendingData.size(); i++) {

                        Map<String, Object> talent = pendingData.get(i);

                        pageData.get(pageIndex).add(talent);
                    }
                }
            } else if (resultCode == 1) {
                ToastUtil.showError("查询异常");
            } else if (resultCode == 2) {
                ToastUtil.showError("装备数据库异常，请清除缓存后重试");
            }
            // The page was emptied before the task started, so its list is told on every outcome.
            notifyPage(pageIndex);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Loads a page and gives it a fresh adapter; it is used for a page's first visit and after a
     * filter tap. Rows are collected in pendingData, then appended to the page, and initPageList
     * is called for it.
     */
    protected class ReloadTask extends AsyncTask<Void, Void, Void> {
        private int resultCode = 0;
        /**
         * Fixed at construction, as in QueryMoreTask, so the rebuilt adapter belongs to the page
         * the load was started for.
         */
        private int pageIndex = currentPage;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the calling thread inside execute. loadMode is therefore 1 and
            // pendingData empty before the background query starts, whatever the caller set.
            loadMode = 1;
            pendingData.clear();
            loadingDialog = new LoadingDialog(EquipmentTalentListActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            resultCode = queryEquipments(15, categories[pageIndex]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A new adapter is built over the rows the query collected for this page.
            if (resultCode == 0) {
                // On success the collected rows are appended, and initPageList attaches a new
                // adapter for the page whatever encodedEquip is. On 1 or 2 only a toast is shown.
                pageData.get(pageIndex).addAll(pendingData);
                if (encodedEquip.equals(AnzoTool.encodeString(EquipmentTalentListActivity.this, "全部"))) {
                    initPageList(pageIndex);
                } else {
                    initPageList(pageIndex);
                }
            } else if (resultCode == 1) {
                ToastUtil.showError("查询异常");
            } else if (resultCode == 2) {
                ToastUtil.showError("装备数据库异常，请清除缓存后重试");
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Fills the detail popup from a row map using the fillRows keys and shows it centered over
     * parent's window; nothing happens while the popup is showing or parent is null. Values are
     * read through toString, so every key used must be present and non-null, except proper,
     * direction, addtext and equip_set, which are set to empty strings in the map itself. It also
     * checks the user database for a saved copy and wires the favorite toggle.
     */
    public void showDetailPopup(View parent, Map<String, Object> equipment) {

        if (parent != null && detailPopup != null && !detailPopup.isShowing()) {

            View contentView = detailPopup.getContentView();
            TextView name = (TextView) contentView.findViewById(R.id.name);
            TextView catalog = (TextView) contentView.findViewById(R.id.catalog);
            TextView level = (TextView) contentView.findViewById(R.id.level);
            TextView profession = (TextView) contentView.findViewById(R.id.profession);
            TextView addproper = (TextView) contentView.findViewById(R.id.addproper);
            TextView quality = (TextView) contentView.findViewById(R.id.quality);
            TextView weight = (TextView) contentView.findViewById(R.id.weight);
            TextView lasting = (TextView) contentView.findViewById(R.id.lasting);
            TextView price = (TextView) contentView.findViewById(R.id.price);
            TextView proper = (TextView) contentView.findViewById(R.id.proper);
            TextView direction = (TextView) contentView.findViewById(R.id.direction);
            TextView addtext = (TextView) contentView.findViewById(R.id.addtext);
            TextView equipset = (TextView) contentView.findViewById(R.id.equipset);
            TextView from = (TextView) contentView.findViewById(R.id.from); // 装备来源
            // 当切换装备的时候，显示第一行开始位置
            ScrollView popup_scroll = (ScrollView) contentView.findViewById(R.id.popup_scrollview);
            if (popup_scroll != null) {
                popup_scroll.scrollTo(0, 0);
            }
            // The name color comes from the quality value via GlobalFunction.
            int nameColor = GlobalFunction.getEquipColor(equipment.get("quality").toString()); // 字体颜色
            name.setText(equipment.get("name").toString());
            name.setTextColor(nameColor);

            catalog.setText(equipment.get("catalog").toString() + "-" + equipment.get("catchild").toString());
            level.setText(equipment.get("level").toString());
            profession.setText(equipment.get("profession").toString());
            addproper.setText(equipment.get("addproper").toString());
            quality.setText(equipment.get("quality").toString());
            weight.setText(equipment.get("weight").toString());
            // 耐久度为空时隐藏
            setOptionalText(contentView.findViewById(R.id.lasting_group), lasting, equipment.get("lasting").toString());
            price.setText(equipment.get("price").toString());
            // 装备来源为空时隐藏
            setOptionalText(contentView.findViewById(R.id.from_title), from, equipment.get("from").toString());

            // 判断值是否为null
            if (equipment.get("proper") == null) {
                equipment.put("proper", "");
            }
            if (equipment.get("direction") == null) {
                equipment.put("direction", "");
            }
            if (equipment.get("addtext") == null) {
                equipment.put("addtext", "");
            }
            if (equipment.get("equip_set") == null) {
                equipment.put("equip_set", "");
            }
            
            
            // convertBreaks turns the <br> forms into line breaks before display.
            proper.setText(convertBreaks(equipment.get("proper").toString()));
            setOptionalText(contentView.findViewById(R.id.direction_title), direction,
                    convertBreaks(equipment.get("direction").toString()));
            

            // 判断addtext 与 equip_set是否为空，如果为空，则不显示
            String tempAddtext = convertBreaks(equipment.get("addtext").toString());
            // Extra text and set info are hidden, together with their rows, when empty after break
            // conversion.
            if (tempAddtext.equals("") || tempAddtext == null) {
                addtext.setVisibility(View.GONE);
                contentView.findViewById(R.id.addtext_linear).setVisibility(View.GONE);
            } else {
                addtext.setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.addtext_linear).setVisibility(View.VISIBLE);
                addtext.setText(tempAddtext);
            }
            String tempEquipSet = convertBreaks(equipment.get("equip_set").toString());
            if (tempEquipSet.equals("") || tempEquipSet == null) {

                equipset.setVisibility(View.GONE);
                contentView.findViewById(R.id.equipset_linear).setVisibility(View.GONE);
            } else {
                equipset.setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.equipset_linear).setVisibility(View.VISIBLE);
                equipset.setText(convertBreaks(equipment.get("equip_set").toString()));
            }

            ImageView random_equipment_img = (ImageView) contentView.findViewById(R.id.header_pic); // 装备图标
            random_equipment_img.setImageDrawable(null);
            // Same cache-then-bin lookup as the list rows, so an icon decoded here is reused
            // there.
            String imgFile = equipment.get("pic").toString();

            // 图片与文件形成映射关系，使得缓存
            Drawable drawable = CacheImageLoader.getInstance().getImageFromCache(imgFile);
            if (drawable == null) {
                Bitmap pic = loadCachedBitmap(imgFile);
                if (pic != null) {
                    drawable = new BitmapDrawable(getResources(), pic);
                    CacheImageLoader.getInstance().setImageToCache(imgFile, drawable);
                    random_equipment_img.setImageBitmap(pic);
                }
            }
            if (drawable != null)
                random_equipment_img.setBackgroundDrawable(drawable);
            
            final LinearLayout equipFavLayout = (LinearLayout) contentView.findViewById(R.id.equip_fav_layout);
            equipFavLayout.setVisibility(View.GONE);
            final ImageView equipFavPic = (ImageView) contentView.findViewById(R.id.equip_fav_pic);
            final TextView equipFavText = (TextView) contentView.findViewById(R.id.equip_fav_textview);
            // Saved state is found by querying saved items with this name, then asking
            // CustomEquipmentActivity.compareRolesList whether one matches this id for the current
            // role or for role 0. A query failure leaves the item shown as unsaved.
            boolean isFav = false;
            try {
                Dao<EquipmentData, Integer> equipmentDataDao = getDbHelper().getEquipDao();
                Map<String, Object> where = new HashMap<String, Object>();
                where.put("name", equipment.get("name").toString());
                List<EquipmentData> equipList = equipmentDataDao.queryBuilder().where().eq("name", equipment.get("name").toString()).query();
                for (int i = 0; i < equipList.size(); i++) {
                    if (CustomEquipmentActivity.compareRolesList(equipList, roleId, equipment.get("id").toString())
                            || CustomEquipmentActivity.compareRolesList(equipList, 0, equipment.get("id").toString())) {
                        isFav = true;
                        break;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // 设置icon、text
            if (isFav) {
                equipFavPic.setImageResource(R.drawable.equip_fav);
                equipFavText.setText("已关注");
            } else {
                equipFavPic.setImageResource(R.drawable.equip_unfav);
                equipFavText.setText("关注");
            }
            // The tag holds the current saved state, and each tap flips it.
            equipFavLayout.setTag(isFav); // 标记为是否已经收藏
            equipFavLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag value and label flip first; the database write follows.
                    boolean isFav = !(Boolean) v.getTag();
                    if (isFav) {
                        equipFavPic.setImageResource(R.drawable.equip_fav);
                        equipFavText.setText("已关注");
                    } else {
                        equipFavPic.setImageResource(R.drawable.equip_unfav);
                        equipFavText.setText("关注");
                    }
                    try {
                        Dao<EquipmentData, Integer> equipmentDataDao = getDbHelper().getEquipDao();
                        String id = equipment.get("id").toString();
                        String equipName = equipment.get("name").toString();
                        String img = equipment.get("pic").toString();
                        String profession = equipment.get("roles").toString();
                        String cat1 = equipment.get("catalog").toString();
                        String cat2 = equipment.get("catchild").toString();
                        String cat3 = equipment.get("cat3").toString();
                        String lasting = equipment.get("lasting").toString();
                        // level must parse as an int. A non-numeric value throws and is caught
                        // below, so nothing is written.
                        int level = Integer.parseInt(equipment.get("level").toString());
                        String addproper = equipment.get("addproper").toString();
                        String quality = equipment.get("quality").toString();
                        String weight = equipment.get("weight").toString();
                        String price = equipment.get("price").toString();
                        String proper = equipment.get("proper").toString();
                        String direction = equipment.get("direction").toString();
                        String addtext = equipment.get("addtext").toString();
                        String equipset = equipment.get("equip_set").toString();
                        String from = equipment.get("from").toString();
                        // created is the current time in milliseconds, the column
                        // loadCollectedEquips orders by.
                        String created = String.valueOf(new Date().getTime());
                        EquipmentData data = new EquipmentData(id, equipName, "", img, "", profession, cat1, cat2, cat3,
                                "", lasting, level, addproper, quality, weight, price, proper, direction, addtext,
                                equipset, from, created);
                        // Saving inserts the row unless one with the same id exists; unsaving
                        // deletes it.
                        if (isFav) {
                            equipmentDataDao.createIfNotExists(data);
                        } else {
                            equipmentDataDao.delete(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The tag is updated even when the write failed, so the next tap flips from
                    // the state on screen.
                    v.setTag(isFav);
                }
            });
            
            detailPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Shows the label view and the value view together when text is non-empty, and hides both when
     * it is null or empty, so an empty field leaves no blank label.
     */
    private void setOptionalText(View parentView, TextView view, String text) {
        if (text != null && !text.equals("")) {
            parentView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            parentView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces <br>, <br/> and <br /> with CRLF; e.g. A<br/>B becomes A, a line break, then B. The
     * match is case-sensitive, and in must not be null.
     */
    private String convertBreaks(String in) {
        return in.replaceAll("<br\\s*/?>", "\r\n");
    }

    /**
     * Adapter over one page's row list. It holds the list reference passed in, so changes to
     * pageData appear after notifyDataSetChanged.
     */
    private class PageAdapter extends BaseAdapter {

        private List<Map<String, Object>> items;

        private LayoutInflater inflater;

        private Context context;

        private XListView listView;

        public PageAdapter(Context context, XListView listView, List<Map<String, Object>> data) {
            this.items = data;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.listView = listView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            // Instead of using convertView, a child of the list already tagged with this position
            // is reused; otherwise a new row is inflated. Tags are Integers, so findViewWithTag
            // matches them by equals.
            if (listView.findViewWithTag(position) != null) {
                // 复用已带有该位置标记的view
                view = listView.findViewWithTag(position);
            } else {

                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.equipment_item, null);
            }
            Map<String, Object> talent = items.get(position);
            view.setTag(position);
            TextView name = (TextView) view.findViewById(R.id.list_name);
            TextView catalog = (TextView) view.findViewById(R.id.list_catalog);
            TextView level = (TextView) view.findViewById(R.id.list_level);
            TextView rarity = (TextView) view.findViewById(R.id.list_rarity);
            TextView profession = (TextView) view.findViewById(R.id.list_profession);
            TextView addproper = (TextView) view.findViewById(R.id.list_addproper);

            int nameColor = GlobalFunction.getEquipColor(talent.get("quality").toString());
            name.setText(talent.get("name").toString());
            name.setTextColor(nameColor);
            catalog.setText(talent.get("catalog").toString());
            level.setText(talent.get("level").toString());
            profession.setText(talent.get("profession").toString());
            rarity.setText(talent.get("quality").toString());

            ImageView img = (ImageView) view.findViewById(R.id.list_img);
            // The icon background is reset to the default before the lookup, so a reused row shows
            // the placeholder when no icon is found.
            img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultimg));

            // 加载装备图标
            String imgFile = talent.get("pic").toString();

            // 图片与文件形成映射关系，使得缓存
            Drawable dra = CacheImageLoader.getInstance().getImageFromCache(imgFile);
            if (dra == null) {
                Bitmap pic = loadCachedBitmap(imgFile);
                if (pic != null) {
                    dra = new BitmapDrawable(getResources(), pic);
                    // 放入缓存
                    CacheImageLoader.getInstance().setImageToCache(imgFile, dra);
                    img.setImageBitmap(pic);
                }
            }
            if (dra != null)
                img.setBackgroundDrawable(dra);

            view.setTag(position);
            return view;
        }
    }

    /**
     * Loads icon data off the UI thread. Then, on the UI thread, it builds the per-page state,
     * runs the first query for page 0 and sets up the pager.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(EquipmentTalentListActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Index files and .bin streams are read in the same order, 1 to 4, so list position i
            // pairs each index with its stream for loadCachedBitmap.
            HashMap<String, Long> picIndexCD = binPicReader.getBinIndex("equipment/pic/0/1/index.txt");
            HashMap<String, Long> picIndexCX = binPicReader.getBinIndex("equipment/pic/0/2/index.txt");
            HashMap<String, Long> picIndexLH = binPicReader.getBinIndex("equipment/pic/0/3/index.txt");
            HashMap<String, Long> picIndexSJB = binPicReader.getBinIndex("equipment/pic/0/4/index.txt");

            picIndexes.add(picIndexCD);
            picIndexes.add(picIndexCX);
            picIndexes.add(picIndexLH);
            picIndexes.add(picIndexSJB);

            AssetManager mgr = getAssets();
            try {
                // An IOException stops at the failing open. Streams opened before it stay in
                // picStreams, and later ones are not added.
                InputStream CDBinStream = mgr.open("equipment/pic/0/1/1.bin");
                InputStream CXBinStream = mgr.open("equipment/pic/0/2/2.bin");
                InputStream LHBinStream = mgr.open("equipment/pic/0/3/3.bin");
                InputStream SJBBinStream = mgr.open("equipment/pic/0/4/4.bin");

                picStreams.add(CDBinStream);
                picStreams.add(CXBinStream);
                picStreams.add(LHBinStream);
                picStreams.add(SJBBinStream);

                // Each stream is marked at its start, the position a later reset on it returns to.
                CDBinStream.mark(-1);
                CXBinStream.mark(-1);
                LHBinStream.mark(-1);
                SJBBinStream.mark(-1);
            } catch (IOException e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // One empty list, a count of 10 and the key -1,-1 per category must exist before any
            // query, since fillRows writes to pageData.get(currentPage).
            for (int i = 0; i < categories.length; i++) {

                List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                pageData.add(listData);
                pageCounts.add(10);
                pageFilterKeys.add("-1,-1");
            }

            // With a specific EQUIP, tabs are built and page 0 is queried with loadMode still -1,
            // so rows go directly into page 0. A result of 2 means the file was recopied, and the
            // query runs once more.
            if (!encodedEquip.equals(AnzoTool.encodeString(EquipmentTalentListActivity.this, "全部"))) {
                // 列表样式的tab选项
                buildTabs();

                // 初始化第一个tab分类数据
                int resultCode = queryEquipments(15, categories[0]);
                if (resultCode == 1) {
                    ToastUtil.showError("查询异常");
                } else if (resultCode == 2) {
                    queryEquipments(15, categories[0]);
                }
                Log.d("当前查询参数信息", "类型为：" + encodedEquip + " 稀有度为：" + rarityFilter + " 当前页面信息为：" + currentPage + " 当前页面信息为："
                        + categories[currentPage] + " 当前角色信息：" + roleId);

                setupPager();
            } else if (currentPage < categories.length) {
                // With the 全部 EQUIP no tabs are built, so tabLoaded is filled here. currentPage is
                // 0 and categories has at least one entry at this point, so this branch is taken.
                for (int i = 0; i < categories.length; i++) {
                    tabLoaded.add(i == 0);
                }
                loadMode = 2;
                int resultCode = queryEquipments(15, categories[0]);
                if (resultCode == 1) {
                    ToastUtil.showError("查询异常");
                } else if (resultCode == 2) {
                    queryEquipments(15, categories[0]);

                    ToastUtil.showError("装备数据库异常，请清除缓存后重试");

                }
                setupPager();
            }

            // The filter bar is shown in both cases; the tab strip only for a specific EQUIP.
            findViewById(R.id.filter_ll).setVisibility(View.VISIBLE);
            if (encodedEquip.equals(AnzoTool.encodeString(EquipmentTalentListActivity.this, "全部"))) {
                menuScroll.setVisibility(View.GONE);
            } else {
                menuScroll.setVisibility(View.VISIBLE);
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 稀有度与等级筛选按钮的适配器
     */
    public class TypeFilterAdapter extends BaseAdapter {
        private String[] mLabels;
        private LayoutInflater mInflater;
        /**
         * Every button bound by getView is appended, so after rebinds the list can hold more
         * buttons than labels. A click resets the colors of all of them.
         */
        private ArrayList<Button> buttons = new ArrayList<Button>();
        private Context context;

        public TypeFilterAdapter(Context context, String[] labels) {
            this.mLabels = labels;
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return mLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return mLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each bind resets the button to unselected, then highlights it when its position is the
         * chosen rarity or level range, so one of each can appear selected at once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.equip_cell, null);
            }
            Button button = (Button) view.findViewById(R.id.btn);
            button.setText(mLabels[position]);

            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(getResources().getColor(R.color.equip_type_text_unselect));

            this.buttons.add(button);

            // 设置背景
            // if not found, selectedRarity is -1
            if (position == selectedLevelRange || position == selectedRarity) {
                button.setBackgroundColor(getResources().getColor(R.color.equip_type_text_selected_bg));
                button.setTextColor(getResources().getColor(R.color.equip_type_text_selected));

            }

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    for (int i = 0; i < buttons.size(); i++) {

                        Button btn = buttons.get(i);
                        btn.setBackgroundColor(Color.TRANSPARENT);
                        btn.setTextColor(getResources().getColor(R.color.equip_type_text_unselect));

                    }

                    // 前8项为稀有度，其余为等级范围
                    if (position < 8) {

                        // Tapping the chosen rarity again clears it back to the encoded 全部 label.
                        if (selectedRarity != position) {
                            rarityFilter = AnzoTool.encodeString(EquipmentTalentListActivity.this, rarityNames[position]);
                            selectedRarity = position;

                        } else {
                            rarityFilter = AnzoTool.encodeString(EquipmentTalentListActivity.this, "全部");
                            selectedRarity = -1;

                        }

                    } else {
                        // Level ranges are inclusive at both ends, so a level-50 item matches both
                        // 0-50 and 50-60.
                        if (selectedLevelRange != position) {

                            selectedLevelRange = position;
                            switch (position) {
                                case 8:
                                    minLevel = 0;
                                    maxLevel = 50;
                                    break;
                                case 9:
                                    minLevel = 50;
                                    maxLevel = 60;
                                    break;
                                case 10:
                                    minLevel = 60;
                                    maxLevel = 70;
                                    break;
                                case 11:
                                    minLevel = 70;
                                    maxLevel = 90;
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            // Tapping the chosen range again restores 0-90.
                            selectedLevelRange = -1;
                            minLevel = 0;
                            maxLevel = 90;
                        }
                    }

                    // The redraw applies the highlight from selectedRarity and selectedLevelRange.
                    typeFilterAdapter.notifyDataSetChanged();

                    // The key is the rarity position and the range position; e.g. rarity 2 with
                    // range 9 gives 2,9. Storing it for the current page keeps onPageSelected from
                    // querying this page again for the same filters.
                    currentFilterKey = selectedRarity + "," + selectedLevelRange;
                    pageFilterKeys.set(currentPage, currentFilterKey);

                    // The page is emptied first, then refilled by ReloadTask with a new
                    // adapter.
                    pageData.get(currentPage).clear();

                    // 重新查询当前的列表
                    loadMode = 2;
                    new ReloadTask().execute();

                }
            });

            return view;
        }
    }

    /**
     * Passes a search result with code 100 up to this activity's caller, carrying the same id
     * extra, so a pick made in search closes both screens. Without extras, an error toast shows
     * and the activity closes without setting a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 100) {

            Intent intent = new Intent();
            Bundle extras = data.getExtras();

            if (extras == null) {
                ToastUtil.showError("code 10：出问题了！请反馈给我们");

                finish();
            } else {

                String value = data.getExtras().get("id").toString();

                intent.putExtra("id", value);

                setResult(100, intent);
                finish();
            }
        }
    }

}
