/*
 * Lets the user tick up to five of nine fixed daily activities and returns them as one
 * comma-joined string. Labels and icons come from two parallel arrays indexed by grid position.
 * The selection is a list of names, seeded from the "checkname" extra and toggled by taps. The
 * click handler and getView both rebuild the joined string that submit returns.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ProfessionDailyActivity extends BaseActivity {

    private GridView gridView;
    private ProfessionDailyAdapter adapter;
    private Set<String> selectedSet = new HashSet<String>();
    private ArrayList<RelativeLayout> itemViews = new ArrayList<RelativeLayout>();
    /**
     * Must keep the same length and order as DAILY_NAMES: getCount uses this array's length, while
     * getView indexes DAILY_NAMES by the same position.
     */
    private final static int[] ICON_IDS = { R.drawable.pic_mei, R.drawable.pic_ban, R.drawable.pic_lu, R.drawable.pic_p, R.drawable.pic_zhan,
            R.drawable.pic_keng, R.drawable.pic_kai, R.drawable.pic_ke, R.drawable.pic_shang, };
    /**
     * Stays null until the first tap or getView call; submit then returns an empty string.
     */
    private StringBuffer selectedNameBuffer;
    private String checkNames;
    /**
     * The exact strings matched against the selection and returned to the caller.
     */
    public final static String[] DAILY_NAMES = { "做每日", "搬砖党", "撸深渊", "激情PK", "站街发呆", "入坑异界", "调戏凯丽", "玩克伦特", "我是商人", };
    /**
     * Matched by exact string. Seeded names missing from DAILY_NAMES stay in the list, count
     * toward the limit and are returned unchanged.
     */
    private ArrayList<String> selectedNames = new ArrayList<String>();
    /**
     * Set to 2 only while a tap removes a name, then reset to 1, so the add branch runs whenever
     * it is not 2.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_choose);
        ((TextView) findViewById(R.id.banner_title)).setText("每日必做");
        checkNames = this.getIntent().getStringExtra("checkname");
        if (checkNames != null && !checkNames.equals("")) {
            String[] nameArray = checkNames.split(",");
            for (int i = 0; i < nameArray.length; i++) {
                // Newlines are removed and ends trimmed so seeded names can equal DAILY_NAMES
                // entries; for example, "a,\nb " yields "a" and "b".
                nameArray[i] = nameArray[i].replace("\n","").trim();
                selectedNames.add(nameArray[i]);
            }
        }
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.banner_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (selectedNameBuffer == null) {
                    intent.putExtra("checkname", "");
                } else {
                    intent.putExtra("checkname", selectedNameBuffer.toString());
                }
                // Result code 500 with the joined names under "checkname".
                setResult(500, intent);
                finish();
            }
        });
        gridView = (GridView) findViewById(R.id.choose_gv);
        adapter = new ProfessionDailyAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selectedNameBuffer = new StringBuffer();
                RelativeLayout checklayout = (RelativeLayout) arg1.findViewById(R.id.check_imge);
                // The tapped cell's name comes from the check view's tag, which getView sets to
                // DAILY_NAMES at that position.
                String name = (String) checklayout.getTag();
                for (int i = 0; i < selectedNames.size(); i++) {
                    if (selectedNames.get(i).equals(name)) {
                        selectedNames.remove(i);
                        state = 2;// 删除状态
                        break;
                    } else {
                        state = 1;// 添加状态
                    }
                }
                if (state == 2) {
                    state = 1;
                } else {
                    // The limit is five: with five selected, size 5 > 4 shows the toast instead of
                    // adding.
                    if (selectedNames.size() > 4) {
                        ToastUtil.show("最多可选择5个");
                    } else {
                        // Adds by position, which gives the same string the tag holds.
                        selectedNames.add(DAILY_NAMES[arg2]);
                    }
                }
                // Joined in list order with commas and no spaces.
                for (int i = 0; i < selectedNames.size(); i++) {
                    String name1 = selectedNames.get(i);
                    if (i == 0) {
                        selectedNameBuffer.append(name1);
                    } else {
                        selectedNameBuffer.append(",");
                        selectedNameBuffer.append(name1);
                    }
                }
                // Invalidated so every visible cell rebinds and shows its new check state.
                adapter.notifyDataSetInvalidated();
            }
        });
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

    private class ProfessionDailyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ProfessionDailyAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ICON_IDS.length;
        }

        @Override
        public Object getItem(int position) {
            return ICON_IDS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProfessionDailyViewHolder holder;
            if (convertView == null) {
                holder = new ProfessionDailyViewHolder();
                convertView = inflater.inflate(R.layout.activity_personal_choose_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.choose_tx);
                holder.iconView = (ImageView) convertView.findViewById(R.id.choose_imge);
                holder.checkView = (RelativeLayout) convertView.findViewById(R.id.check_imge);
                convertView.setTag(holder);
            } else {
                holder = (ProfessionDailyViewHolder) convertView.getTag();
            }
            // Binding also rebuilds the joined string, so after the grid draws, submit returns
            // seeded names even without a tap.
            selectedNameBuffer = new StringBuffer();
            // Cells are recycled, so the mark is hidden first and shown only if this position's
            // name is selected.
            holder.checkView.setVisibility(View.GONE);
            for (int i = 0; i < selectedNames.size(); i++) {
                String name = selectedNames.get(i);
                if (name.equals(DAILY_NAMES[position])) {
                    holder.checkView.setVisibility(View.VISIBLE);
                }
                if (i == 0) {
                    selectedNameBuffer.append(name);
                } else {
                    selectedNameBuffer.append(",");
                    selectedNameBuffer.append(name);
                }
            }
            holder.nameView.setText(DAILY_NAMES[position]);
            // The tag is read back by the click handler to decide which name to toggle.
            holder.checkView.setTag(DAILY_NAMES[position]);
            holder.iconView.setBackgroundResource(ICON_IDS[position]);
            if (!itemViews.contains(holder.checkView)) {
                itemViews.add(holder.checkView);
            }
            return convertView;
        }

    }

    /**
     * Caches a cell's views in its tag so recycled cells skip the findViewById lookups.
     */
    private class ProfessionDailyViewHolder {
        RelativeLayout checkView;
        TextView nameView;
        ImageView iconView;
    }
}
