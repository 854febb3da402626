/*
 * Builds a search form of three single-choice grids (category, sub-category and colour) plus a
 * keyword box, and hands the chosen values to CardResultActivity. setupGrid turns each string
 * array into a list of maps keyed "text" and gives it its own CardGridAdapter, tagged with a type
 * string. A tap in a grid writes the chosen label into the matching selected* field of the
 * activity. On submit, the trimmed keyword and the three current labels go into a Bundle under
 * CATA, CATA2, CATA3 and KEYWORD, and page visibility is reported to PageTracker in onResume and
 * onPause.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.widget.GameGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片查询第一页
 */
public class CardActivity extends BaseActivity {
    private Button submitButton;
    private EditText keywordInput;
    /**
     * The first entry of each array is the "all" option and the default selection; array order
     * must match grid position, because a tap indexes these arrays by the tapped cell's position.
     */
    private String[] categoryNames = new String[] { "全部", "武器", "上衣", "下装", "头肩", "腰带", "鞋", "辅助装备", "魔法石", "戒指", "项链", "手镯", "称号" };
    private String[] subCategoryNames = new String[] { "全部", "HP/MP", "暴击", "攻击力", "基础属性", "技能", "附加属性", "属性抗性", "属性强化", "速度类", "战斗属性" };
    private String[] colorNames = new String[] { "全部", "白色", "蓝色", "紫色", "粉色", "橙色" };
    private String selectedCategory = categoryNames[0];
    private String selectedSubCategory = subCategoryNames[0];
    private String selectedColor = colorNames[0];
    /**
     * Set only when submit is tapped, so it is null until the first submit.
     */
    private String keyword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card);
        ((TextView) findViewById(R.id.banner_title)).setText("卡片查询");
        initViews();

    }


    private void initViews() {

        // The type string passed here is what CardGridAdapter compares to decide which selected*
        // field a tap updates, so these three strings must match those checks exactly.
        setupGrid(categoryNames, R.id.cata, "cata");

        setupGrid(subCategoryNames, R.id.cata2, "cata2");

        setupGrid(colorNames, R.id.cata3, "cata3");
        keywordInput = (EditText) findViewById(R.id.equipment_keyword);

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing keyword is sent as an empty string rather than null, so the result
                // page always receives a string, trimmed of surrounding spaces.
                if (keywordInput.getText() != null) {
                    keyword = keywordInput.getText().toString().trim();
                } else {
                    keyword = "";
                }
                Bundle args = new Bundle();
                args.putString("CATA", selectedCategory);
                args.putString("CATA2", selectedSubCategory);
                args.putString("CATA3", selectedColor);
                args.putString("KEYWORD", keyword);
                // The labels themselves, not their indexes, are passed on; for example tapping the
                // third category cell sends CATA as categoryNames[2].
                AppUtils.startActivity(CardActivity.this, CardResultActivity.class, args);

            }
        });
    }

    /**
     * Each label becomes a one-entry map under the key "text", which is the key getView reads back
     * when drawing a cell.
     */
    private void setupGrid(String[] keys, int viewId, String type) {
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < keys.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", keys[i]);
            datas.add(map);
        }
        CardGridAdapter adapter = new CardGridAdapter(this, datas, type);
        GameGridView gridView = (GameGridView) findViewById(viewId);
        gridView.setAdapter(adapter);
    }

    /**
     * Keeps one grid's selection state: selectedPosition and the buttons it has created, so a tap
     * can reset the other buttons before highlighting itself.
     */
    public class CardGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Map<String, Object>> data;

        private ArrayList<Button> btns = new ArrayList<Button>();
        private Context context;
        private String type;
        /**
         * Index of the highlighted cell; it starts at 0 so the "all" cell is drawn selected,
         * matching the selected* defaults in the activity.
         */
        private int selectedPosition = 0;

        public CardGridAdapter(Context context, List<Map<String, Object>> data, String type) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.type = type;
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
        public View getView(final int i, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call and convertView is not reused, so each call
            // also appends another button to btns.
            View view = inflater.inflate(R.layout.equip_cell, null);
            Map<String, Object> map = data.get(i);
            Button btn = (Button) view.findViewById(R.id.btn);
            btn.setText(map.get("text").toString());
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setTextColor(getResources().getColor(R.color.equip_type_text_unselect));
            btns.add(btn);
            // The selected position (0 by default, matching the default selected* values) is drawn selected.
            if (i == selectedPosition) {
                btn.setBackgroundColor(getResources().getColor(R.color.equip_type_text_selected_bg));
                btn.setTextColor(getResources().getColor(R.color.equip_type_text_selected));
            }
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Maps this adapter's type tag to the field to update; a tag matching none of
                    // the three still moves the highlight but changes no filter value.
                    if (type.equals("cata")) {
                        selectedCategory = categoryNames[i];
                    } else if (type.equals("cata2")) {
                        selectedSubCategory = subCategoryNames[i];
                    } else if (type.equals("cata3")) {
                        selectedColor = colorNames[i];
                    }
                    // Recorded so that later getView calls for this grid redraw this cell as
                    // selected.
                    selectedPosition = i;

                    // Clears the highlight on every button this adapter has created, then colours
                    // the tapped view as selected.
                    for (int i = 0; i < btns.size(); i++) {
                        Button btn2 = btns.get(i);
                        btn2.setBackgroundColor(Color.TRANSPARENT);
                        btn2.setTextColor(getResources().getColor(R.color.equip_type_text_unselect));
                    }
                    v.setBackgroundColor(getResources().getColor(R.color.equip_type_text_selected_bg));
                    ((Button) v).setTextColor(getResources().getColor(R.color.equip_type_text_selected));
                }
            });
            return view;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }
}
