/*
 * Runs an adventure-group calculator screen. The user types a character level, and each valid
 * entry becomes an AdventureRoleModel whose experience comes from a fixed per-level table.
 * AdventureRoleManager keeps up to 32 of these roles. Every add, reset or delete goes through
 * notifyDataChange, which refreshes the RoleAdapter grid and then updateView. updateView asks the
 * manager for the group level, total experience, experience still needed, the character levels
 * that would cover it, and the attribute bonus. One manager instance is created before any view
 * work, because the adapter, the summary and each AdventureRoleModel constructor all read it.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.widget.InScrollGridView;
import com.evvenix.game.widget.ResizeRelativeLayout;
import com.evvenix.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * @功能描述: 冒险团计算器
 */
public class AdventureGroupSimActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Inclusive bounds checked by the AdventureRoleModel constructor and scanned by
     * getNextLeveUpRole; the experience table holds exactly these 47 levels, 40 to 86.
     */
    public static final int MAX_LEVEL = 86;// 角色最大等级
    public static final int MIN_LEVEL = 40;// 角色最小等级
    private ResizeRelativeLayout rootView;
    private InScrollGridView roleGridView;
    private AdventureRoleManager roleManager;
    private EditText level_input;
    private TextView group_level;// 冒险团等级
    private TextView group_exp;// 冒险团累计经验
    private TextView group_exp_need;// 升级所需经验 (下一级)
    private TextView group_levelup_need;// 升级需要的角色 (下一级)
    private TextView four_d_property;// 全角色四维属性，人物属性加成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adventure_group_activity);
        hiddenAcitonBar();// 隐藏标题栏
        // initData must run before initView, because initView installs RoleAdapter and calls
        // updateView, and both read roleManager.
        initData();
        initView();
    }

    private void initData() {
        roleManager = new AdventureRoleManager();
    }

    private void initView() {
        ((TextView) findViewById(R.id.banner_title)).setText("冒险团计算器");
        rootView = com.evvenix.game.adapter.ViewHolder.findViewById(this, R.id.rootView);
        roleGridView = com.evvenix.game.adapter.ViewHolder.findViewById(this, R.id.role_list);
        level_input = com.evvenix.game.adapter.ViewHolder.findViewById(this, R.id.level_input);// 角色输入框
        group_level = com.evvenix.game.adapter.ViewHolder.findViewById(this, R.id.group_level);// 冒险团等级
        group_exp = com.evvenix.game.adapter.ViewHolder.findViewById(this, R.id.group_exp);// 冒险团累计经验
        group_exp_need = com.evvenix.game.adapter.ViewHolder.findViewById(this, R.id.group_exp_need);// 升级所需经验 (下一级)
        group_levelup_need = com.evvenix.game.adapter.ViewHolder.findViewById(this, R.id.group_levelup_need);// 升级需要的角色 (下一级)
        four_d_property = com.evvenix.game.adapter.ViewHolder.findViewById(this, R.id.four_d_property);// 全角色四维属性，人物属性加成
        level_input.setHint("角色等级");// 设置hint内容
        // The adapter reads straight from roleManager and keeps no copy of the list, so the grid
        // only reflects changes after notifyDataChange.
        roleGridView.setAdapter(new RoleAdapter());// 设置adapter
        roleGridView.setHaveScrollbar(false);
        clearFocus();// 清除焦点
        // With no roles this shows group level 0, total 0, a need of 1375, the suggestion "50"
        // (the first level whose experience reaches 1375) and a bonus of +0.
        updateView();
        setListener();
        findViewById(R.id.add_role).setOnClickListener(this);// 添加角色
        findViewById(R.id.reset).setOnClickListener(this);// 重置
    }

    private void setListener() {
        rootView.setOnResizeRelativeListener(new ResizeRelativeLayout.OnResizeRelativeListener() {
            @Override
            public void OnResizeRelative(int w, int h, int oldw, int oldh) {
                // A taller layout is taken as the soft keyboard closing; after 200 ms focus moves
                // to the root so the level input loses its cursor.
                if (oldh < h) {
                    // 键盘收回
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearFocus();
                        }
                    }, 200);
                }
            }
        });
        // 返回
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * @功能描述: 清除焦点
     */
    private void clearFocus() {
        if (rootView != null) {
            // Making the root focusable in touch mode lets requestFocus pull focus away from
            // level_input.
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();// 清除焦点
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_role:// 添加角色
                addRole();
                break;
            case R.id.reset:// 重置
                clearRole();
                break;
        }
    }

    private void addRole() {
        // Checks run in order: empty text, then non-numeric text, which includes values too large
        // for an int since parseInt rejects them. Then a level outside 40–86 via LevelOverflow,
        // then a full list. Each failure shows a toast and leaves the list unchanged.
        final String levelStr = level_input.getText().toString().trim();
        if (TextUtils.isEmpty(levelStr)) {
            ToastUtil.showToast("请输入角色等级");
            return;
        }
        int level = 0;
        try {
            level = Integer.parseInt(levelStr);
        } catch (Exception e) {
            ToastUtil.showToast("只能输入数字哦~");
            return;
        }
        AdventureRoleModel role = null;
        try {
            role = new AdventureRoleModel(level);
        } catch (LevelOverflow e) {
            ToastUtil.showToast(e.getMessage());
            return;
        }
        if (!roleManager.addRole(role)) {
            ToastUtil.showToast("最多添加" + AdventureRoleManager.MAX_ROLE_NUM + "个角色~");
            return;
        }
        // Only a successful add refreshes the grid and the summary.
        notifyDataChange(roleGridView.getAdapter());
    }

    private void clearRole() {
        roleManager.clearRole();
        notifyDataChange(roleGridView.getAdapter());
    }

    private void notifyDataChange(ListAdapter adapter) {
        // Refreshes only when the grid's adapter is a RoleAdapter; updateView runs after the grid
        // is notified, so the summary always matches the current list.
        if (adapter != null && adapter instanceof RoleAdapter) {
            ((RoleAdapter) adapter).notifyDataSetChanged();
            updateView();
        }
    }

    /**
     * @功能描述: 刷新view
     * void
     */
    private void updateView() {
        // Every value is recomputed from the whole role list on each refresh; nothing is cached
        // between calls.
        group_level.setText("" + roleManager.getGroupLevel());// 冒险团等级
        group_exp.setText("" + roleManager.getRoleAllExp());// 冒险团累计经验
        group_exp_need.setText(roleManager.getNextLevelUpExp());// 升级所需经验 (下一级)
        group_levelup_need.setText(roleManager.getNextLeveUpRole());// 升级需要的角色
        four_d_property.setText("+" + roleManager.getFourD());// 全角色四维属性，人物属性加成
    }

    /**
     * @功能描述: 等级越界
     */
    private class LevelOverflow extends Exception {
        @Override
        public String getMessage() {
            // Built from MIN_LEVEL and MAX_LEVEL, so the text reads 40~86 and follows any change
            // to those bounds; addRole shows it as the toast.
            return "等级必须在" + MIN_LEVEL + "~" + MAX_LEVEL + "之间";
        }
    }

    /**
     * @功能描述: 角色管理
     */
    public class AdventureRoleManager {
        /**
         * addRole refuses a role once the list holds this many, and the activity turns that false
         * return into a toast quoting this value.
         */
        public static final int MAX_ROLE_NUM = 32;// 最大角色数量
        // 各级经验 (40~86级)
        private SparseIntArray roleLevel = new SparseIntArray();
        // 冒险团每级所需经验 (1~10级)
        private SparseIntArray groupLevel;
        // 角色列表
        private ArrayList<AdventureRole> roleList;
        // 四维加成
        private SparseIntArray fourDAdd;
        // 40~86级角色名称
        private SparseArray<ArrayList<String>> roleName;

        /**
         * groupLevel holds the experience for each single step, not a running total; the getters
         * add the steps up themselves.
         */
        public AdventureRoleManager() {
            // 装载角色经验
            roleLevel.put(40, 100);
            roleLevel.put(41, 205);
            roleLevel.put(42, 315);
            roleLevel.put(43, 430);
            roleLevel.put(44, 550);
            roleLevel.put(45, 675);
            roleLevel.put(46, 805);
            roleLevel.put(47, 940);
            roleLevel.put(48, 1080);
            roleLevel.put(49, 1225);
            roleLevel.put(50, 1375);
            roleLevel.put(51, 1530);
            roleLevel.put(52, 1690);
            roleLevel.put(53, 1855);
            roleLevel.put(54, 2025);
            roleLevel.put(55, 2200);
            roleLevel.put(56, 2380);
            roleLevel.put(57, 2565);
            roleLevel.put(58, 2755);
            roleLevel.put(59, 2950);

            roleLevel.put(60, 3150);
            roleLevel.put(61, 3355);
            roleLevel.put(62, 3565);
            roleLevel.put(63, 3780);
            roleLevel.put(64, 4000);
            roleLevel.put(65, 4225);
            roleLevel.put(66, 4455);
            roleLevel.put(67, 4690);
            roleLevel.put(68, 4930);
            roleLevel.put(69, 5175);
            roleLevel.put(70, 5425);
            roleLevel.put(71, 5685);
            roleLevel.put(72, 5955);
            roleLevel.put(73, 6235);
            roleLevel.put(74, 6525);
            roleLevel.put(75, 6825);
            roleLevel.put(76, 7135);
            roleLevel.put(77, 7455);
            roleLevel.put(78, 7785);
            roleLevel.put(79, 8125);

            roleLevel.put(80, 8475);
            roleLevel.put(81, 8835);
            roleLevel.put(82, 9205);
            roleLevel.put(83, 9585);
            roleLevel.put(84, 9975);
            roleLevel.put(85, 10375);
            roleLevel.put(86, 10785);
            // 装载冒险团等级
            groupLevel = new SparseIntArray();
            groupLevel.put(1, 1375);
            groupLevel.put(2, 4050);
            groupLevel.put(3, 5425);
            groupLevel.put(4, 10850);
            groupLevel.put(5, 16275);
            groupLevel.put(6, 16275);
            groupLevel.put(7, 21700);
            groupLevel.put(8, 25625);
            groupLevel.put(9, 32150);
            groupLevel.put(10, 41625);
            // 装载四维属性加成
            fourDAdd = new SparseIntArray();
            fourDAdd.put(1, 10);
            fourDAdd.put(2, 30);
            fourDAdd.put(3, 50);
            fourDAdd.put(4, 70);
            fourDAdd.put(5, 90);
            fourDAdd.put(6, 110);
            fourDAdd.put(7, 125);
            fourDAdd.put(8, 140);
            fourDAdd.put(9, 155);
            fourDAdd.put(10, 170);
            // 40~86级角色名称
            roleName = new SparseArray<ArrayList<String>>();
            // The pools are stored under keys 1, 2 and 3 in this order, matching the level bands
            // used by getRoleNameByLevel.
            int group = 1;
            ArrayList<String> nameList = new ArrayList<String>();
            nameList.add("大红神");
            nameList.add("大瞎神");
            nameList.add("大白神");
            nameList.add("大鬼神");
            nameList.add("大机霸");
            nameList.add("王大枪");
            nameList.add("大奶神");
            nameList.add("大蛐蛐");
            nameList.add("大缔神");
            roleName.put(group, nameList);
            nameList = new ArrayList<String>();
            group++;
            nameList.add("狱血红神");
            nameList.add("狱血瞎神");
            nameList.add("狱血白神");
            nameList.add("狱血鬼神");
            nameList.add("狱血枪神");
            nameList.add("狱血奶神");
            nameList.add("狱血蛐神");
            nameList.add("狱血缔神");
            roleName.put(group, nameList);
            nameList = new ArrayList<String>();
            group++;
            nameList.add("帝血十天");
            nameList.add("帝瞎十天");
            nameList.add("帝剑十天");
            nameList.add("帝鬼十天");
            nameList.add("帝枪十天");
            nameList.add("帝奶十天");
            nameList.add("帝蛐十天");
            nameList.add("帝缔十天");
            roleName.put(group, nameList);
            // 角色列表
            roleList = new ArrayList<AdventureRole>();
        }

        private ArrayList<String> getRoleNameByLevel(final int level) {
            // The bands are 40–49, 50–74 and 75–86; any other level gets null, which getRoleName
            // turns into a fixed placeholder name.
            if (level >= 40 && level <= 49) {// 第一组
                return roleName.get(1);
            } else if (level >= 50 && level <= 74) {// 第二组
                return roleName.get(2);
            } else if (level >= 75 && level <= 86) {// 第三组
                return roleName.get(3);
            } else {
                return null;
            }
        }

        private int getRandomInt(int max) {
            // A new Random is made per call; max must be positive, which holds because every pool
            // has at least eight names.
            return new Random().nextInt(max);
        }

        private String getRoleName(final int level) {
            ArrayList<String> names = getRoleNameByLevel(level);
            if (names == null) {
                return "角色名字";
            } else {
                return names.get(getRandomInt(names.size()));
            }
        }

        public boolean addRole(AdventureRole role) {
            if (getRoleSize() >= MAX_ROLE_NUM) {
                return false;
            }
            roleList.add(role);
            return true;
        }

        public void clearRole() {
            roleList.clear();
        }

        public void deleteRoleAt(int postion) {
            // Removing by index shifts later roles down by one, which is why the adapter binds a
            // fresh delete listener in every getView.
            roleList.remove(postion);
        }

        public int getRoleSize() {
            return roleList.size();
        }

        public AdventureRole getRole(int postion) {
            return roleList.get(postion);
        }

        public int getRoleExp(int level) {
            // SparseIntArray.get returns 0 for a missing key, so only levels 40–86 give a nonzero
            // experience.
            return roleLevel.get(level);
        }

        /**
         * @功能描述: 当前冒险团等级 (0~10)
         * @return
         * int
         */
        public int getGroupLevel() {
            int level = -1;
            int all_exp = getRoleAllExp();
            // Zero total experience returns 0 before the loop runs.
            if (all_exp == 0) {
                return all_exp;
            }
            // Adds the steps into cumulative thresholds until one reaches the total. An exact
            // match gives that level; otherwise the result is the level before it. For example,
            // 1375 (one level-50 role) equals step 1, giving level 1. 1000 is below 1375, giving
            // 0. 5425 equals 1375+4050, giving 2.
            int need_exp = 0;
            int i;
            for (i = 1; i <= groupLevel.size(); i++) {
                need_exp += groupLevel.get(i);
                if (need_exp < all_exp) {// 累计经验大于所需经验
                    // 继续往下
                } else {
                    // 等于零，说明升级了，level = i， 不等于零为前一级
                    level = need_exp - all_exp == 0 ? i : i - 1;
                    break;
                }
            }
            // Reached only when the total exceeds all ten thresholds, which sum to 175350; the
            // loop has left i at 11, so the result is capped at 10.
            if (level == -1) {// 已经最大等级了
                level = i - 1;
            }
            return level;
        }

        /**
         * @功能描述: 累计经验
         * @return
         * int
         */
        public int getRoleAllExp() {
            int exp = 0;
            for (AdventureRole role : roleList) {
                exp += role.getExp();
            }
            return exp;
        }

        /**
         * @功能描述: 不足值，或者提示
         * @return
         * String
         */
        public String getNextLevelUpExp() {
            // Runs the same cumulative walk as getGroupLevel but returns text. It gives the
            // shortfall to the next threshold, or the whole next step when the total sits exactly
            // on a threshold. Once the top is reached it gives a congratulation. For example, 0
            // gives 1375, 1000 gives 375, and exactly 1375 gives the level-2 step of 4050.
            int exp = getRoleAllExp();
            int need_exp = 0;
            // Stays -1 only when the total passes every cumulative threshold.
            int remain = -1;// -1 表示已超过最高等级
            int i;
            for (i = 1; i <= groupLevel.size(); i++) {
                need_exp += groupLevel.get(i);
                if (need_exp < exp) {
                    // 继续往下
                } else {
                    remain = need_exp - exp;// 计算剩余值
                    break;
                }
            }
            String message = "";
            // A zero remainder at i 10 means the total equals the last threshold, so there is no
            // further step; this keeps i+1 in the next branch within 2–10.
            if (remain == -1 || (remain == 0 && i >= groupLevel.size())) {
                message = "亲爱的爆肝勇士们，祝贺你爆肝成功~";
            } else if (remain == 0) {
                message = "" + groupLevel.get(i + 1);
            } else {
                message = "" + remain;
            }
            return message;
        }

        public String getNextLeveUpRole() {
            String exp = getNextLevelUpExp();
            String role = "期待13级毛线开启，等待新一轮爆肝的开始~";
            int need_exp = 0;
            // Relies on getNextLevelUpExp returning digits; the congratulation text fails parseInt
            // and the fixed role message is returned instead.
            try {
                need_exp = Integer.parseInt(exp);
            } catch (Exception e) {
                return role;
            }
            StringBuilder builder = new StringBuilder();
            // Greedy pick: the first level whose experience covers the need ends the search. If
            // even level 86 falls short, 86 is recorded, its 10785 is subtracted and the scan
            // restarts at 40. For example, a need of 16275 takes 86 and leaves 5490; level 70
            // gives 5425, which is too little, and 71 gives 5685, so the result is 86、71.
            for (int i = MIN_LEVEL; i <= MAX_LEVEL; i++) {
                int temp = roleLevel.get(i);
                if (temp >= need_exp || i == MAX_LEVEL) {
                    if (temp >= need_exp) {
                        builder.append(i + "、");
                        break;
                    } else if (i == MAX_LEVEL) {
                        need_exp -= temp;
                        builder.append(MAX_LEVEL + "、");
                        // One below MIN_LEVEL because the loop's increment runs before the next
                        // check, so the rescan starts at 40.
                        i = MIN_LEVEL - 1;// 重新遍历
                        // Stops when whole 86s cover the need exactly, leaving the list ending in
                        // 86.
                        if (need_exp == 0) {
                            break;
                        }
                    }
                }
            }
            // The loop can only exit through a break right after an append, so the builder always
            // holds at least one entry and a trailing separator to drop.
            String levels = builder.substring(0, builder.length() - 1);//去除最后一个、
            return levels;
        }

        public int getFourD() {
            // This local shadows the groupLevel table. Level 0 has no bonus entry, so it returns 0
            // directly; level 2, for example, gives 30.
            int groupLevel = getGroupLevel();
            if (groupLevel == 0) {
                return 0;
            } else {
                return fourDAdd.get(groupLevel);
            }
        }
    }

    /**
     * @功能描述: 冒险角色
     */
    public interface AdventureRole {
        public String getName();

        public int getLevel();

        public int getExp();
    }

    public class AdventureRoleModel implements AdventureRole {
        private String name;
        private int level;
        private int exp;

        /**
         * @功能描述: 40-86级
         * @param level
         * @throws LevelOverflow
         */
        public AdventureRoleModel(int level) throws LevelOverflow {
            super();
            // The range check runs first, so an out-of-range level never reaches the name and
            // experience lookups, which go through the activity's roleManager.
            if (level < MIN_LEVEL || level > MAX_LEVEL) {
                throw new LevelOverflow();
            }
            this.level = level;
            // 随机生成名字
            this.name = roleManager.getRoleName(level);
            exp = roleManager.getRoleExp(level);
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public int getLevel() {
            return this.level;
        }

        @Override
        public int getExp() {
            return this.exp;
        }
    }

    /**
     * @功能描述: 角色适配器
     */
    private class RoleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return roleManager.getRoleSize();
        }

        @Override
        public AdventureRole getItem(int position) {
            return roleManager.getRole(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AdventureGroupSimActivity.this).inflate(
                        R.layout.adventure_list_item, parent, false);
                holder = new ViewHolder();
                holder.role_level = (TextView) convertView.findViewById(R.id.role_level);// 等级
                holder.id = (TextView) convertView.findViewById(R.id.id);// 序列号
                holder.role_name = (TextView) convertView.findViewById(R.id.role_name);// 名字
                holder.delete_role = convertView.findViewById(R.id.delete_role);// 删除角色
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The shown number is position+1, so rows renumber after a delete once the grid
            // rebinds.
            holder.id.setText((position + 1) + ".");
            holder.role_level.setText("" + getItem(position).getLevel());
            // A new listener is set on each bind because recycled rows move between positions; it
            // captures the position at bind time.
            holder.delete_role.setOnClickListener(new DeleteClickListener(position));
            holder.role_name.setText(getItem(position).getName());
            return convertView;
        }

        private class ViewHolder {
            public TextView role_level;
            public TextView role_name;
            public TextView id;
            public View delete_role;
        }

        /**
         * @功能描述: 删除角色监听
         */
        private class DeleteClickListener implements View.OnClickListener {
            /**
             * The list index captured at bind time; each delete calls notifyDataChange so rows are
             * rebound with current indexes.
             */
            private int pos;

            public DeleteClickListener(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View v) {
                roleManager.deleteRoleAt(pos);
                notifyDataChange(RoleAdapter.this);// 刷新
            }

        }
    }
}
