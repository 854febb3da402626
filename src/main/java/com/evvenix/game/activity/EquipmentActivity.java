/*
 * Builds an equipment search screen with four single-choice button grids (role, category, quality,
 * level) and a keyword box, and opens EquipmentListActivity with the chosen filters. Each grid
 * cell's click handler writes straight into the activity's filter fields, and the submit button
 * copies those fields into a Bundle. onCreate must run convertRole before initViews so that the
 * role grid starts on the position stored in i. About 300 ms after creation, the handler starts a
 * DataLoadTask, which loads the asset-backed equipment database in the background while a
 * LoadingDialog is shown.
 */
package com.evvenix.game.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.util.LoadingDialog;
import com.evvenix.widget.GameGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 装备数据查询页面
 */
public class EquipmentActivity extends BaseActivity
{

    /** 数据库版本设定 */
    public static final int DB_VERSION = 11;

    /** 数据库名设定 */
    public static final String DB_NAME = "equipment.db";

    private ProgressDialog progressDialog;

    /** 数据库加载类 */
    private AssetDatabaseLoader dbHelper;

    /** 职业选择 */
    private String[] roles = { "全部", "鬼剑士", "女鬼剑", "男格斗", "格斗家", "神枪手", "女枪手", "男法师", "魔法师",
            "圣职者", "暗夜使者", "黑暗武士", "缔造者", "守护者" };

    /** 分类选择 */
    private String[] cata = { "全部", "武器", "防具", "首饰", "特殊" };

    /** 品质选择 */
    private String[] qlt = { "全部", "史诗", "传承", "神器", "领主神器", "勇者一期", "勇者二期", "勇者三期", "传说" };

    /** 等级选择 */
    private String[] lvl = { "全部", "Lv50以下", "Lv50~60", "Lv60~70", "Lv70~80", "Lv80~90" };

    /** 类型 */
    private String equip = "全部";

    /** 搜索等级下限 */
    private int lvls = 0;

    /** 搜索等级上限 */
    private int lvle = 90;

    /** 品质 */
    private String qlty = "全部";

    /** 关键词 */
    private String keyword;

    /** 角色 */
    private int roleid = 0;

    private EditText keywordInput;
    private Button submitButton;
    /**
     * Role-grid position to highlight first; convertRole derives it from roleid before initViews
     * reads it.
     */
    private int i = 0;
    LoadingDialog loadingDialog;
    /**
     * Each message builds a new DataLoadTask because an AsyncTask instance can be executed only
     * once.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DataLoadTask task = new DataLoadTask();
            task.execute();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment);
        TextView title = (TextView)findViewById(R.id.banner_title);
        title.setText("装备数据");
        // The current role is read only when the launching intent sets "role" to true; otherwise
        // roleid stays 0 and the grid opens on "全部".
        if (getIntent().getBooleanExtra("role", false))
        {
            roleid = RoleFunction.getRoleCSId();
            // When getRoleCSId returns 10048, the id is taken from getRoleZZId instead.
            if (roleid == 10048)
            {
                roleid = RoleFunction.getRoleZZId();
            }
        }
        // Must precede initViews, since setupGrid uses i as the role grid's initial selection.
        convertRole();
        initViews();
        // Delays the database load so it starts after onCreate returns, not during layout setup.
        handler.sendEmptyMessageDelayed(0,300);
    }

    private void initViews()
    {
        setupGrid(roles, R.id.role_grid, "role", i);

        // The other grids start at position 0, matching the "全部" defaults of equip, qlty and
        // lvls/lvle.
        setupGrid(cata, R.id.cata, "weapon", 0);

        setupGrid(qlt, R.id.qlt, "qlt", 0);

        setupGrid(lvl, R.id.lvl, "lvl", 0);

        keywordInput = (EditText) findViewById(R.id.equipment_keyword);
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        submitButton = ((Button) findViewById(R.id.submit));
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A null Editable is turned into an empty keyword, so KEY_WORD is never null.
                if (keywordInput.getText() != null) {
                    keyword = keywordInput.getText().toString();
                } else {
                    keyword = "";
                }

                Bundle bundle = new Bundle();

                // Every filter value is sent on each submit, including the "全部" text and the 0–90
                // range when nothing was changed.
                bundle.putString("EQUIP", equip);
                bundle.putInt("LVLS", lvls);
                bundle.putInt("LVLE", lvle);
                bundle.putString("RARITY", qlty);
                bundle.putInt("ROLE_ID", roleid);
                bundle.putString("KEY_WORD", keyword);
                AppUtils.startActivity(EquipmentActivity.this, EquipmentListActivity.class, bundle);
            }
        });
    }

    /**
     * Wraps each label in a map under "text", the key getView reads back. Each grid gets its own
     * adapter, so button resets on a click stay within that grid.
     */
    private void setupGrid(String[] list, int viewid, String ca, int seleted)
    {
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < list.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", list[i]);

            dataList.add(map);
        }

        FilterButtonAdapter adapter = new FilterButtonAdapter(EquipmentActivity.this, dataList, ca, seleted);

        GameGridView gridView = (GameGridView) EquipmentActivity.this.findViewById(viewid);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PageTracker.trackResume(this);
    }

    public class FilterButtonAdapter extends BaseAdapter
    {

        private List<Map<String, Object>> dataList;

        private LayoutInflater inflater;
        
        private Context context;
        private String type;
        private int seldata = 0;

        /**
         * str selects which activity field a click updates ("weapon", "lvl", "qlt" or "role");
         * selected is the cell coloured as chosen when cells are bound.
         */
        public FilterButtonAdapter(Context context, List<Map<String, Object>> list, String str, int selected)
        {

            this.dataList = list;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.type = str;
            seldata = selected;
        }

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Reuses the recycled cell when one is passed in; otherwise inflates equip_cell.
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.equip_cell, null);
            }

            Map<String, Object> map = dataList.get(position);

            final Button button = (Button) convertView.findViewById(R.id.btn);

            final String text = map.get("text").toString();
            button.setText(text);
            // Colours are reset to the unselected look before the seldata check, so a recycled
            // cell does not keep an earlier highlight.
            button.setBackgroundColor(0);
            button.setTextColor(getResources().getColor(R.color.equip_type_text_unselect));
            // Each bound button is recorded so a later click can clear every highlight in this
            // grid.
            arrbtn.add(button);
            if (position == seldata)
            {
                button.setBackgroundColor(getResources().getColor(R.color.equip_type_text_selected_bg));  
                button.setTextColor(getResources().getColor(R.color.equip_type_text_selected)); 
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each grid only changes its own field; the others keep their current values.
                    if (type.equals("weapon"))
                    {
                        equip = text;
                    } else if (type.equals("lvl"))
                    {
                        // Maps the level-grid position to an inclusive-looking range pair, e.g.
                        // position 2 ("Lv50~60") gives lvls 50 and lvle 60, and position 1
                        // ("Lv50以下") gives 0 and 50.
                        switch (position)
                        {
                        case 0:
                            lvls = 0;
                            lvle = 90;
                            break;
                        case 1:
                            lvls = 0;
                            lvle = 50;
                            break;
                        case 2:
                            lvls = 50;
                            lvle = 60;
                            break;
                        case 3:
                            lvls = 60;
                            lvle = 70;
                            break;
                        case 4:
                            lvls = 70;
                            lvle = 80;
                            break;
                        case 5:
                            lvls = 80;
                            lvle = 90;
                            break;
                        }
                    } else if (type.equals("qlt"))
                    {
                        qlty = text;
                    } else if (type.equals("role"))
                    {
                        // Maps each role-grid position to a role id; this is the inverse of
                        // convertRole, e.g. position 3 gives 10013 and convertRole turns 10013
                        // back into 3.
                        switch (position)
                        {
                        case 0:
                            roleid = 0;
                            break;
                        case 1:
                            roleid = 10006;
                            break;
                        case 2:
                            roleid = 10001;
                            break;
                        case 3:
                            roleid = 10013;
                            break;
                        case 4:
                            roleid = 10008;
                            break;
                        case 5:
                            roleid = 10007;
                            break;
                        case 6:
                            roleid = 10012;
                            break;
                        case 7:
                            roleid = 10014;
                            break;
                        case 8:
                            roleid = 10009;
                            break;
                        case 9:
                            roleid = 10010;
                            break;
                        case 10:
                            roleid = 10011;
                            break;
                        case 11:
                            roleid = 10049;
                            break;
                        case 12:
                            roleid = 10050;
                            break;
                        case 13:
                            roleid = 10055;
                            break;
                        
                        }
                    }
                    // Clears every recorded button in this grid before the tapped one is
                    // highlighted, which keeps the grid single-choice on screen.
                    for(int i=0; i<arrbtn.size();i++)
                    {
                        Button arrbutton = arrbtn.get(i);
                        arrbutton.setBackgroundColor(0);
                        arrbutton.setTextColor(getResources().getColor(R.color.equip_type_text_unselect));
                    }
                    
                    v.setBackgroundColor(getResources().getColor(R.color.equip_type_text_selected_bg));
                    ((Button)v).setTextColor(getResources().getColor(R.color.equip_type_text_selected));
                }
            });
            // seldata is not changed by clicks; a click only recolours buttons and writes the
            // activity field.
            return convertView;
        }
        /**
         * Filled from getView, one entry per bind, and read only by the click handler to reset
         * colours.
         */
        private ArrayList<Button> arrbtn = new ArrayList<Button>();
    }
    
    private class DataLoadTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before the background work, so the dialog is visible while
            // load() runs.
            loadingDialog = new LoadingDialog(EquipmentActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The loader is given the database name, the asset folder "equipment/db/" and
            // DB_VERSION, and is stored in dbHelper.
            dbHelper = new AssetDatabaseLoader(EquipmentActivity.this,DB_NAME,"equipment/db/",DB_VERSION);
            try
            {
                // An IOException is only printed, so the task still finishes normally and
                // onPostExecute closes the dialog.
                dbHelper.load();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // The null check guards the dismiss call; onPreExecute has already assigned the
            // dialog.
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
        }
    }

    /** 将角色编号转换为职业表格中的位置 */
    private void convertRole() {
        // An id with no case falls to position 0 ("全部"), but roleid itself keeps that id, so the
        // submitted ROLE_ID can differ from the highlighted cell.
        switch (roleid) {
            case 0:
                i = 0;
                break;
            case 10006:
                i = 1;
                break;
            case 10001:
                i = 2;
                break;
            case 10013:
                i = 3;
                break;
            case 10008:
                i = 4;
                break;
            case 10007:
                i = 5;
                break;
            case 10012:
                i = 6;
                break;
            case 10014:
                i = 7;
                break;
            case 10009:
                i = 8;
                break;
            case 10010:
                i = 9;
                break;
            case 10011:
                i = 10;
                break;
            case 10049:
                i = 11;
                break;
            case 10050:
                i = 12;
                break;
            case 10055:
                i = 13;
                break;
            default:
                i = 0;
                break;
        }
    }
}
