/*
 * Shows the guide screen for the currently chosen role: a header with the role's picture, name and
 * attributes, a four-tab bar, and a four-page pager whose pages are filled by controllers. The
 * pager's container layouts are created up front, but a page's controller is built only when that
 * page is first reached: page 0 immediately, and the others once scrolling settles on them.
 * Lifecycle calls and activity results are forwarded to every controller built so far. The view
 * and pages survive view recreation until reset() drops them, and a LuckyRoleManager callback
 * shows or hides a lucky-role badge.
 */
package com.evvenix.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.controller.BasePageController;
import com.evvenix.game.controller.EquipPageController;
import com.evvenix.game.controller.GuidePageController;
import com.evvenix.game.controller.IntroPageController;
import com.evvenix.game.controller.TalentPageController;
import com.evvenix.game.model.LuckyRoleModel;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.game.util.manager.LuckyRoleManager;
import com.evvenix.widget.NonSwipeableViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideFragment extends BaseFragment implements LuckyRoleManager.LuckyRoleUpdateListener {

    /**
     * Assigned in initPager, which must run before isFirstPage or isLastPage are called.
     */
    private NonSwipeableViewPager pager;

    /**
     * The tab currently drawn in the foreground color. The click listener resets it to the
     * background color before highlighting the tapped tab, so exactly one tab is highlighted at a
     * time.
     */
    private View selectedTab;
    private View tabInfo, tabTalent, tabEquip, tabIntro;
    /**
     * Both colors are read from resources in onActivityCreated before initTabs, which uses the
     * foreground color to highlight the first tab.
     */
    private int tabBackgroundColor;
    private int tabForegroundColor;
    /**
     * Attributes of the current role, filled only when a role id above zero is set, and read with
     * the ATTR_ROLE_* keys.
     */
    private Map<String, String> roleAttributes = new HashMap<String, String>();

    /**
     * While the sliding menu is open, a tab tap only refreshes the menu state and switches
     * nothing. Otherwise each case shows its page, clears the previous tab's highlight before
     * highlighting the tapped one (so tapping the selected tab leaves it highlighted), records the
     * new selection and logs a submenu event. Tabs map to fixed page indices: info 0, talent 1,
     * equip 2, intro 3.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity.getSlidingMenu().isMenuShowing()) {
                activity.refreshMenuState();
            } else {
                switch (v.getId()) {
                    case R.id.tab_info:
                        pager.setCurrentItem(0);
                        selectedTab.setBackgroundColor(tabBackgroundColor);
                        v.setBackgroundColor(tabForegroundColor);
                        selectedTab = tabInfo;
                        MobclickAgent.onEvent(activity, "submenu", "攻略");
                        break;
                    case R.id.tab_talent:
                        pager.setCurrentItem(1);
                        selectedTab.setBackgroundColor(tabBackgroundColor);
                        v.setBackgroundColor(tabForegroundColor);
                        selectedTab = tabTalent;
                        MobclickAgent.onEvent(activity, "submenu", "技能");
                        break;
                    case R.id.tab_equip:
                        pager.setCurrentItem(2);
                        selectedTab.setBackgroundColor(tabBackgroundColor);
                        v.setBackgroundColor(tabForegroundColor);
                        selectedTab = tabEquip;
                        MobclickAgent.onEvent(activity, "submenu", "装备");
                        break;
                    case R.id.tab_intro:
                        pager.setCurrentItem(3);
                        selectedTab.setBackgroundColor(tabBackgroundColor);
                        v.setBackgroundColor(tabForegroundColor);
                        selectedTab = tabIntro;
                        MobclickAgent.onEvent(activity, "submenu", "介绍");
                        break;
                }
            }
        }
    };

    private boolean ready = true;
    /**
     * loadPage and isLastPage both rely on this count, and loadPage's switch covers only indices 0
     * to 3.
     */
    private int pageCount = 4;
    /**
     * One container per page, created once by initPager and handed to the adapter; controllers
     * draw into these containers.
     */
    private List<View> pageLayouts = new ArrayList<View>();
    /**
     * Updated by onPageSelected and read when scrolling goes idle to decide which page to build.
     */
    private int currentPage = 0;
    /**
     * Indexed like pageLayouts. An entry is true once loadPage has built that page's controller,
     * which keeps a page from being built twice.
     */
    private ArrayList<Boolean> pageCreated = new ArrayList<Boolean>();
    /**
     * Holds controllers in the order their pages were first loaded, not by page index; for
     * example, visiting intro before talent gives guide, intro, talent.
     */
    private ArrayList<BasePageController> pageControllers = new ArrayList<BasePageController>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("GuideFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GuideFragment", "onCreateView");
        // Reuses the view built earlier, so pages and controllers survive view recreation; reset()
        // sets rootView to null to force a fresh inflate.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("GuideFragment", "onDestroyView");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabBackgroundColor = getResources().getColor(R.color.guide_tab_background);
        tabForegroundColor = getResources().getColor(R.color.guide_tab_foreground);

        ((TextView) rootView.findViewById(R.id.banner_title)).setText("职业相关");
        rootView.findViewById(R.id.role_choose_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.openRoleChooser(activity, true);
                MobclickAgent.onEvent(activity, "LeftFragment", "职业切换");
            }
        });

        int roleId = RoleFunction.getRoleZZId();

        // The header is filled only for a role id above zero; otherwise its views keep whatever
        // the layout sets.
        if (roleId > 0) {
            roleAttributes = RoleFunction.getRoleDetail(String.valueOf(roleId));
            ImageView role_img = (ImageView) rootView.findViewById(R.id.role_img);
            TextView role_name = (TextView) rootView.findViewById(R.id.role_name);
            TextView role_type = (TextView) rootView.findViewById(R.id.role_type);
            TextView role_armor = (TextView) rootView.findViewById(R.id.role_armor);
            TextView role_weapon = (TextView) rootView.findViewById(R.id.role_weapon);
            RoleFunction.setImage(role_img, getActivity(), RoleFunction.getRoleImageResource());
            role_name.setText(RoleFunction.getRoleName());
            role_type.setText("攻击类型：" + roleAttributes.get("ATTR_ROLE_ATTACK_TYPE"));
            role_armor.setText("精通防具：" + roleAttributes.get("ATTR_ROLE_ARMOR"));
            role_weapon.setText("推荐武器：" + roleAttributes.get("ATTR_ROLE_WEAPON"));
        }

        // Order matters here: the colors above are read before initTabs highlights the first tab,
        // and initPager builds page 0 once the tabs exist.
        initTabs();
        initPager();
        // Registers this fragment as the LuckyRoleUpdateListener; the result comes back through
        // updateLuckyRole.
        new LuckyRoleManager().getLuckyRole(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(this);
        // Only controllers already created are resumed; pages not yet visited have none.
        for (int i = 0; i < pageControllers.size(); i++) {
            pageControllers.get(i).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this);
        for (int i = 0; i < pageControllers.size(); i++) {
            pageControllers.get(i).onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Controllers are torn down before the base class runs its own onDestroy.
        for (int i = 0; i < pageControllers.size(); i++) {
            pageControllers.get(i).onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every created controller receives each result, so each one must check requestCode itself
        // to pick out its own.
        for (int i = 0; i < pageControllers.size(); i++) {
            pageControllers.get(i).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
    }

    private void initTabs() {
        tabInfo = rootView.findViewById(R.id.tab_info);
        tabTalent = rootView.findViewById(R.id.tab_talent);
        tabEquip = rootView.findViewById(R.id.tab_equip);
        tabIntro = rootView.findViewById(R.id.tab_intro);

        tabInfo.setOnClickListener(tabClickListener);
        tabTalent.setOnClickListener(tabClickListener);
        tabEquip.setOnClickListener(tabClickListener);
        tabIntro.setOnClickListener(tabClickListener);

        selectedTab = tabInfo;
        tabInfo.setBackgroundColor(tabForegroundColor);
        // The first tab is highlighted and logged at setup as if it had been tapped, matching the
        // pager starting on page 0.
        MobclickAgent.onEvent(activity, "submenu", "攻略");
    }

    private void initPager() {
        pager = (NonSwipeableViewPager) rootView.findViewById(R.id.game_guide_pager);
        // When the layouts already exist from an earlier view, they and their controllers are
        // reused and page 0 is not loaded again; only the adapter and listener are attached to the
        // new pager.
        if (pageLayouts.isEmpty()) {
        for (int i = 0; i < pageCount; i++) {
            RelativeLayout layout = new RelativeLayout(activity);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            pageLayouts.add(layout);
            pageCreated.add(false);
        }

        // Only the first page's controller is built now; the rest wait for PageChangeListener.
        loadPage(0);
        }

        pager.setAdapter(new PageViewAdapter(pageLayouts));
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new PageChangeListener());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        // 滑动停止后再加载尚未创建的页面
        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                // Page 0 is skipped because initPager builds it up front. For example, first
                // landing on page 2 builds EquipPageController, while landing there again does
                // nothing because pageCreated for index 2 is already true.
                if (currentPage != 0 && !pageCreated.get(currentPage)) {
                    loadPage(currentPage);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Only records the index; building waits for the idle state so a page is not built
            // mid-scroll.
            currentPage = arg0;
        }

    }

    private void loadPage(int index) {
        // Out-of-range indices are ignored and leave pageCreated untouched.
        if (index >= 0 && index < pageCount) {
            RelativeLayout layout = (RelativeLayout) pageLayouts.get(index);
            switch (index) {
                case 0:
                    // Each case pairs a page index with its controller type and hands the
                    // controller that page's container. The controller is recorded so lifecycle
                    // calls reach it, then initialised.
                    BasePageController gamePageController = new GuidePageController(this, layout);
                    pageControllers.add(gamePageController);
                    gamePageController.init();
                    break;
                case 1:
                    BasePageController gameTalentPageController = new TalentPageController(this, layout);
                    pageControllers.add(gameTalentPageController);
                    gameTalentPageController.init();
                    break;
                case 2:
                    BasePageController gameEquipPageController = new EquipPageController(this, layout);
                    pageControllers.add(gameEquipPageController);
                    gameEquipPageController.init();
                    break;
                case 3:
                    BasePageController gameIntroPageController = new IntroPageController(this, layout);
                    pageControllers.add(gameIntroPageController);
                    gameIntroPageController.init();
                    break;
                default:
                    break;
            }
            pageCreated.set(index, true);
        }
    }

    public boolean isFirstPage() {
        // Uses the pager's current item rather than currentPage, which changes only through
        // onPageSelected.
        if (pager.getCurrentItem() == 0) {
            return true;
        }
        return false;
    }

    public boolean isLastPage() {
        // True on the intro page, which is index 3 when there are four pages.
        if (pager.getCurrentItem() == pageCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * 展示幸运职业标识：当前职业在有效期内的幸运职业列表中时显示。
     *
     * @param isRoleChanged       职业是否改变过
     * @param luckyRoleDataModel 幸运职业数据
     */
    @Override
    public void updateLuckyRole(boolean isRoleChanged, LuckyRoleModel.LuckyRoleDataModel luckyRoleDataModel) {
        ImageView mLuckyTag = (ImageView) ViewHolder.get(rootView, R.id.lucky_badge);
        // 没有处于幸运期范围内
        if (!LuckyRoleManager.isAvailable(luckyRoleDataModel)) {
            Log.d("TAG", "GuideFragment:updateLuckyRole() luckyRoleModel不在有效期内");
            mLuckyTag.setVisibility(View.GONE);
            return;
        }
        // 幸运职业的id以逗号分隔
        String luckyRoleIds = luckyRoleDataModel.getRoleid();
        // A valid period with no role ids hides the badge the same way an expired one does, with
        // GONE.
        if (TextUtils.isEmpty(luckyRoleIds)) {
            mLuckyTag.setVisibility(View.GONE);
            return;
        }

        // Matching is exact string equality after splitting on commas, with no trimming. For
        // example, "12,34" with current role 34 gives the entries "12" and "34"; the second
        // matches and the badge is shown.
        String[] luckyRoles = luckyRoleIds.split(",");
        boolean isLucky = false;
        String currentRoleId = "" + RoleFunction.getRoleZZId();
        for (String aLuckyRole : luckyRoles) {
            if (aLuckyRole.equals(currentRoleId)) {
                isLucky = true;
                break;
            }
        }

        if (isLucky) {
            mLuckyTag.setVisibility(View.VISIBLE);
        } else {
            // A non-lucky role uses INVISIBLE rather than GONE, so the badge keeps its space,
            // while the earlier exits collapse it.
            mLuckyTag.setVisibility(View.INVISIBLE);
        }
    }

    /** Drops the built view and pages, so that the next view is built for the current role. */
    public void reset() {
        rootView = null;
        pageLayouts.clear();
        pageCreated.clear();
        // Controllers are destroyed before the list is cleared, since clearing drops this
        // fragment's only references to them. With the lists empty, the next initPager rebuilds
        // every container and page 0.
        for (int i = 0; i < pageControllers.size(); i++) {
            pageControllers.get(i).onDestroy();
        }
        pageControllers.clear();
    }
}
