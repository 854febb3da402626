/*
 * Lists equipment rows from the database through UserDatabaseHelper, newest first, keeping rows
 * whose roles are 0 or include the current profession id, and opens a detail popup with a follow
 * toggle when a row is tapped. onCreate resolves the profession id, indexes and opens four picture
 * archives from assets, runs the query, then attaches one adapter that both draws rows and handles
 * clicks. Row icons and the popup header both use loadBitmap, which looks up the picture's file
 * name in the index maps and reads it from the matching archive stream, with results kept in
 * CacheImageLoader. The archive streams and database helper stay open while the activity lives and
 * are released in onDestroy.
 */
package com.evvenix.game.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.CacheImageLoader;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.util.BinReader;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.evvenix.game.reminder.GlobalFunction;

@SuppressWarnings("deprecation")
public class EquipmentFavListActivity extends BaseActivity {

    /**
     * Rows shown by the list; it starts empty and stays empty if the query in onCreate throws, so
     * the list then shows nothing rather than failing.
     */
    private List<EquipmentData> equipmentList = new ArrayList<EquipmentData>();

    private ListView listView;

    /**
     * Main role id read once in onCreate; used only as the substitute value for professionId.
     */
    private int mainRole;

    /**
     * Profession id used to filter the list query and, together with 0, in the follow check in
     * showEquipmentPopup.
     */
    private int professionId;

    /**
     * Open picture archive streams, kept parallel to indexMaps: the stream at position i is read
     * with offsets taken from the map at position i. All are closed in onDestroy.
     */
    private List<InputStream> assetStreams = new ArrayList<InputStream>();

    /**
     * Per-archive maps from picture file name to byte offset inside that archive, searched in list
     * order by loadBitmap.
     */
    private List<HashMap<String, Long>> indexMaps = new ArrayList<HashMap<String, Long>>();

    /**
     * Created lazily by getDbHelper, then closed and cleared in onDestroy.
     */
    private UserDatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designation_result);
        initBanner();

        mainRole = RoleFunction.getRoleZZId();
        professionId = RoleFunction.getRoleCSId();
        if (professionId == 10048) {
            // 职业id为10048时以主角色作为职业id
            professionId = mainRole;
        }
        // Must run before the adapter is attached, because getView calls loadBitmap, which reads
        // indexMaps and assetStreams.
        loadPictureIndex(professionId);

        // 获取roles为0以及与当前职业相关的所有装备
        try {
            Dao<EquipmentData, Integer> equipDao = getDbHelper().getEquipDao();
            // Sorted by created descending, keeping rows whose roles equals 0 or contains the
            // profession id as a substring; for id 12, a roles value of 5,12 matches. If this
            // throws, equipmentList keeps its empty initial list.
            equipmentList = equipDao.queryBuilder().orderBy("created", false).where().eq("roles", 0).or().like("roles", "%" + professionId + "%").query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView = (ListView) findViewById(R.id.designation_listview);

        EquipmentListAdapter adapter = new EquipmentListAdapter();
        listView.setAdapter(adapter);
        // The same adapter object is both data source and click listener, so a clicked position is
        // resolved against the same equipmentList the row was drawn from.
        listView.setOnItemClickListener(adapter);

    }

    /**
     * 初始化标题条（普通）
     */
    private void initBanner() {
        ((TextView) findViewById(R.id.banner_title)).setText("我关注的装备列表");
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The popup is built here, during onCreate, so popupWindow4 already exists before any row
        // can be tapped.
        initPopup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed first so its window does not outlive the activity.
        if (popupWindow4 != null && popupWindow4.isShowing()) {
            popupWindow4.dismiss();
        }
        // Each archive stream opened in loadPictureIndex is closed; a failure on one is printed
        // and the remaining streams are still closed.
        for (InputStream stream : assetStreams) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (dbHelper != null) {
            dbHelper.close();
            // Clearing the field means a later getDbHelper call fetches a new helper rather than
            // returning the closed one.
            dbHelper = null;
        }
    }

    /**
     * Obtains the helper on first use and reuses it for every query and write in this activity.
     */
    private UserDatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = UserDatabaseHelper.getHelper(this);
        }
        return dbHelper;
    }

    private class EquipmentListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return equipmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return getEquipment(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when offered; equipment_item is inflated only when
            // there is none.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.equipment_item, null);
            }

            TextView name = (TextView) convertView.findViewById(R.id.list_name);
            TextView catalog = (TextView) convertView.findViewById(R.id.list_catalog);
            TextView level = (TextView) convertView.findViewById(R.id.list_level);
            TextView rarity = (TextView) convertView.findViewById(R.id.list_rarity);
            TextView profession = (TextView) convertView.findViewById(R.id.list_profession);
            TextView addproper = (TextView) convertView.findViewById(R.id.list_addproper);
            EquipmentData equip = getEquipment(position);
            final int color = GlobalFunction.getEquipColor(equip.getRarity());
            name.setText(equip.getName());
            name.setTextColor(color);
            catalog.setText(equip.getCat1());
            level.setText(equip.getLevel() + "");
            profession.setText(formatRoles(equip.getRoles()));
            rarity.setText(equip.getRarity());
            ImageView list_img = (ImageView) convertView.findViewById(R.id.list_img);
            // Resetting to the default background and clearing the image first keeps a recycled
            // row from showing the previous item's picture when this item's picture can't be
            // found.
            list_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultimg));
            list_img.setImageDrawable(null);
            String imgPath = equip.getPic();
            // A cache hit skips loadBitmap; on a miss the decoded bitmap is wrapped, cached under
            // the same path and set as the image, and in either case a found drawable becomes the
            // background.
            Drawable drawable = CacheImageLoader.getInstance().getImageFromCache(imgPath);
            if (drawable == null) {
                Bitmap img = loadBitmap(imgPath);
                if (img != null) {
                    drawable = new BitmapDrawable(getResources(), img);
                    CacheImageLoader.getInstance().setImageToCache(imgPath, drawable);
                    list_img.setImageBitmap(img);
                }
            }
            if (drawable != null) {
                list_img.setBackgroundDrawable(drawable);
            }
            return convertView;
        }

        public EquipmentData getEquipment(int position) {
            return equipmentList.get(position);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showEquipmentPopup(view, getEquipment(position));
        }

    }

    /**
     * One detail popup reused for every row; created in initPopup and refilled by
     * showEquipmentPopup on each tap.
     */
    private PopupWindow popupWindow4;

    /**
     * 初始化装备详情popup
     */
    private void initPopup() {
        LayoutInflater factory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.equipment_popup, null);
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        // Focusable popup sized from the screen; on a 1080 by 1920 display it is 864 by 1344
        // pixels.
        popupWindow4 = new PopupWindow(view, (int) (screenWidth * 0.8), (int) (screenHeight * 0.7), true);
        popupWindow4.setBackgroundDrawable(new BitmapDrawable());
        // Tapping either the popup's outer area or its content area closes it.
        view.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow4 != null) {
                    popupWindow4.dismiss();
                }
            }
        });
        view.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow4 != null) {
                    popupWindow4.dismiss();
                }
            }
        });
    }

    /**
     * 显示装备详情popup，点击列表项时
     */
    public void showEquipmentPopup(View parent, final EquipmentData equipment) {
        // Does nothing when there is no anchor view, the popup was never built, or it is already
        // showing, so a second tap can't refill an open popup.
        if (parent != null && popupWindow4 != null && !popupWindow4.isShowing()) {
            View popupView = popupWindow4.getContentView();
            TextView name = (TextView) popupView.findViewById(R.id.name);
            TextView catalog = (TextView) popupView.findViewById(R.id.catalog);
            TextView level = (TextView) popupView.findViewById(R.id.level);
            TextView profession = (TextView) popupView.findViewById(R.id.profession);
            TextView addproper = (TextView) popupView.findViewById(R.id.addproper);
            TextView quality = (TextView) popupView.findViewById(R.id.quality);
            TextView weight = (TextView) popupView.findViewById(R.id.weight);
            TextView lasting = (TextView) popupView.findViewById(R.id.lasting);
            TextView price = (TextView) popupView.findViewById(R.id.price);
            TextView proper = (TextView) popupView.findViewById(R.id.proper);
            TextView direction = (TextView) popupView.findViewById(R.id.direction);
            TextView addtext = (TextView) popupView.findViewById(R.id.addtext);
            TextView equipset = (TextView) popupView.findViewById(R.id.equipset);
            TextView from = (TextView) popupView.findViewById(R.id.from);
            ScrollView scrollview = (ScrollView) popupView.findViewById(R.id.popup_scrollview);
            // Scrolls back to the top so a new item doesn't open at the previous item's scroll
            // position.
            if (scrollview != null) {
                scrollview.scrollTo(0, 0);
            }
            final int color = GlobalFunction.getEquipColor(equipment.getRarity());
            name.setText(equipment.getName());
            name.setTextColor(color);
            catalog.setText(equipment.getCat1() + "-" + equipment.getCat2());
            level.setText(equipment.getLevel() + "");
            profession.setText(formatRoles(equipment.getRoles()));
            addproper.setText(equipment.getAdd_type());
            quality.setText(equipment.getRarity());
            weight.setText(equipment.getWeight());
            lasting.setText(equipment.getDurability());
            price.setText(equipment.getPrice());
            from.setText(equipment.getFrom());
            // These fields hold <br> tags that convertLineBreaks turns into line breaks; each
            // value must be non-null because replaceAll is called on it.
            proper.setText(convertLineBreaks(equipment.getFixed_property()));
            direction.setText(convertLineBreaks(equipment.getMemo()));
            addtext.setText(convertLineBreaks(equipment.getAdd_text()));
            equipset.setText(convertLineBreaks(equipment.getEquip_set()));

            ImageView header_pic = (ImageView) popupView.findViewById(R.id.header_pic);
            header_pic.setImageDrawable(null);
            header_pic.setBackgroundDrawable(getResources().getDrawable(R.drawable.defaultimg));
            String imgPath = equipment.getPic();
            Drawable drawable = CacheImageLoader.getInstance().getImageFromCache(imgPath);
            if (drawable == null) {
                Bitmap img = loadBitmap(imgPath);
                if (img != null) {
                    drawable = new BitmapDrawable(getResources(), img);
                    CacheImageLoader.getInstance().setImageToCache(imgPath, drawable);
                    header_pic.setImageBitmap(img);
                }
            }
            if (drawable != null) {
                header_pic.setBackgroundDrawable(drawable);
            }
            final LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.equip_fav_layout);
            final ImageView favPic = (ImageView) popupView.findViewById(R.id.equip_fav_pic);
            final TextView favText = (TextView) popupView.findViewById(R.id.equip_fav_textview);

            // Followed state comes from the rows sharing this name, checked through
            // CustomEquipmentActivity.compareRolesList against the profession id and against 0
            // with this item's id; a query failure leaves fav false, so the item shows as not
            // followed.
            boolean fav = false;
            try {
                Dao<EquipmentData, Integer> equipDao = getDbHelper().getEquipDao();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", equipment.getName());
                List<EquipmentData> thisEquip = equipDao.queryBuilder().where().eq("name", equipment.getName()).query();
                for (int i = 0; i < thisEquip.size(); i++) {
                    if (CustomEquipmentActivity.compareRolesList(thisEquip, professionId, equipment.getId()) || CustomEquipmentActivity.compareRolesList(thisEquip, 0, equipment.getId())) {
                        fav = true;
                        break;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (fav) {
                // 装备已关注
                favPic.setImageResource(R.drawable.equip_fav);
                favText.setText("已关注");
            } else {
                // 装备未关注
                favPic.setImageResource(R.drawable.equip_unfav);
                favText.setText("关注");
            }
            // The tag carries the settled followed state between clicks; the click handler reads
            // it to choose the toggle direction and writes the final state back.
            layout.setTag(fav);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean fav = false;
                    if (((boolean) v.getTag())) {
                        // 装备已关注，则取消关注
                        fav = false;
                    } else {
                        // 装备未关注，则增加关注
                        fav = true;
                    }
                    // The icon and text change before the database write and change back if the
                    // write throws. The tag is updated after the write.
                    if (fav) {
                        // 装备关注
                        favPic.setImageResource(R.drawable.equip_fav);
                        favText.setText("已关注");
                    } else {
                        // 装备未关注
                        favPic.setImageResource(R.drawable.equip_unfav);
                        favText.setText("关注");
                    }

                    try {
                        Dao<EquipmentData, Integer> equipDao = getDbHelper().getEquipDao();
                        // A copy of the shown item with the same id, some text fields left empty
                        // and created set to the current time in milliseconds, so a re-followed
                        // item sorts first in the list query.
                        EquipmentData equipData = new EquipmentData(equipment.getId(), equipment.getName(), "", equipment.getPic(), "", equipment.getRoles(), equipment.getCat1(), equipment.getCat2(),
                                equipment.getCat3(), "", equipment.getDurability(), equipment.getLevel(), equipment.getAdd_type(), equipment.getRarity(), equipment.getWeight(), equipment.getPrice(),
                                equipment.getFixed_property(), equipment.getMemo(), equipment.getAdd_text(), equipment.getEquip_set(), equipment.getFrom(), String.valueOf(new Date().getTime()));
                        // In ORMLite, createIfNotExists inserts only when no row with this id
                        // exists and delete removes by id, so repeated toggles don't create
                        // duplicate rows.
                        if (fav) {
                            equipDao.createIfNotExists(equipData);
                        } else {
                            equipDao.delete(equipData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The write failed, so the state is flipped back and the icon and text are
                        // restored to match what the database still holds.
                        fav = !fav;
                        if (fav) {
                            favPic.setImageResource(R.drawable.equip_fav);
                            favText.setText("已关注");
                        } else {
                            favPic.setImageResource(R.drawable.equip_unfav);
                            favText.setText("关注");
                        }
                    }

                    v.setTag(fav);

                }
            });
            // Shown centred over the window that holds the tapped row.
            popupWindow4.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Returns the decoded picture for a path, or null for a null path, for a name that no map
     * holds with a non-negative offset, or for a read error.
     */
    private Bitmap loadBitmap(String p) {
        Bitmap img = null;
        if (p != null) {
            // Only the part after the last slash is the key: for a/b/x1.png the key is x1.png.
            String key = p.substring(p.lastIndexOf("/") + 1, p.length());
            int i = 0;
            Long offset = null;
            // Stops at the first map holding a non-negative offset for the key, leaving i on that
            // map; a map whose lookup throws is skipped. If none matches, i ends equal to the map
            // count and the read below is skipped.
            while (i < indexMaps.size() && (img == null)) {
                try {
                    offset = indexMaps.get(i).get(key);
                    if (offset == null || offset < 0) {
                        // 当前图包中找不到该key对应的图片，则从下一个图包中查找
                        i++;
                        continue;
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    i++;
                    continue;
                }
            }
            if (i < indexMaps.size() && (assetStreams.get(i) != null) && (offset != null) && (offset >= 0)) {
                try {
                    // Reads the image from the archive stream at position i, starting at the
                    // offset found in the matching map.
                    img = bitmapLoader.readImage(assetStreams.get(i), offset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return img;
    }

    /**
     * Built with the activity as its argument when the instance is constructed, before onCreate
     * runs.
     */
    public BinReader bitmapLoader = new BinReader(this);

    /**
     * Indexes and opens the four shared picture archives under equipment/pic/0, adding maps and
     * streams in the same order so position i in indexMaps belongs to position i in assetStreams.
     */
    private void loadPictureIndex(int pId) {
        // 通用所有职业的图包
        HashMap<String, Long> t0map = bitmapLoader.getBinIndex("equipment/pic/0/1/index.txt");
        HashMap<String, Long> t1map = bitmapLoader.getBinIndex("equipment/pic/0/2/index.txt");
        HashMap<String, Long> t2map = bitmapLoader.getBinIndex("equipment/pic/0/3/index.txt");
        HashMap<String, Long> t3map = bitmapLoader.getBinIndex("equipment/pic/0/4/index.txt");
        indexMaps.add(t0map);
        indexMaps.add(t1map);
        indexMaps.add(t2map);
        indexMaps.add(t3map);

        AssetManager am = getAssets();
        try {
            // 通用所有职业的图包
            InputStream is0 = am.open("equipment/pic/0/1/1.bin");
            InputStream is1 = am.open("equipment/pic/0/2/2.bin");
            InputStream is2 = am.open("equipment/pic/0/3/3.bin");
            InputStream is3 = am.open("equipment/pic/0/4/4.bin");
            assetStreams.add(is0);
            assetStreams.add(is1);
            assetStreams.add(is2);
            assetStreams.add(is3);
            is0.mark(-1);
            is1.mark(-1);
            is2.mark(-1);
            is3.mark(-1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将<br>标签转换为换行符
     */
    private String convertLineBreaks(String old) {
        // Matches <br>, <br/> and <br /> (any whitespace before an optional slash) and replaces
        // each with CRLF; a<br/>b becomes a, CRLF, b.
        return old.replaceAll("<br\\s*/?>", "\r\n");
    }

    private String formatRoles(String roles) {
        return RoleFunction.convertRoleString(roles);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press counts, so holding the key doesn't repeat it: a
        // press closes an open popup, otherwise it finishes the activity. False is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popupWindow4 != null && popupWindow4.isShowing()) {
                popupWindow4.dismiss();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking here is paired with trackResume in onResume.
        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

}
