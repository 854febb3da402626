/*
 * Lists the saved talent plans stored in the local "talent" table for the current role, and either
 * returns a chosen plan's name to the caller or, in edit mode, lets the user mark plans and delete
 * them. The adapter reads the database only in its constructor, so the list is refreshed after a
 * delete by building a new adapter. The activity and its inner adapter share the editMode flag and
 * the selectedNames list: item clicks in edit mode fill selectedNames, and the delete button
 * consumes and empties it. When plans exist, a notice dialog appears on the first three launches
 * only.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.util.ToastUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TalentListActivity extends BaseActivity {

    private ListView listView;

    private LinearLayout funcLayout;

    private TalentListAdapter adapter;

    /**
     * Read by getView to decide whether rows show check images, and by onItemClick to choose
     * between toggling a mark and returning the plan.
     */
    private boolean editMode = false;

    /**
     * Names marked for deletion; onItemClick adds a name when a row is checked and removes one
     * occurrence when it is unchecked, and deleteSelectedPlans empties it.
     */
    private ArrayList<String> selectedNames = new ArrayList<String>();

    private UserPrefs dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_list);
        dbHelper = new UserPrefs(this);

        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.talent_listview);
        adapter = new TalentListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // The adapter constructor has already queried the database, so the plan count is known
        // here; with no plans the edit button is hidden and no notice is shown.
        if (adapter.plans.size() == 0) {
            ToastUtil.show("暂无该职业的保存方案");
            findViewById(R.id.talent_list_edit).setVisibility(View.GONE);
        }else {
            // The counter is bumped and committed before the dialog is built, so counts 0, 1 and 2
            // each show the notice once, and from the fourth launch with plans it never appears;
            // mode 0 is private to the app.
            SharedPreferences prefs = getSharedPreferences("TALENT_PLAN_NOTICE", 0);
            int count = prefs.getInt("COUNT", 0);
            if(count < 3){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("COUNT", ++count);
                editor.commit();

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("因85级模拟器部分职业技能有变动，若发现上一版本保存方案数据有错漏，请重置该方案！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
        funcLayout = (LinearLayout) findViewById(R.id.talent_list_func);
        funcLayout.setVisibility(View.GONE);

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Entering edit mode redraws every row so the check images appear; a second tap while
        // already editing changes nothing.
        findViewById(R.id.talent_list_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!editMode) {
                    editMode = true;
                    adapter.notifyDataSetChanged();
                    funcLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Leaves edit mode and redraws the rows so getView clears their images.
        findViewById(R.id.talent_list_func_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editMode = false;
                adapter.notifyDataSetChanged();
                funcLayout.setVisibility(View.GONE);
            }
        });
        // deleteSelectedPlans must run before the new adapter is built so the fresh query no
        // longer sees the deleted rows; the listener is set again because the adapter is also the
        // click handler, and the new adapter starts with every checked flag false.
        findViewById(R.id.talent_list_func_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editMode = false;
                deleteSelectedPlans();
                adapter = new TalentListAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
                funcLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Deletes by name alone, so every row with a marked name is removed whatever its roleid;
     * selectedNames is cleared even when no database could be opened.
     */
    private void deleteSelectedPlans() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            for (int i = 0; i < selectedNames.size(); i++) {
                db.delete("talent", "name=?", new String[]{selectedNames.get(i)});
            }
            db.close();
        }
        selectedNames.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    /**
     * Supplies the rows and also handles their clicks; plans and checked are parallel lists
     * indexed by list position.
     */
    private class TalentListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private ArrayList<TalentPlan> plans = new ArrayList<TalentPlan>();

        private ArrayList<Boolean> checked = new ArrayList<Boolean>();

        @Override
        public Object getItem(int position) {
            return getPlan(position);
        }

        /**
         * Loads only rows whose roleid equals the current role. The created column must be in the
         * form accepted by Timestamp.valueOf (year-month-day hour:minute:second); format then
         * keeps only the yyyy-MM-dd part. If any row throws, the loop stops with the rows already
         * read, and the finally block closes the cursor and database on every path.
         */
        TalentListAdapter() {
            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {

                int roleid  = RoleFunction.getCurrentRoleId();
                // 创建日期时间转换
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // 打开数据库对象
                db = dbHelper.getWritableDatabase();
                if (db != null) {
                    // 执行query查询
                    cursor = db.rawQuery("SELECT * FROM talent where roleid=?", new String[]{String.valueOf(roleid)});

                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        // The roleid column is stored as the plan's roleName.
                        String rolename = cursor.getString(cursor.getColumnIndex("roleid"));

                        // java.sql.Timestamp转换成format时间格式
                        Timestamp timestamp = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("created")));
                        String time = format.format(timestamp);
                        plans.add(new TalentPlan(name, time, rolename));
                        checked.add(false);
                    }
                    cursor.close();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

        }

        @Override
        public int getCount() {
            return plans.size();
        }

        public TalentPlan getPlan(int position) {
            return plans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick works from the position and never reads the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.talent_list_item, parent, false);
            TextView name = (TextView) convertView.findViewById(R.id.talent_list_item_name);
            TextView time = (TextView) convertView.findViewById(R.id.talent_list_item_time);
            TextView rolename = (TextView) convertView.findViewById(R.id.talent_list_item_rolename);
            TalentPlan plan = getPlan(position);
            name.setText(plan.getName());
            time.setText(plan.getTime());
            rolename.setText(RoleFunction.getRoleNameById(plan.getRoleName()));
            ImageView imageView = (ImageView) convertView.findViewById(R.id.talent_list_item_image);
            if (editMode) {
                if (checked.get(position)) {
                    imageView.setImageResource(R.drawable.select_checked);
                } else {
                    imageView.setImageResource(R.drawable.select_dot);
                }
            } else {
                // Resource 0 clears any check image left from edit mode.
                imageView.setImageResource(0);
            }
            return convertView;
        }

        /**
         * In edit mode the tapped row's image is updated directly instead of redrawing the list.
         * Otherwise the plan name is put under the extra "INTENT_TALENT_PLAN_NAME" with result
         * code 1011 and the activity closes.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TalentPlan plan = getPlan(position);
            if (editMode) {
                ImageView imageView = (ImageView) view.findViewById(R.id.talent_list_item_image);
                boolean check = !checked.get(position);
                checked.set(position, check);
                if (check == true) {
                    imageView.setImageResource(R.drawable.select_checked);
                    selectedNames.add(plan.getName());
                } else {
                    imageView.setImageResource(R.drawable.select_dot);
                    selectedNames.remove(plan.getName());
                }
            } else {
                Intent intent = new Intent();
                String planName = plan.getName();
                intent.putExtra("INTENT_TALENT_PLAN_NAME", planName);
                setResult(1011, intent);
                finish();
            }
        }
    }

    /*
     * Data Model
     */
    class TalentPlan {

        private String name;

        /**
         * Creation date already formatted as yyyy-MM-dd by the adapter constructor.
         */
        private String time;

        /**
         * Holds the roleid column value, not a display name; getView turns it into a name through
         * RoleFunction.getRoleNameById.
         */
        private String roleName;

        public TalentPlan() {

        }

        public TalentPlan(String name, String time, String rolename) {
            this.name = name;
            this.time = time;
            this.roleName = rolename;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }
    }

}
