/*
 * Shows the user's saved cards in a picture grid, opens a card at a larger size, and lets the user
 * toggle whether it is saved. onCreate reads the screen size, builds one full-screen popup, loads
 * the card list through the lazily created UserDatabaseHelper DAO, and only then binds the grid,
 * since the popup and cell sizes use the screen width and the adapter needs the loaded list.
 * Tapping a cell opens the popup through showCardPopup, whose toggle inserts into or deletes from
 * the "card" table through UserPrefs' writable database and edits the cards list that the adapter
 * shows. onDestroy closes the cached helper.
 */
package com.evvenix.game.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.ImageConfig;
import com.evvenix.game.databases.data.CardData;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CardCollectActivity extends BaseActivity {
    private List<CardData> cards;
    private CardPicAdapter cardAdapter;
    private GridView cardGrid;
    private UserDatabaseHelper userDbHelper;
    private UserPrefs localDbHelper;
    private PopupWindow popupWindow2;

    /**
     * Picture names from CardData are appended to this base to form the image addresses for both
     * the grid and the popup.
     */
    private static final String PIC_BASE_URL = "http://pic.cardgallery.example/";
    /**
     * Table written on save and cleared on unsave; rows are matched by name when deleting.
     */
    private static final String TABLE_NAME = "card";
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_collect);

        localDbHelper = new UserPrefs(this);
        // Screen size is read before initPopup and initView, because the popup is built at full
        // screen size and image sizes are fractions of the width.
        final WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();

        initPopup();

        loadCards();

        initView();
    }

    private void initPopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View contentView = mLayoutInflater.inflate(R.layout.card_pic_popup, null);
        // The final true makes the popup focusable; it is created once and reused, and
        // showCardPopup refills its views on each opening.
        popupWindow2 = new PopupWindow(contentView, screenWidth, screenHeight, true);

        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        // Tapping the popup's root view closes it.
        contentView.findViewById(R.id.popup_window).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                }

            }
        });
    }

    private void loadCards() {
        // On a reload the old list is emptied first; if the query then throws, cards stays that
        // emptied list, or null on the first load, and initView binds no grid.
        if (cards != null) {
            cards.clear();
        }
        try {
            // A LIKE pattern of "%%" matches any non-null name, so this loads every card row that
            // has a name.
            cards = getDbHelper().getCardDao().queryBuilder().where().like("name", "%%").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.banner_title)).setText("我收藏的图鉴");
        findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cardGrid = (GridView) findViewById(R.id.card_gv);
        // The adapter and item click listener are attached only when at least one card loaded;
        // otherwise cardAdapter stays null.
        if (cards != null && cards.size() > 0) {
            // 初始图鉴列表
            cardAdapter = new CardPicAdapter(cards);
            cardGrid.setOnItemClickListener(cardAdapter);
            cardGrid.setAdapter(cardAdapter);
        }
    }

    public void showCardPopup(int position) {
        // Positions outside the list and a popup that is already showing are ignored, so nothing
        // happens in those cases.
        if (cards != null && position < cards.size() && position >= 0) {

            if (popupWindow2 != null && !popupWindow2.isShowing()) {
                View contentView = popupWindow2.getContentView();
                ImageView picImg = (ImageView) contentView.findViewById(R.id.card_pic);
                final LinearLayout favLayout = (LinearLayout) contentView.findViewById(R.id.card_fav_layout);
                final ImageView favIcon = (ImageView) contentView.findViewById(R.id.card_fav_pic);
                final TextView collectText = (TextView) contentView.findViewById(R.id.collect);

                final CardData c = (CardData) cards.get(position);
                boolean flag = false;
                String url = PIC_BASE_URL + c.getPic_b();

                picImg.setBackgroundResource(0);
                // The large picture is sized from the screen width alone; for example a 1080 px
                // wide screen gives 734 by 939 px, since the casts truncate 734.4 and 939.6.
                picImg.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.68), (int) (screenWidth * 0.87)));

                ImageLoader.getInstance().displayImage(url, picImg, ImageConfig.displayOptions);

                try {
                    // Saved state is decided by whether any row with this card's name exists; a
                    // failed query leaves flag false, so the card shows as not saved.
                    List<CardData> cds = getDbHelper().getCardDao().queryBuilder().where().eq("name", c.getName().toString()).query();
                    if (cds.size() > 0) {
                        flag = true;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (flag) {// true 已收藏
                    favIcon.setImageResource(R.drawable.card_fav);
                    collectText.setText("已收藏");
                    collectText.setTextColor(0xffcd7f02);
                } else {
                    favIcon.setImageResource(R.drawable.card_unfav);
                    collectText.setText("收藏");
                    collectText.setTextColor(0xffffffff);
                }

                // The current saved state travels in the view's tag so each tap flips it; the tag
                // is written back only at the end of the handler, after the storage work.
                favLayout.setTag(flag);
                favLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flips the stored state: a card currently shown as saved (tag true)
                        // becomes unsaved by this tap, and the icon and text change before storage
                        // is touched.
                        boolean fav = !(Boolean) v.getTag();
                        boolean exist = false;
                        if (fav) {
                            favIcon.setImageResource(R.drawable.card_fav);
                            collectText.setText("已收藏");
                            collectText.setTextColor(0xffcd7f02);
                        } else {
                            favIcon.setImageResource(R.drawable.card_unfav);
                            collectText.setText("收藏");
                            collectText.setTextColor(0xffffffff);
                        }
                        try {
                            String name = c.getName();
                            int use_level = c.getUse_level();
                            String cata = c.getCata();
                            String cata2 = c.getCata2();
                            String cata3 = c.getCata3();
                            String pic_s = c.getPic_s();
                            String pic_b = c.getPic_b();
                            String rarity = c.getRarity();
                            String level = c.getLevel();
                            String type = c.getType();
                            String fixed_property = c.getFixed_property();
                            String add_text = c.getAdd_text();

                            // Saving copies each CardData field into a new row of TABLE_NAME; the
                            // insert does not first check for a row with the same name.
                            if (fav) {
                                SQLiteDatabase cardDb = localDbHelper.getWritableDatabase();
                                if (cardDb != null) {
                                    ContentValues cardValues = new ContentValues();
                                    cardValues.put("name", name);
                                    cardValues.put("use_level", use_level);
                                    cardValues.put("cata", cata);
                                    cardValues.put("cata2", cata2);
                                    cardValues.put("cata3", cata3);
                                    cardValues.put("pic_s", pic_s);
                                    cardValues.put("pic_b", pic_b);
                                    cardValues.put("rarity", rarity);
                                    cardValues.put("level", level);
                                    cardValues.put("type", type);
                                    cardValues.put("fixed_property", fixed_property);
                                    cardValues.put("add_text", add_text);
                                    cardDb.insert(TABLE_NAME, "", cardValues);
                                    cardDb.close();
                                }
                                // Appends the card to the shown list only if no equal entry is
                                // already there, as judged by CardData.equals.
                                for (int i = 0; i < cards.size(); i++) {
                                    CardData c1 = cards.get(i);
                                    if (c1 != null && c1.equals(c)) {
                                        exist = true;
                                        break;
                                    }
                                }
                                if (!exist)
                                    cards.add(c);
                                ToastUtil.show("收藏成功");
                            } else {
                                SQLiteDatabase cardDb = localDbHelper.getWritableDatabase();
                                if (cardDb != null) {
                                    // Deletes every row with this name, then removes the card from
                                    // the list by equals, so its cell disappears after
                                    // notifyDataSetChanged.
                                    cardDb.delete(TABLE_NAME, "name=?", new String[] { name });
                                    cardDb.close();
                                }
                                cards.remove(c);
                                ToastUtil.show("取消收藏成功");
                            }
                            // Any exception in this block is printed and swallowed, and the tag
                            // below is still flipped, so the shown state follows the tap even if
                            // storage failed.
                            cardAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        v.setTag(fav);

                    }
                });
                // Shown centred over the grid, at the full screen size measured in onCreate.
                popupWindow2.showAtLocation(cardGrid, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Converts the display's pixel width to dp by dividing by the given density and truncating;
     * for example 1080 px at density 3.0 gives 360.
     */
    public int screenWidthDp(float density) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.widthPixels / density);
    }

    /**
     * Height counterpart of screenWidthDp; for example 1920 px at density 3.0 gives 640.
     */
    public int screenHeightDp(float density) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.heightPixels / density);
    }

    /**
     * Holds the activity's own cards list object, so additions and removals made in showCardPopup
     * appear in the grid after notifyDataSetChanged; a tap on a cell opens the popup for that
     * position.
     */
    private class CardPicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private List<CardData> items = new ArrayList<CardData>();

        public CardPicAdapter(List<CardData> items) {
            this.items = items;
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
            // Every item reports id 0; clicks are handled by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewHolder viewHolder;
            // A recycled cell keeps its holder, and each bind sets the placeholder background and
            // the width-based size again before the loader fills the image; for example 1080 px
            // gives 280 by 378 px cells.
            if (convertView == null) {
                viewHolder = new CardViewHolder();
                convertView = LayoutInflater.from(CardCollectActivity.this).inflate(R.layout.card_pic_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.list_pic_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) convertView.getTag();
            }

            CardData item = items.get(position);
            String url = PIC_BASE_URL + item.getPic_b();
            viewHolder.imageView.setBackgroundResource(R.drawable.show_pic);
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.26), (int) (screenWidth * 0.35)));

            ImageLoader.getInstance().displayImage(url, viewHolder.imageView, ImageConfig.displayOptions);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showCardPopup(position);
        }
    }

    private class CardViewHolder {
        ImageView imageView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field lets getDbHelper fetch a fresh helper if it is called again after
        // destroy.
        if (userDbHelper != null) {
            userDbHelper.close();
            userDbHelper = null;
        }
    }

    /**
     * The helper is fetched on first use and cached for later calls; onDestroy releases it.
     */
    private UserDatabaseHelper getDbHelper() {
        if (userDbHelper == null) {
            userDbHelper = UserDatabaseHelper.getHelper(this);
        }
        return userDbHelper;
    }

}
