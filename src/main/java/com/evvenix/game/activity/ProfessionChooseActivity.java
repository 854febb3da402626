/*
 * Lets the user pick up to five professions from RoleFunction's role list and returns them as
 * comma-joined names and ids. The selection lives in two parallel lists, seeded from the "checkid"
 * extra and toggled by grid taps. Both the click handler and the adapter's getView rebuild the
 * joined buffers from those lists. The submit button sends whichever version ran last. After every
 * tap, notifyDataSetInvalidated redraws all check marks.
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
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfessionChooseActivity extends BaseActivity {

    private GridView gridView;
    /**
     * Comma-separated ids from the caller; each one is looked up with RoleFunction.getRoleDetail
     * to seed the selection.
     */
    private String checkedIds;
    private ProfessionChooseAdapter adapter;
    private Set<String> selectedSet = new HashSet<String>();
    private ArrayList<RelativeLayout> itemViews = new ArrayList<RelativeLayout>();
    /**
     * Stays null until the first tap or getView call; submit then sends empty strings.
     */
    private StringBuffer selectedNameBuffer;
    private StringBuffer selectedIdBuffer;
    /**
     * Parallel to selectedIds, so index j holds the name for id j. Every add and remove must touch
     * both lists at the same index.
     */
    private ArrayList<String> selectedNames = new ArrayList<String>();
    private ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * Set to 2 only while a tap removes an entry, then reset to 1, so the add branch runs whenever
     * it is not 2.
     */
    private int state = 0;
    /**
     * Grid positions index this list in both the adapter and the click handler.
     */
    private List<Map<String, String>> professions = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_choose);
        ((TextView) findViewById(R.id.banner_title)).setText("其他职业");
        checkedIds = this.getIntent().getStringExtra("checkid");
        professions = RoleFunction.getRoleList();
        // A null or empty extra leaves the selection empty.
        if (checkedIds != null && !checkedIds.equals("")) {
            String[] idArray = checkedIds.split(",");
            for (int i = 0; i < idArray.length; i++) {
                Map<String, String> map = RoleFunction.getRoleDetail(idArray[i]);
                selectedNames.add(map.get("GAME_PREF_ROLE_NAME"));
                selectedIds.add(map.get("GAME_PREF_ROLE_ZZID"));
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
                    intent.putExtra("checkid", "");
                } else {
                    intent.putExtra("checkname", selectedNameBuffer.toString());
                    intent.putExtra("checkid", selectedIdBuffer.toString());
                }
                // Result code 400; "checkname" and "checkid" list their entries in the same order.
                setResult(400, intent);
                finish();
            }
        });
        gridView = (GridView) findViewById(R.id.choose_gv);
        adapter = new ProfessionChooseAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Map<String, String> profession = professions.get(arg2);
                selectedNameBuffer = new StringBuffer();
                selectedIdBuffer = new StringBuffer();
                String id = profession.get("GAME_PREF_ROLE_ZZID");
                String name = profession.get("GAME_PREF_ROLE_NAME");
                // Toggles by id. For example, with ids [3, 7], tapping id 7 sets state to 1 at j
                // 0, then matches at j 1 and drops the entry from both lists. The state is then 2,
                // so nothing is added and the buffers become "3" and its name. An empty list skips
                // the loop and goes straight to adding.
                for (int j = 0; j < selectedNames.size(); j++) {
                    if (selectedIds.get(j).equals(id)) {
                        selectedNames.remove(j);
                        selectedIds.remove(j);
                        state = 2;// 删除状态
                        break;
                    } else {
                        state = 1;// 添加状态
                    }
                }
                if (state == 2) {
                    state = 1;
                } else {
                    // The limit is five: with five selected, size 5 > 4 shows the toast, while a
                    // fourth entry still lets a fifth be added.
                    if (selectedNames.size() > 4) {
                        ToastUtil.show("最多可选择5个职业");
                    } else {
                        selectedIds.add(id);
                        selectedNames.add(name);
                    }
                }
                // Joined in list order with commas and no spaces.
                for (int j = 0; j < selectedNames.size(); j++) {
                    String name1 = selectedNames.get(j);
                    String id1 = selectedIds.get(j);
                    if (j == 0) {
                        selectedNameBuffer.append(name1);
                        selectedIdBuffer.append(id1);
                    } else {
                        selectedNameBuffer.append(",");
                        selectedNameBuffer.append(name1);
                        selectedIdBuffer.append(",");
                        selectedIdBuffer.append(id1);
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

    private class ProfessionChooseAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ProfessionChooseAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return professions.size();
        }

        @Override
        public Object getItem(int position) {
            return professions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProfessionChooseViewHolder holder;
            if (convertView == null) {
                holder = new ProfessionChooseViewHolder();
                convertView = inflater.inflate(R.layout.activity_personal_choose_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.choose_tx);
                holder.iconView = (ImageView) convertView.findViewById(R.id.choose_imge);
                holder.checkView = (RelativeLayout) convertView.findViewById(R.id.check_imge);
                convertView.setTag(holder);
            } else {
                holder = (ProfessionChooseViewHolder) convertView.getTag();
            }
            Map<String, String> profession = professions.get(position);
            // Binding also rebuilds both buffers from the lists. Once the grid has drawn, submit
            // returns seeded ids even without any tap.
            selectedNameBuffer = new StringBuffer();
            selectedIdBuffer = new StringBuffer();
            // Cells are recycled, so the mark is hidden first and shown only if this profession's
            // id is in selectedIds.
            holder.checkView.setVisibility(View.GONE);
            for (int i = 0; i < selectedIds.size(); i++) {
                String id = selectedIds.get(i);
                if (id.equals(profession.get("GAME_PREF_ROLE_ZZID"))) {
                    holder.checkView.setVisibility(View.VISIBLE);
                }
                if (i == 0) {
                    selectedNameBuffer.append(selectedNames.get(i));
                    selectedIdBuffer.append(id);
                } else {
                    selectedNameBuffer.append(",");
                    selectedNameBuffer.append(selectedNames.get(i));
                    selectedIdBuffer.append(",");
                    selectedIdBuffer.append(id);
                }
            }
            holder.nameView.setText(profession.get("GAME_PREF_ROLE_NAME"));
            RoleFunction.setImage(holder.iconView, context, profession.get("ATTR_ROLE_PIC_M"));
            if (!itemViews.contains(holder.checkView)) {
                itemViews.add(holder.checkView);
            }
            return convertView;
        }

    }

    /**
     * Caches a cell's views in its tag so recycled cells skip the findViewById lookups.
     */
    private class ProfessionChooseViewHolder {
        RelativeLayout checkView;
        TextView nameView;
        ImageView iconView;
    }
}
