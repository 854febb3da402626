/*
 * Loads one role's outfit pieces from an asset and sorts them into ten slot lists, one spinner per
 * slot, then layers the chosen pieces' pictures into a single image. onCreate starts LoadDataTask,
 * which reads, parses and classifies the data off the UI thread. Its onPostExecute then wires the
 * views and runs the first ComposeTask. Spinner picks write slot positions into selectedIndexes,
 * and each ComposeTask reads that array to rebuild the picture. Plans store the array as JSON in
 * the SQLite "dress" table through dbHelper. changeCount decides whether leaving asks to save
 * first.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.CacheImageLoader;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.DressItemModel;
import com.evvenix.net.NetworkUtils;
import com.evvenix.util.AnzoTool;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 时装模拟
 */
public class DressActivity extends BaseActivity {
    /**
     * Prefix joined to a picture's relative path only when that picture must be downloaded; the
     * cache itself is keyed by the relative path alone.
     */
    private static final String DRESS_PIC_URL = "http://pic.gamepics.example/dnf/dresses/";

    /**
     * Comes from the "ROLE_ID" extra, with 10001 when it is absent; it names the asset file, is
     * written into saved plans, and decides whether the coat slot gets a blank entry.
     */
    private int                 roleId;

    private LoadingDialog       loadingDialog;
    private DisplayMetrics      displayMetrics;
    /**
     * The most recent compose task; every trigger cancels it before replacing it with a new one.
     */
    private ComposeTask         composeTask;

    private ScrollView          dressScrollView;
    private ImageView           dressImageView;

    /**
     * Parsed asset content; it stays null if reading or parsing throws, and classifyItems then
     * never runs.
     */
    private ArrayList<DressItemModel> allItems;

    /**
     * The ten slot lists are filled once by classifyItems, and a position in each list equals the
     * matching spinner position and entry of selectedIndexes.
     */
    private ArrayList<DressItemModel> skinItems            = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> hatItems             = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> hairItems            = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> faceItems            = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> breastItems          = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> coatItems            = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> pantsItems           = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> waistItems           = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> shoesItems           = new ArrayList<DressItemModel>();
    private ArrayList<DressItemModel> weaponItems          = new ArrayList<DressItemModel>();

    /**
     * One position per slot, in the fixed order skin, hat, hair, face, breast, coat, pants, waist,
     * shoes, weapon. initSpinners, classifyItems, collectPics, the spinner listener and saved plan
     * JSON all share that order, and collectPics and onActivityResult reject arrays whose length
     * is not 10.
     */
    private Integer[]           selectedIndexes            = new Integer[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private PopupWindow         planNamePopup;
    private PopupWindow         savePlanPopup;
    private UserPrefs           dbHelper;
    private static final String DRESS_TABLE                = "dress";

    public static final int     PICK_PLAN_CODE             = 1;

    /**
     * One multiplier used both to enlarge the bitmaps and to scale the layer offsets, so the
     * pieces stay aligned; it is 2, or 1 on screens of 120 dpi or less.
     */
    private int                 scale                      = 2;
    /**
     * Name of the plan last loaded or saved; while it is empty, showSaveDialog goes straight to
     * asking for a new name.
     */
    private String              planName                   = "";

    /**
     * Counts spinner selection callbacks; hasUnsavedChanges treats anything above 10 as modified.
     */
    private int                 changeCount        = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roleId = getIntent().getIntExtra("ROLE_ID", 10001);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("DressActivity", "densityDpi=" + displayMetrics.densityDpi + " density=" + displayMetrics.density);

        // Low-density screens keep pictures at their own pixel size instead of doubling them.
        if (displayMetrics.densityDpi <= 120) {
            scale = 1;
        }

        setContentView(R.layout.activity_dress);
        TextView title = (TextView) findViewById(R.id.banner_title);
        title.setText("时装模拟");
        findViewById(R.id.banner_back).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                DressActivity.this.finish();
            }

        });
        // Popups are inflated now, but buttons and spinners are wired only after LoadDataTask
        // finishes, so the spinners bind to lists that are already filled.
        initPopups();
        LoadDataTask task = new LoadDataTask();
        task.execute();
    }

    private void initViews() {
        dressScrollView = (ScrollView) findViewById(R.id.dress_scrollview);
        dressImageView = (ImageView) findViewById(R.id.dress_imageview);

        findViewById(R.id.plan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DressActivity.this, DressPlanListActivity.class);
                intent.putExtra("ROLE_ID", roleId);
                // onActivityResult checks only the result code, not this request code.
                DressActivity.this.startActivityForResult(intent, 102);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whatever task was running is cancelled, and the new one composes from
                // selectedIndexes as they stand at this click.
                if (composeTask != null) {
                    composeTask.cancel();
                }
                composeTask = new ComposeTask();
                composeTask.execute();
            }
        });
        findViewById(R.id.save).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // A save needs both a non-empty user id and a non-empty token; without them the
                // login screen opens and nothing is saved.
                if(UserPrefs.getUserId() == null || UserPrefs.getUserId().equals("") || UserPrefs.getToken() == null || UserPrefs.getToken().equals("")){
                    AppUtils.startActivity(DressActivity.this, LoginActivity.class);
                }else{
                    showSaveDialog();
                }
            }
        });
        initSpinners();
    }

    private void initSpinners() {
        Spinner skinSpinner = (Spinner) findViewById(R.id.spinner_skin);
        Spinner hatSpinner = (Spinner) findViewById(R.id.spinner_hat);
        Spinner hairSpinner = (Spinner) findViewById(R.id.spinner_hair);
        Spinner faceSpinner = (Spinner) findViewById(R.id.spinner_face);
        Spinner breastSpinner = (Spinner) findViewById(R.id.spinner_breast);
        Spinner coatSpinner = (Spinner) findViewById(R.id.spinner_coat);
        Spinner pantsSpinner = (Spinner) findViewById(R.id.spinner_pants);
        Spinner waistSpinner = (Spinner) findViewById(R.id.spinner_waist);
        Spinner shoesSpinner = (Spinner) findViewById(R.id.spinner_shoes);
        Spinner weaponSpinner = (Spinner) findViewById(R.id.spinner_weapon);

        // Each spinner starts at the default position chosen by classifyItems, or at the loaded
        // plan's positions when called again after a load.
        bindSpinner(skinSpinner, skinItems, selectedIndexes[0]);
        bindSpinner(hatSpinner, hatItems, selectedIndexes[1]);
        bindSpinner(hairSpinner, hairItems, selectedIndexes[2]);
        bindSpinner(faceSpinner, faceItems, selectedIndexes[3]);
        bindSpinner(breastSpinner, breastItems, selectedIndexes[4]);
        bindSpinner(coatSpinner, coatItems, selectedIndexes[5]);
        bindSpinner(pantsSpinner, pantsItems, selectedIndexes[6]);
        bindSpinner(waistSpinner, waistItems, selectedIndexes[7]);
        bindSpinner(shoesSpinner, shoesItems, selectedIndexes[8]);
        bindSpinner(weaponSpinner, weaponItems, selectedIndexes[9]);
    }

    /**
     * Gives a spinner its list and a fresh listener, then clamps the start position: a saved index
     * of 5 against a 3-entry list selects 0.
     */
    private void bindSpinner(Spinner s, List<DressItemModel> listData, int position) {
        ArrayAdapter<DressItemModel> adapter = new ArrayAdapter<DressItemModel>(DressActivity.this, R.layout.spinner_title, listData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(new SpinnerSelectionListener());
        s.setSelection(position >= 0 && position < listData.size() ? position : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    /**
     * 根据部位类型把数据分类到不同listData中
     */
    private void classifyItems() {
        // A blank entry goes first in these slots, so position 0 there means nothing is worn. Skin
        // and pants never get one, so their position 0 is the first real piece.
        hatItems.add(new EmptyItem());
        hairItems.add(new EmptyItem());
        faceItems.add(new EmptyItem());
        breastItems.add(new EmptyItem());
        // Only for the listed role ids does the coat slot get a blank first entry; every other
        // role always shows a coat.
        if (roleId == 10006 || roleId == 10007 || roleId == 10010 || roleId == 10013 || roleId == 10014
                || roleId == 10048) {
            coatItems.add(new EmptyItem());
        }
        waistItems.add(new EmptyItem());
        shoesItems.add(new EmptyItem());
        weaponItems.add(new EmptyItem());

        // Items whose kind matches none of the ten names are dropped. The lists are appended to,
        // never cleared, so running this twice would double every entry.
        for (int m = 0; m < allItems.size(); m++) {
            DressItemModel item = allItems.get(m);
            String kind = item.getDresses_kind();
            if ("skin".equals(kind)) {
                skinItems.add(item);
                if (item.getDress_default() == 1) {
                    // The default index is the size after adding, so the blank entry shifts it.
                    // The first hat flagged default lands at index 1, after the blank. If several
                    // items in one slot are flagged, the last one wins.
                    selectedIndexes[0] = skinItems.size() - 1;
                }
                continue;
            }
            if ("hat".equals(kind)) {
                hatItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[1] = hatItems.size() - 1;
                }
                continue;
            }
            if ("hair".equals(kind)) {
                hairItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[2] = hairItems.size() - 1;
                }
                continue;
            }
            if ("face".equals(kind)) {
                faceItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[3] = faceItems.size() - 1;
                }
                continue;
            }
            if ("breast".equals(kind)) {
                breastItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[4] = breastItems.size() - 1;
                }
                continue;
            }
            if ("coat".equals(kind)) {
                coatItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[5] = coatItems.size() - 1;
                }
                continue;
            }
            if ("pants".equals(kind)) {
                pantsItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[6] = pantsItems.size() - 1;
                }
                continue;
            }
            if ("waist".equals(kind)) {
                waistItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[7] = waistItems.size() - 1;
                }
                continue;
            }
            if ("shoes".equals(kind)) {
                shoesItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[8] = shoesItems.size() - 1;
                }
                continue;
            }
            if ("weapon".equals(kind)) {
                weaponItems.add(item);
                if (item.getDress_default() == 1) {
                    selectedIndexes[9] = weaponItems.size() - 1;
                }
            }
        }
    }

    /**
     * 求取各部件，组装在一个列表中
     * 
     * @param positionArray 各部位选中的位置
     */
    private ArrayList<DressItemModel.DressPicModel> collectPics(Integer[] positionArray) {
        ArrayList<DressItemModel.DressPicModel> picList = new ArrayList<DressItemModel.DressPicModel>();

        // A null array or one without exactly ten entries yields an empty list, so ComposeTask
        // gets null from buildLayerDrawable and leaves the image as it is.
        if (positionArray == null || positionArray.length != 10)
            return picList;

        // Each slot's index is range-checked against its own list; an out-of-range slot adds
        // nothing and the rest still compose. Pictures are gathered in slot order and layered
        // later by z.
        if (positionArray[0] < skinItems.size() && positionArray[0] >= 0) {   //肤色
            picList.addAll(skinItems.get(positionArray[0]).getPics());
        }
        if (positionArray[1] < hatItems.size() && positionArray[1] >= 0) {    //帽子
            picList.addAll(hatItems.get(positionArray[1]).getPics());
        }
        if (positionArray[2] < hairItems.size() && positionArray[2] >= 0) {   //头发
            picList.addAll(hairItems.get(positionArray[2]).getPics());
        }
        if (positionArray[3] < faceItems.size() && positionArray[3] >= 0) {   //脸饰
            picList.addAll(faceItems.get(positionArray[3]).getPics());
        }
        if (positionArray[4] < breastItems.size() && positionArray[4] >= 0) {  //胸甲
            picList.addAll(breastItems.get(positionArray[4]).getPics());
        }
        if (positionArray[5] < coatItems.size() && positionArray[5] >= 0) {   //上衣
            picList.addAll(coatItems.get(positionArray[5]).getPics());
        }
        if (positionArray[6] < pantsItems.size() && positionArray[6] >= 0) {  //下装
            picList.addAll(pantsItems.get(positionArray[6]).getPics());
        }
        if (positionArray[7] < waistItems.size() && positionArray[7] >= 0) {  //腰
            picList.addAll(waistItems.get(positionArray[7]).getPics());
        }
        if (positionArray[8] < shoesItems.size() && positionArray[8] >= 0) {  //鞋子
            picList.addAll(shoesItems.get(positionArray[8]).getPics());
        }
        if (positionArray[9] < weaponItems.size() && positionArray[9] >= 0) {  //武器
            picList.addAll(weaponItems.get(positionArray[9]).getPics());
        }
        return picList;
    }

    private class ComposeTask extends BaseAsyncTask<Void, Void, Void> {
        private LayerDrawable composedDrawable;

        @Override
        protected void onPreExecute() {
            // The loading dialog is created once and shared with LoadDataTask.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(DressActivity.this);
            }
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and reads selectedIndexes and the slot lists directly, while
            // spinner callbacks on the UI thread may still be changing the array.
            ArrayList<DressItemModel.DressPicModel> picList = collectPics(selectedIndexes);
            composedDrawable = buildLayerDrawable(picList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null result, from having no pictures or from an exception while building, keeps
            // whatever image was shown before.
            if (composedDrawable != null) {
                dressImageView.setImageDrawable(composedDrawable);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

        }

    }

    /**
     * Z值比较器
     */
    public class PicZComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            DressItemModel.DressPicModel pic1 = (DressItemModel.DressPicModel) object1;
            DressItemModel.DressPicModel pic2 = (DressItemModel.DressPicModel) object2;
            return compareByZ(pic1, pic2);
        }

        public int compareByZ(DressItemModel.DressPicModel pic1, DressItemModel.DressPicModel pic2) {
            // Sorts ascending by z, so lower z values sit earlier in the layer array and are drawn
            // underneath. The subtraction orders correctly while the difference of two z values
            // fits in an int.
            return pic1.getZ() - pic2.getZ();
        }
    }

    private LayerDrawable buildLayerDrawable(ArrayList<DressItemModel.DressPicModel> picList) {
        // Offsets are measured from the smallest x and y among the pieces. Because the minimum
        // starts at 1000, no coordinate above 1000 can become the origin.
        int picCount = picList == null || picList.size() == 0 ? 0 : picList.size();
        int minX = 1000;
        int minY = 1000;
        if (picCount == 0)
            return null;

        // Sorting changes the caller's list in place; the later inset loop depends on this same
        // order so that layer k matches picList entry k.
        Collections.sort(picList, new PicZComparator());
        Drawable[] layers = new Drawable[picCount];

        try {
            for (int k = 0; k < picCount; k++) {
                DressItemModel.DressPicModel pic = picList.get(k);
                BitmapDrawable layer = loadPicDrawable(pic.getUrl());
                if (layer == null) {
                    // A picture that cannot be loaded becomes an empty drawable, so the array
                    // holds no nulls and layer indexes still line up with picList.
                    layer = new BitmapDrawable(getResources());
                    Log.i("DressActivity", "empty drawable i=" + k + " z=" + pic.getZ());
                } else {
                    // Top-left gravity draws the bitmap at its own size in the corner of its layer
                    // instead of stretching it to the layer bounds.
                    layer.setGravity(Gravity.TOP|Gravity.LEFT);
                    //得到bitmap设置初始density与设备相同
                    layer.getBitmap().setDensity(displayMetrics.densityDpi);
                    //然后设置设定等比率放大值
                    layer.setTargetDensity(displayMetrics.densityDpi * scale);
                }

                layers[k] = layer;
                Log.d("DressActivity", "i=" + k + " z=" + pic.getZ() + " x=" + pic.getX() + " y=" + pic.getY());

                // The minimum position is tracked over every piece, including ones whose picture
                // failed to load.
                if (pic.getX() < minX) {
                    minX = pic.getX();
                }
                if (pic.getY() < minY) {
                    minY = pic.getY();
                }
            }

            //为了重叠图片使他们对应到相互之间正确的位置
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            for (int k = 0; k < picCount; k++) {
                DressItemModel.DressPicModel pic = picList.get(k);

                // Only left and top insets are set. For pieces at x 120 and 150 with scale 2, the
                // insets are 0 and 60 pixels, which matches the doubled bitmaps.
                layerDrawable.setLayerInset(k, scaleDp(pic.getX() - minX),
                        scaleDp(pic.getY() - minY), 0, 0);
            }
            return layerDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int scaleDp(int dp) {
        // Multiplies by the same factor applied to the bitmaps, so offsets in the source
        // coordinates grow as much as the pictures do.
        return dp * scale;
    }

    private BitmapDrawable loadPicDrawable(String url) throws IOException {
        BitmapDrawable bitmapDrawable;
        // The cache is looked up by the relative path. Only on a miss is the full address built
        // and downloaded, and a successful download is stored under that relative path.
        Drawable drawable = CacheImageLoader.getInstance().getImageFromCache(url);
        if (drawable == null) {
            // Offline, each uncached piece posts its own toast to the UI thread and returns null,
            // which the caller turns into an empty layer.
            if (!NetworkUtils.isNetworkAvailable()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.show("网络连接不可用");
                    }
                });
                return null;
            }
            final String fullUrl = DRESS_PIC_URL + url;
            drawable = CacheImageLoader.getInstance().download(fullUrl);
            if (drawable != null)
                CacheImageLoader.getInstance().setImageToCache(url, drawable);
            // The result is cast directly, so the loader is expected to return bitmap drawables.
            bitmapDrawable = (BitmapDrawable) drawable;
        } else {
            bitmapDrawable = (BitmapDrawable) drawable;
        }
        return bitmapDrawable;
    }

    /**
     * 异步加载数据任务
     */
    private class LoadDataTask extends BaseAsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(DressActivity.this);
            }
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Reads assets/dress/<roleId>.json, decoded by AnzoTool before parsing.
                // Every plan save, load and lookup uses dbHelper, so it is created before the asset
                // is read and exists even if reading fails.
                dbHelper = new UserPrefs(DressActivity.this);
                String filename = "dress" + File.separator + roleId + ".json";
                String jsonString = AppUtils.readAsset(DressActivity.this, filename);
                jsonString = AnzoTool.decodeString(DressActivity.this, jsonString);
                allItems = (ArrayList<DressItemModel>) JSON.parseArray(jsonString, DressItemModel.class);
                // Classification happens here, on the background thread, so that onPostExecute can
                // bind the spinners to filled lists.
                classifyItems();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                finish();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Runs even after a failed load; the spinners then show empty lists and the first
            // compose finds no pictures.
            initViews();
            if (composeTask != null) {
                composeTask.cancel();
            }
            composeTask = new ComposeTask();
            composeTask.execute();
        }
    }

    /**
     * Spinner选择事件监听器
     */
    private class SpinnerSelectionListener implements OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            Log.d("SpinnerSelectedListener", "position:" + position);
            // Every selection callback raises the counter, whatever caused it. The switch maps the
            // spinner's view id to its slot index.
            changeCount ++;
            switch (parent.getId()) {
            case R.id.spinner_skin:   //皮肤
                selectedIndexes[0] = position;
                break;
            case R.id.spinner_hat:    //帽子
                selectedIndexes[1] = position;
                break;
            case R.id.spinner_hair:   //头发
                selectedIndexes[2] = position;
                break;
            case R.id.spinner_face:   //脸饰
                selectedIndexes[3] = position;
                break;
            case R.id.spinner_breast: //胸部
                selectedIndexes[4] = position;
                break;
            case R.id.spinner_coat:   //上衣
                selectedIndexes[5] = position;
                break;
            case R.id.spinner_pants:  //下装
                selectedIndexes[6] = position;
                break;
            case R.id.spinner_waist:  //腰
                selectedIndexes[7] = position;
                break;
            case R.id.spinner_shoes:  //鞋子
                selectedIndexes[8] = position;
                break;
            case R.id.spinner_weapon: //武器
                selectedIndexes[9] = position;
                break;
            default:
                break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Blank choice shown in a spinner; apart from its name it keeps DressItemModel's default
     * state.
     */
    private class EmptyItem extends DressItemModel {
        public EmptyItem() {
            super();
            setName("空白");
        }
    }

    /**
     * 从方案列表返回后读取所选方案
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1021 with data is handled. The plan name is stored before loading, so a
        // later save targets that name even if the load fails.
        if (resultCode == 1021 && data != null) {
            String planName = data.getStringExtra("INTENT_DRESS_PLAN_NAME");
            this.planName = planName;
            Integer[] loadedIndexes = loadPlan(planName);
            // loadPlan gives an empty array for a missing or unparsable plan, which fails the
            // length check and shows the failure toast.
            if (loadedIndexes != null && loadedIndexes.length == 10){
                // Replaces the whole array, restarts the change count, and rebinds every spinner,
                // which clamps any stale index, before composing again.
                selectedIndexes = loadedIndexes;
                changeCount = 0;
                initSpinners();
                if(composeTask != null) {
                    composeTask.cancel();
                }
                composeTask = new ComposeTask();
                composeTask.execute();
            }else {
                ToastUtil.show("方案读取失败");
            }

        }
    }

    @Override
    public void onBackPressed() {
        // "保存" opens login or the save flow without leaving; "退出" closes the dialog and finishes
        // the activity.
        if(hasUnsavedChanges()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("时装模拟数据已修改，放弃保存会丢失，确认退出？");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(UserPrefs.getUserId() == null || UserPrefs.getUserId().equals("") || UserPrefs.getToken() == null || UserPrefs.getToken().equals("")){
                        AppUtils.startActivity(DressActivity.this, LoginActivity.class);
                    }else{
                        showSaveDialog();
                    }
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.show();
        }else{
            super.onBackPressed();
        }

    }

    private boolean hasUnsavedChanges(){
        // Above 10 counts as changed. Ten matches the number of spinners, and resetChangeCount
        // sets exactly 10, so one more selection after a save counts as a change.
        boolean flag = (changeCount > 10);
        return flag;
    }

    private void resetChangeCount(){
        changeCount = 10;
    }

    public String toJsonString() {
        // Serialises the ten positions as a JSON array of integers, for example
        // [1,0,2,0,0,3,0,0,0,0]; loadPlan parses this same form back.
        return JSON.toJSONString(selectedIndexes);
    }

    public boolean savePlan(String name) {

        boolean flag = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {

            String jsonString = toJsonString();
            if (jsonString != null) {
                Cursor c;
                ContentValues v = new ContentValues();
                Timestamp created = new Timestamp(System.currentTimeMillis());

                v.put("version", 1);
                v.put("roleid", roleId);
                v.put("created", created.toString());
                v.put("content", jsonString);
                // 查找是否存在相同名字的方案
                c = db.rawQuery("SELECT * FROM dress WHERE name = ?", new String[] { name });
                if (c != null && c.getCount() <= 0) {
                    c.close();
                    v.put("name", name);
                    // A row is inserted only when no row has this name. It gets version 1, the
                    // role id, the current timestamp as a string and the JSON positions, and the
                    // method returns true only when insert does not report -1.
                    long ret = db.insert("dress", "", v);
                    db.close();
                    if (ret != -1) {
                        flag = true;
                    }
                }

            }
        }

        return flag;
    }

    public boolean updatePlan(String planName) {
        boolean flag = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String jsonString = toJsonString();

            if (jsonString != null) {
                ContentValues v = new ContentValues();
                Timestamp created = new Timestamp(System.currentTimeMillis());
                v.put("created", created.toString());
                v.put("content", jsonString);
                // Rewrites content and timestamp for every row with this name, leaving roleid and
                // version alone; it returns true when at least one row changed.
                int ret = db.update(DRESS_TABLE, v, "name=?", new String[] { planName });
                db.close();
                if (ret > 0) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    public Integer[] loadPlan(String name) {
        // A null name returns null. A missing row or a parse error leaves the list empty, and the
        // method returns an empty array.
        if (name == null) {
            return null;
        }
        Integer[] array = new Integer[0];
        List<Integer> selectedList = new ArrayList<Integer>();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                Cursor c;
                c = db.rawQuery("SELECT * FROM dress WHERE name = ?", new String[] { name });

                // Only the first row with this name is read.
                if (c.moveToNext()) {
                    String jsonString = c.getString(c.getColumnIndex("content"));

                    selectedList = JSON.parseArray(jsonString, Integer.class);
                }
                c.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectedList.toArray(array);
    }

    public boolean planExists(String planName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            Cursor c;
            // Looks the name up for every role, like savePlan's own check, so a name used by any
            // role counts as taken.
            c = db.rawQuery("SELECT * FROM " + DRESS_TABLE + " WHERE name = ?", new String[] { planName });
            if (c == null || c.getCount() <= 0) {
                c.close();
                db.close();
                return false;
            }
            c.close();
            db.close();
            return true;
        }
        return false;
    }

    private void initPopups(){
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.talent_popup_plan, null);
        // The -1 sizes make both popups fill the parent; focusable is true so the name field can
        // take input.
        planNamePopup = new PopupWindow(textEntryView, -1, -1, true);
        planNamePopup.setBackgroundDrawable(new BitmapDrawable());

        View savePlanView = LayoutInflater.from(this).inflate(R.layout.talent_popup_save_plan, null);
        savePlanPopup = new PopupWindow(savePlanView, -1, -1, true);
        savePlanPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Button listeners are set again on every show, replacing the ones from the previous show.
     */
    private void showPlanNameDialog(){
        if(planNamePopup != null) {
            planNamePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            View v = planNamePopup.getContentView();
            final EditText planNameEdit = (EditText)v.findViewById(R.id.talent_popup_plan_name_et);
            planNameEdit.setFocusable(true);
            planNameEdit.requestFocus();
            v.findViewById(R.id.talent_popup_plan_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(planNamePopup == null)
                        return;
                    planNamePopup.dismiss();
                }
            });
            v.findViewById(R.id.talent_popup_plan_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String planName = planNameEdit.getText().toString();
                    // An empty name does nothing and leaves the popup open; a taken name shows a
                    // toast and also leaves it open.
                    if(planName == null || planName.equals(""))
                        return;
                    if(planExists(planName)){
                        ToastUtil.show("方案已存在，请重试");
                    } else {
                        // On success the counter returns to its saved level and the name is
                        // remembered for later overwrites. The field is cleared and the popup
                        // closed whether or not the save worked.
                        if(savePlan(planName)) {
                            resetChangeCount();
                            DressActivity.this.planName = planName;
                            ToastUtil.show("方案保存成功");
                        }  else {
                            ToastUtil.show("方案保存失败");
                        }
                        planNameEdit.setText("");
                        if(planNamePopup == null)
                            return;
                        planNamePopup.dismiss();
                    }

                }
            });
        }
    }

    private void showSaveDialog(){
        // With a current plan name this popup offers to overwrite it, and its cancel button
        // switches to entering a new name. Without a name it goes straight to entering one.
        if(savePlanPopup != null && planName != null && !planName.equals("")) {
            View v = savePlanPopup.getContentView();
            ((TextView)v.findViewById(R.id.plan_name)).setText("方案名称：" + planName);
            v.findViewById(R.id.save_plan_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(savePlanPopup != null)
                        savePlanPopup.dismiss();
                    showPlanNameDialog();
                }
            });
            v.findViewById(R.id.save_plan_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Overwrites the stored positions of the current plan and returns the counter
                    // to its saved level on success; the popup closes either way.
                    if (updatePlan(planName)) {
                        resetChangeCount();
                        ToastUtil.show("方案保存成功");
                    } else {
                        ToastUtil.show("方案保存失败");
                    }
                    if (savePlanPopup == null)
                        return;
                    savePlanPopup.dismiss();
                }
            });
            savePlanPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }else {
            showPlanNameDialog();
        }
    }
}
