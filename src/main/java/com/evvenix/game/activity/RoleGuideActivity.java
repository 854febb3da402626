/*
 * Shows a guide screen for the saved game role: a header with the role's image, name and
 * attributes, and a four-page ViewPager of guide fragments. When no role is saved yet, it opens
 * the role chooser first and builds the screen only after an OK result, closing itself otherwise.
 * The launching intent's title extra picks the starting page. Tab clicks and page swipes both go
 * through toTab, which keeps currPage, the highlighted tab and the pager in step. Choosing a
 * different role or a theme change refreshes the header and rebuilds the pages.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.fragment.GuideEquipmentFragment;
import com.evvenix.game.fragment.GuideIntroFragment;
import com.evvenix.game.fragment.GuidePlayFragment;
import com.evvenix.game.fragment.GuideTalentFragment;
import com.evvenix.game.model.LuckyRoleModel;
import com.evvenix.game.util.manager.LuckyRoleManager;
import com.evvenix.game.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class RoleGuideActivity extends BaseActivity implements View.OnClickListener,
        LuckyRoleManager.LuckyRoleUpdateListener {
    /**
     * Request code for a role change the user starts with the choose button; a cancel keeps the
     * current screen.
     */
    private static final int RQ_CHOOSE_ROLE = 987;
    /**
     * Request code for the forced first choice; a cancel closes the activity because there is
     * nothing to show.
     */
    private static final int RQ_CHOOSE_ROLE_INIT = 988;
    /**
     * Page count, shared by mTabs and the adapter; it must match the four tab views and the four
     * cases in getItem.
     */
    private static final int NUM = 4;
    private int mRoleId;
    private Map<String, String> roleMap = new HashMap<String, String>();
    View mRoot;
    ViewPager mPager;
    TextView[] mTabs = new TextView[NUM];
    /**
     * Index of the selected page, 0 to NUM-1; onCreate sets it from the intent before
     * initViewPager reads it.
     */
    private int currPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_guide);
        hiddenAcitonBar();
        ((TextView) findViewById(R.id.banner_title)).setText("职业攻略");
        if (getIntent() != null) {
            // One title value opens page 2 and another opens page 1; any other value, or no extra,
            // keeps page 0.
            if ("装备模拟".equals(getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE"))) {
                currPage = 2;
            } else if ("技能模拟".equals(getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE"))) {
                currPage = 1;
            }
        }
        mRoot = findViewById(R.id.root_rl);
        mPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.role_choose_button).setOnClickListener(this);
        findViewById(R.id.banner_back).setOnClickListener(this);
        // A positive id means a role is already saved, so the screen can be built at once.
        if (RoleFunction.getRoleZZId() > 0) {
            initRoleInfo();
            initViewPager();
        } else {
            // The pager stays without an adapter until onActivityResult handles this request.
            startRoleChoose(RQ_CHOOSE_ROLE_INIT);
        }
    }

    private void initRoleInfo() {
        int roleId = RoleFunction.getRoleZZId();
        // Without a saved role no view is touched, so a call here simply does nothing.
        if (roleId > 0) {
            mRoleId = roleId;
            roleMap = RoleFunction.getRoleDetail(String.valueOf(roleId));
            ImageView role_img = (ImageView) findViewById(R.id.role_img);
            TextView role_name = (TextView) findViewById(R.id.role_name);
            TextView role_type = (TextView) findViewById(R.id.role_type);
            TextView role_armor = (TextView) findViewById(R.id.role_armor);
            TextView role_weapon = (TextView) findViewById(R.id.role_weapon);
            RoleFunction.setImage(role_img, this, RoleFunction.getRoleImageResource());
            role_name.setText(RoleFunction.getRoleName());
            role_type.setText("攻击类型：" + roleMap.get("ATTR_ROLE_ATTACK_TYPE"));
            role_armor.setText("精通防具：" + roleMap.get("ATTR_ROLE_ARMOR"));
            role_weapon.setText("推荐武器：" + roleMap.get("ATTR_ROLE_WEAPON"));
            new LuckyRoleManager().getLuckyRole(this, true);

            // A single TypedValue is reused as scratch space for the theme attribute lookups
            // below.
            TypedValue value = new TypedValue();
            ThemeUtil.setTextColor(R.attr.t_7, value, role_name);
            int color4 = ThemeUtil.getTextColor(this, R.attr.t_4);
            role_type.setTextColor(color4);
            role_armor.setTextColor(color4);
            role_weapon.setTextColor(color4);

            ThemeUtil.setBackGroundColor(R.attr.b_2, value, mRoot);

            int divideColor = ThemeUtil.getTextColor(this, R.attr.l_2);
            findViewById(R.id.div_tab_1).setBackgroundColor(divideColor);
            findViewById(R.id.div_tab_2).setBackgroundColor(divideColor);
            findViewById(R.id.div_tab_3).setBackgroundColor(divideColor);
            findViewById(R.id.div_tab_4).setBackgroundColor(divideColor);


        }
    }

    private void initViewPager() {
        mTabs[0] = (TextView) findViewById(R.id.tab_info);
        mTabs[0].setOnClickListener(this);
        mTabs[1] = (TextView) findViewById(R.id.tab_talent);
        mTabs[1].setOnClickListener(this);
        mTabs[2] = (TextView) findViewById(R.id.tab_equipment);
        mTabs[2].setOnClickListener(this);
        mTabs[3] = (TextView) findViewById(R.id.tab_intro);
        mTabs[3].setOnClickListener((this));
        // All tabs are cleared before only the starting one is selected, so one highlight shows.
        mTabs[0].setSelected(false);
        mTabs[1].setSelected(false);
        mTabs[2].setSelected(false);
        mTabs[3].setSelected(false);
        mTabs[currPage].setSelected(true);
        mPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // The page listener is added after this call, so moving to the starting page does not go
        // through toTab.
        mPager.setCurrentItem(currPage);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe reaches toTab with the page already shown; a click ends up here too,
                // after toTab has already set currPage, so the guard in toTab stops the loop.
                toTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Example: with currPage 0, toTab(2) unselects tab 0 and sets it to 14sp, selects tab 2 at
     * 16sp, stores 2 and moves the pager there. Calling it with the current page changes nothing.
     * The tab must lie in 0 to NUM-1.
     */
    private void toTab(int tab) {
        if (currPage != tab) {
            mTabs[currPage].setSelected(false);
            mTabs[currPage].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTabs[tab].setSelected(true);
            mTabs[tab].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            currPage = tab;
            mPager.setCurrentItem(currPage);
        }
    }

    private void startRoleChoose(int requestCode) {
        Intent intent = new Intent(this, RoleChooseActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * A static nested class, so it holds no reference to the activity; it reaches only the static
     * NUM.
     */
    public static class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM;
        }

        @Override
        public Fragment getItem(int index) {
            // An index outside 0 to 3 would return null; getCount keeps the pager from asking for
            // one.
            Fragment fragment = null;
            switch (index) {
                case 0:
                    fragment = new GuidePlayFragment();
                    break;
                case 1:
                    fragment = new GuideTalentFragment();
                    break;
                case 2:
                    fragment = new GuideEquipmentFragment();
                    break;
                case 3:
                    fragment = new GuideIntroFragment();
                    break;
            }
            return fragment;
        }

        // Forces the pages to be rebuilt on notifyDataSetChanged()
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_back:
                finish();
                break;
            case R.id.role_choose_button:
                startRoleChoose(RQ_CHOOSE_ROLE);
                break;
            case R.id.tab_info:
                toTab(0);
                break;
            case R.id.tab_talent:
                toTab(1);
                break;
            case R.id.tab_equipment:
                toTab(2);
                break;
            case R.id.tab_intro:
                toTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First-choice result: an OK result saves the role and builds the whole screen, which was
        // skipped in onCreate.
        if (RQ_CHOOSE_ROLE_INIT == requestCode) {
            if (RESULT_OK == resultCode) {
                RoleFunction.writeRoleInfo(data.getStringExtra("GAME_PREF_ROLE_NAME"));
                initRoleInfo();
                initViewPager();
            } else {
                finish();
            }
        } else if (RQ_CHOOSE_ROLE == requestCode) {
            if (RESULT_OK == resultCode) {
                RoleFunction.writeRoleInfo(data.getStringExtra("GAME_PREF_ROLE_NAME"));
                int roleId = RoleFunction.getRoleZZId();
                // mRoleId holds the role last shown by initRoleInfo, so choosing the same role
                // again leaves the screen as it is.
                if (mRoleId != roleId) {
                    initRoleInfo();
                    // With POSITION_NONE from getItemPosition, this makes the pager drop its pages
                    // and build new fragments for the new role.
                    mPager.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void updateLuckyRole(boolean isSuccess, LuckyRoleModel.LuckyRoleDataModel data) {

    }

    @Override
    public void onThemeChange() {
        // The header colours are reapplied through initRoleInfo and the pages are rebuilt so that
        // they pick up the new theme.
        super.onThemeChange();
        initRoleInfo();
        mPager.getAdapter().notifyDataSetChanged();
    }

}
