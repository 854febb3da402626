/*
 * Hosts a sliding menu with left, right and center frames and swaps content pages in the center
 * frame by tag. Two switching paths share the `fragments` map. The show* methods hide every
 * tracked page and then show or lazily create one. onMenuSelected's switchTo* methods remove every
 * tracked page, add a fresh one and cut the map down to that one entry. At startup it builds the
 * menu with the info page and shows it after a short delay. When a user id and token are stored,
 * it fetches notifications and profile data in the background to update the new-tips badge and
 * stored profile fields. It also schedules a polling service and turns the back key into a menu
 * toggle with a two-press exit.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.base.AccountManager;
import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.fragment.CommunityFragment;
import com.evvenix.game.fragment.GameAroundFragment;
import com.evvenix.game.fragment.GameHelperFragment;
import com.evvenix.game.fragment.GuideFragment;
import com.evvenix.game.fragment.InfoFragment;
import com.evvenix.game.fragment.InstanceFragment;
import com.evvenix.game.fragment.LeftFragment;
import com.evvenix.game.fragment.LoginFragment;
import com.evvenix.game.fragment.PersonalFragment;
import com.evvenix.game.fragment.RightFragment;
import com.evvenix.game.fragment.SettingFragment;
import com.evvenix.game.fragment.SimulatorFragment;
import com.evvenix.game.fragment.VideoFragment;
import com.evvenix.game.fragment.WebFragment;
import com.evvenix.model.MyNotificationModel;
import com.evvenix.model.UserInfoDetailModel;
import com.evvenix.net.ApiClient;
import com.evvenix.service.PollingService;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.ServiceScheduler;
import com.evvenix.util.ThemeManager;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SlidingActivity extends FragmentActivity implements ThemeManager.ThemeListener {

    /**
     * Key under which onCreate registers this activity as a ThemeManager listener.
     */
    public static final String THEME_TAG = "SlidingActivityTheme";

    /**
     * Serves both as a fragment tag and as a selectMenu key; createFragment turns it into a
     * WebFragment whose URL comes from the "ad_tencent_url" config parameter.
     */
    public static final String AD_TAG = "tencent_ad";
    /**
     * Each tag is at once the FragmentManager tag, the key in `fragments` and the switch value in
     * createFragment, so the three must stay in step.
     */
    public static final String INFO_TAG = "Info";
    public static final String INSTANCE_TAG = "Instance";
    public static final String SIMULATOR_TAG = "Simulator";
    public static final String GUIDE_TAG = "Guide";
    public static final String VIDEO_TAG = "Video";
    public static final String COMMUNITY_TAG = "Community";

    public static final String SETTING_TAG = "Setting";
    public static final String GAME_AROUND_TAG = "GameAround";
    public static final String GAME_HELPER_TAG = "GameHelper";
    public static final String PERSONAL_TAG = "Personal";
    public static final String LOGIN_TAG = "Login";

    /**
     * Set in initMenuAndFragments; almost every other method calls it, so that setup has to run
     * first in onCreate.
     */
    private SlidingMenu slidingMenu;
    /**
     * Created by clearCache's confirm button and dismissed by handler message 1 once the worker
     * thread finishes.
     */
    private ProgressDialog progressDialog;
    /**
     * True for 2000 ms after the first back press while the menu is showing; handler message 0
     * clears it.
     */
    private boolean exitPending = false;

    /**
     * Replaced by showLeftMenu on each onMenuSelected, so setLoggedIn in onLoginSuccess and
     * onLogout acts on whichever instance is current.
     */
    private LeftFragment leftFragment;
    private RightFragment rightFragment;

    /**
     * Center-frame pages this activity tracks, by tag. hideAllFragments hides every value,
     * showFragment reuses an entry instead of creating one, removeFragment drops entries, and each
     * switchTo* method clears it down to a single entry.
     */
    public HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
    /**
     * Starts empty, so the first refreshRoleGuide with any nonzero role id counts as a change and
     * rebuilds the guide page.
     */
    private String lastRoleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set up and registered before setContentView inflates the main layout.
        ThemeManager.init(this);
        ThemeManager.applyTheme();
        ThemeManager.register(THEME_TAG, this);
        // the main frame counts among the open screens, which getCurrentActivity and exitApp use
        BaseActivity.activities.add(this);
        setContentView(R.layout.game_main_page);

        fragments.clear();
        Log.d("SlidingActivity", "onCreate");
        // The menu and the info page must exist before loadDefaultPage's delayed runnable runs,
        // because that runnable uses slidingMenu and the INFO entry in the map.
        initMenuAndFragments();
        initPlaceholder();
        PageTracker.init(this);
        loadDefaultPage();
        ShareSDK.initSDK(this);
        // Both background fetches read the same two prefs, so they start only when a user id and a
        // token are both stored.
        if (UserPrefs.get("userid") != null && UserPrefs.get("token") != null) {
            NotificationTask task = new NotificationTask();
            task.execute();
            UserInfoTask infoTask = new UserInfoTask();
            infoTask.execute();
        }

        // The poll interval defaults to 60*60*1 = 3600 and is replaced by the "poll_interval"
        // config value when it is present and parses. For example, "abc" throws, the exception is
        // swallowed and 3600 is kept.
        String interval = MobclickAgent.getConfigParams(this, "poll_interval");
        int value = 60 * 60 * 1;
        if (interval != null) {
            try {
                value = Integer.parseInt(interval);
            } catch (Exception e) {
            }
        }

        // The class and action string here must match those passed to stopPolling in onDestroy.
        ServiceScheduler.startPolling(this, value, PollingService.class, "com.evvenix.service.PollingService");
        initHooks();
    }

    private void initHooks() {

    }

    /**
     * Undoes onCreate's setup: stops ShareSDK, stops polling and drops this activity from the
     * shared list before the superclass runs.
     */
    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        ServiceScheduler.stopPolling(this, PollingService.class, "com.evvenix.service.PollingService");
        BaseActivity.activities.remove(this);
        super.onDestroy();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    // Back while the menu is showing asks for a second press to exit
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Three cases are traced here. Menu showing on the first press: the flag is set, a toast
        // appears and message 0 is queued for 2000 ms later. Menu showing with the flag still set:
        // the app exits. Menu hidden: refreshMenuState toggles it. Returning true consumes every
        // back press, so the default handling never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing() && !exitPending) {
                exitPending = true;
                ToastUtil.show("再按一次退出程序");
                messageHandler.sendEmptyMessageDelayed(0, 2000);
            } else if (slidingMenu.isMenuShowing() && exitPending) {
                exitApp();
            } else {
                refreshMenuState();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes this activity first, then calls BaseActivity.exitApp, which works on the shared
     * activity list this activity joined in onCreate.
     */
    private void exitApp() {
        finish();
        BaseActivity.exitApp();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, the main thread
     * here, so message 1 sent from clearCache's worker thread is handled where dialogs can be
     * dismissed.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the two-second window opened by the first back press.
                case 0: {
                    exitPending = false;
                    break;
                }
                // Sent by clearCache's worker thread once AppUtils.clearCache returns.
                case 1: {
                    ToastUtil.show("删除成功");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                default:
                    break;
            }
        }
    };

    private void initMenuAndFragments() {
        // The three frames are set on the menu before the transaction below places fragments into
        // left_frame, right_frame and center_frame.
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        slidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
        slidingMenu.setRightView(getLayoutInflater().inflate(R.layout.right_frame, null));
        slidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));
        slidingMenu.setCanSliding(true, false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        leftFragment = new LeftFragment();
        transaction.replace(R.id.left_frame, leftFragment);
        rightFragment = new RightFragment();
        transaction.replace(R.id.right_frame, rightFragment);
        Fragment infoFragment = new InfoFragment();
        // The tag lets hideFragment and removeFragment find this page by tag, and the map entry at
        // the end lets showInfo reuse it instead of adding a second InfoFragment.
        transaction.replace(R.id.center_frame, infoFragment, INFO_TAG);
        transaction.commit();

        fragments.put(INFO_TAG, infoFragment);
        Log.d("SlidingActivity", "init");
    }

    private void initPlaceholder() {

    }

    /**
     * Refreshes the personal badge only while a personal page is tracked, hides the soft keyboard,
     * then toggles the menu. Each call therefore opens a closed menu or closes an open one.
     */
    public void refreshMenuState() {
        if (fragments.get(PERSONAL_TAG) != null) {
            if (AppUtils.hasNewTips()) {
                findViewById(R.id.personal_new_tips).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.personal_new_tips).setVisibility(View.GONE);
            }
        }

        AppUtils.hideSoftInput(this);
        slidingMenu.toggle();
    }

    /**
     * Always opens the right menu, unlike refreshMenuState, which toggles.
     */
    public void showMenu() {
        slidingMenu.showRightMenu();
    }

    /**
     * Runs 500 ms later on the menu view's queue. It shows the info page and highlights "news".
     * showFragment closes an open menu, so when the menu was closed refreshMenuState then opens
     * it. Any exception is printed, not thrown.
     */
    public void loadDefaultPage() {
        slidingMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showInfo(false);
                    selectMenu("news");
                    if (!slidingMenu.isMenuShowing()) {
                        refreshMenuState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Every show* method follows the same two steps: hide all tracked pages, then show or create
     * the one for its tag.
     */
    public void showInstance() {
        hideAllFragments();
        showFragment(INSTANCE_TAG);
    }

    /**
     * Shows the guide page; without a chosen role the role chooser is opened instead,
     * and a changed role rebuilds the guide page.
     */
    public void refreshRoleGuide() {
        // A role id of 0 means no role is chosen yet. The chooser's result comes back through
        // onActivityResult, which stores the role and calls this method again.
        if (RoleFunction.getRoleZZId() == 0) {
            AppUtils.openRoleChooser(this, false);
        } else {
            hideAllFragments();
            boolean needReload = false;
            String roleIdString = String.valueOf(RoleFunction.getRoleZZId());

            // For example, lastRoleId "" with role 12 gives "12", so needReload is true; a second
            // call with role 12 gives false and the existing guide page is simply shown again.
            needReload = !lastRoleId.equals(roleIdString);
            lastRoleId = roleIdString;

            if (needReload) {
                // removeFragment drops the old guide from the manager and the map. showFragment
                // below then finds no entry and creates a new GuideFragment.
                GuideFragment guideFragment = (GuideFragment) removeFragment(GUIDE_TAG);
                if (guideFragment != null) {
                    try {
                        guideFragment.reset();
                        FragmentTransaction ftx = getSupportFragmentManager().beginTransaction();
                        ftx.detach(guideFragment);
                        ftx.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            showFragment(GUIDE_TAG);
        }
    }

    public void showSimulator() {
        hideAllFragments();
        showFragment(SIMULATOR_TAG);
    }

    /**
     * The login page is removed rather than hidden, so a later showLogin builds a fresh one. The
     * personal page is reused if tracked, otherwise created.
     */
    public void onLoginSuccess() {
        hideAllFragments();
        AccountManager.refreshLoginState(this);
        leftFragment.setLoggedIn(true);
        removeFragment(LOGIN_TAG);
        showFragment(PERSONAL_TAG);
    }

    public void showPersonal() {
        hideAllFragments();
        removeFragment(LOGIN_TAG);
        showFragment(PERSONAL_TAG);
    }

    /**
     * Mirrors onLoginSuccess: the personal page is removed so the next login builds a new one, and
     * the login page is shown.
     */
    public void onLogout() {
        hideAllFragments();
        AccountManager.refreshLoginState(this);
        leftFragment.setLoggedIn(false);
        removeFragment(PERSONAL_TAG);
        showFragment(LOGIN_TAG);
    }

    public void showInfo(boolean needLoad) {
        hideAllFragments();
        showFragment(INFO_TAG);
    }

    public void showGameAround() {
        hideAllFragments();
        showFragment(GAME_AROUND_TAG);
    }

    public void showGameHelper() {
        hideAllFragments();
        showFragment(GAME_HELPER_TAG);
    }

    public void showSetting() {
        hideAllFragments();
        showFragment(SETTING_TAG);
    }

    /**
     * Sums the cache and image directory sizes for the prompt. If the first lookup throws, 0 is
     * shown; if only the second throws, the first directory's size is shown.
     */
    public void clearCache() {
        long sizeLong = 0;
        try {
            sizeLong = AppUtils.getDirSize(ImageConfig.CACHE_DIR);
            sizeLong = sizeLong + AppUtils.getDirSize(ImageConfig.IMAGE_DIR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否清理该应用的缓存文件？(" + AppUtils.formatFileSize(sizeLong) + ")");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressDialog = new ProgressDialog(SlidingActivity.this);
                progressDialog.setMessage("清理中...");
                // The spinner cannot be cancelled by the user; only handler message 1 from the
                // worker thread closes it.
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                // Clearing runs off the main thread and reports back through messageHandler,
                // because the dialog must be dismissed on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.clearCache();
                        messageHandler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void openAbout() {
        PageTracker.showAbout(this);
    }

    public void openUpdate() {
        PageTracker.checkUpdate(this);
    }

    public void showVideo() {
        hideAllFragments();
        showFragment(VIDEO_TAG);
    }

    public void showCommunity() {
        hideAllFragments();
        showFragment(COMMUNITY_TAG);
    }

    /**
     * Returning false keeps the options menu from showing, so the menu key only toggles the
     * sliding menu through refreshMenuState.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        refreshMenuState();

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with data carries the chosen role name (AppUtils.openRoleChooser); any other
        // result only goes on to the superclass.
        if (resultCode == RESULT_OK && data != null) {
            // The role name comes back under the extra key "GAME_PREF_ROLE_NAME" and is written
            // before refreshRoleGuide, which reads the role id.
            String role = data.getStringExtra("GAME_PREF_ROLE_NAME");
            RoleFunction.writeRoleInfo(role);
            refreshRoleGuide();
            MobclickAgent.onEvent(this, "RoleChoose", role);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets each of the nine items to menu_press when it matches and to left_menu otherwise. A
     * known key therefore leaves exactly one item highlighted. Any other value, such as "all",
     * clears them all, and null changes nothing. The "video" key drives the game_video view.
     */
    public void selectMenu(String menu) {
        if (menu != null) {
            if (menu.equals("news")) {
                ((LinearLayout) findViewById(R.id.news)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.news)).setBackgroundResource(R.drawable.left_menu);
            }

            if (menu.equals("guide")) {
                ((LinearLayout) findViewById(R.id.guide)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.guide)).setBackgroundResource(R.drawable.left_menu);
            }

            if (menu.equals("around")) {
                ((LinearLayout) findViewById(R.id.around)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.around)).setBackgroundResource(R.drawable.left_menu);
            }

            if (menu.equals("setting")) {
                ((LinearLayout) findViewById(R.id.setting)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.setting)).setBackgroundResource(R.drawable.left_menu);
            }

            if (menu.equals("personal_center")) {
                ((LinearLayout) findViewById(R.id.personal_center)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.personal_center)).setBackgroundResource(R.drawable.left_menu);
            }
            if (menu.equals("helper")) {
                ((LinearLayout) findViewById(R.id.helper)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.helper)).setBackgroundResource(R.drawable.left_menu);
            }

            if (menu.equals("video")) {
                ((LinearLayout) findViewById(R.id.game_video)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.game_video)).setBackgroundResource(R.drawable.left_menu);
            }

            if (menu.equals("community")) {
                ((LinearLayout) findViewById(R.id.community)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.community)).setBackgroundResource(R.drawable.left_menu);
            }

            if (menu.equals(AD_TAG)) {
                ((LinearLayout) findViewById(R.id.ad_layout)).setBackgroundResource(R.drawable.menu_press);
            } else {
                ((LinearLayout) findViewById(R.id.ad_layout)).setBackgroundResource(R.drawable.left_menu);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // PageTracker.onPause here pairs with PageTracker.onResume in onResume.
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);

        // Unlike refreshMenuState, the badge is refreshed on every resume whether or not a
        // personal page is tracked.
        if (AppUtils.hasNewTips()) {
            findViewById(R.id.personal_new_tips).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.personal_new_tips).setVisibility(View.GONE);
        }
    }

    /**
     * Hides every tracked page in one transaction and skips null values. A failing commit, such as
     * one after the state is saved, which throws IllegalStateException, is printed and leaves the
     * pages as they were.
     */
    private void hideAllFragments() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = null;
            for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
                fragment = entry.getValue();
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the fragment with this tag from the fragment manager and from the map.
     */
    public Fragment removeFragment(String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The lookup goes through the manager's tag, so a page added under this tag is removed
        // even when it is not in the map. The map entry is dropped only after commit succeeds.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            try {
                transaction.remove(fragment);
                transaction.commit();
                fragments.remove(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns the found page even if commit threw, or null when no page carries the tag.
        return fragment;
    }

    /**
     * Shows the fragment with this tag, creating and adding it when it is not there yet.
     */
    public void showFragment(String tag) {
        // A tracked page is only shown. Otherwise a new one is created and added, and an unknown
        // tag makes createFragment return null, so nothing changes.
        Fragment fragment = fragments.get(tag);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(fragment);
            transaction.commit();
        } else {
            fragment = createFragment(tag);
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The page is added with add, not replace, so earlier pages stay in the frame and
                // are kept out of view by hideAllFragments.
                transaction.add(R.id.center_frame, fragment, tag);
                transaction.commit();

                fragments.put(tag, fragment);
            }
        }
        // Every show path ends by closing an open menu so the chosen page is visible.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Returns a new instance on every call, matched with equals, or null for a tag not listed
     * here.
     */
    private Fragment createFragment(String tag) {
        Fragment fragment = null;
        if (tag.equals(INFO_TAG)) {
            fragment = new InfoFragment();
        } else if (tag.equals(GAME_AROUND_TAG)) {
            fragment = new GameAroundFragment();
        } else if (tag.equals(GAME_HELPER_TAG)) {
            fragment = new GameHelperFragment();
        } else if (tag.equals(GUIDE_TAG)) {
            fragment = new GuideFragment();
        } else if (tag.equals(INSTANCE_TAG)) {
            fragment = new InstanceFragment();
        } else if (tag.equals(LOGIN_TAG)) {
            fragment = new LoginFragment();
        } else if (tag.equals(PERSONAL_TAG)) {
            fragment = new PersonalFragment();
        } else if (tag.equals(SETTING_TAG)) {
            fragment = new SettingFragment();
        } else if (tag.equals(SIMULATOR_TAG)) {
            fragment = new SimulatorFragment();
        } else if (tag.equals(VIDEO_TAG)) {
            fragment = new VideoFragment();
        } else if (tag.equals(COMMUNITY_TAG)) {
            fragment = new CommunityFragment();
        } else if (tag.equals(AD_TAG)) {
            fragment = new WebFragment();
            // The ad page gets its URL from config plus a fixed title, the same "url" and "title"
            // keys that openFeedback passes to WebPlayActivity.
            Bundle bundle = new Bundle();
            String adUrl = MobclickAgent.getConfigParams(this, "ad_tencent_url");
            bundle.putString("url", adUrl);
            bundle.putString("title", "精品手游");
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Reapplies the theme, then maps index 1 to setting, 2 news, 3 guide, 4 helper, 5 video, 6
     * around and 7 personal center; any other index falls back to news. The transaction made here
     * is committed inside the chosen switchTo* method, while showLeftMenu commits its own.
     */
    @Override
    public void onMenuSelected(int index) {
        ThemeManager.init(this);
        ThemeManager.applyTheme();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 1:
                showLeftMenu("setting");
                switchToSetting(transaction);
                break;
            case 2:
                showLeftMenu("news");
                switchToInfo(transaction);
                break;
            case 3:
                showLeftMenu("guide");
                switchToGuide(transaction);
                break;
            case 4:
                showLeftMenu("helper");
                switchToGameHelper(transaction);
                break;
            case 5:
                showLeftMenu("video");
                switchToVideo(transaction);
                break;
            case 6:
                showLeftMenu("around");
                switchToGameAround(transaction);
                break;
            case 7:
                showLeftMenu("personal_center");
                switchToPersonal(transaction);
                break;
            default:
                showLeftMenu("news");
                switchToInfo(transaction);
                break;
        }
    }

    /**
     * Swaps in a new LeftFragment whose callback first clears every highlight through
     * selectMenu("all") and then highlights this menuTag.
     */
    private void showLeftMenu(final String menuTag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(leftFragment);
        leftFragment = new LeftFragment();
        leftFragment.setCallback(new LeftFragment.ViewCallback() {
            @Override
            public void onClick2(View view) {
                selectMenu("all");
                selectMenu(menuTag);
            }
        });

        transaction.add(R.id.left_frame, leftFragment);
        transaction.commit();
    }

    /**
     * Removes every tracked page from the manager by tag, adds a new personal page through the
     * caller's transaction and resets the map to that single entry.
     */
    private void switchToPersonal(FragmentTransaction transaction) {
        Fragment fragment = null;
        // The map can be iterated safely here because hideFragment only touches the fragment
        // manager; the map is cleared after the loop.
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            hideFragment(entry.getKey(), 0);
        }
        fragment = new PersonalFragment();

        transaction.add(R.id.center_frame, fragment, PERSONAL_TAG);
        transaction.commit();

        slidingMenu.setCanSliding(true, false);

        fragments.clear();
        fragments.put(PERSONAL_TAG, fragment);

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Same steps as switchToPersonal, with a new GameAroundFragment under GAME_AROUND_TAG.
     */
    private void switchToGameAround(FragmentTransaction transaction) {
        Fragment fragment = null;
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            hideFragment(entry.getKey(), 0);
        }
        fragment = new GameAroundFragment();

        transaction.add(R.id.center_frame, fragment, GAME_AROUND_TAG);
        transaction.commit();

        slidingMenu.setCanSliding(true, false);

        fragments.clear();
        fragments.put(GAME_AROUND_TAG, fragment);

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Same steps as switchToPersonal, with a new VideoFragment under VIDEO_TAG.
     */
    private void switchToVideo(FragmentTransaction transaction) {
        Fragment fragment = null;
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            hideFragment(entry.getKey(), 0);
        }
        fragment = new VideoFragment();

        transaction.add(R.id.center_frame, fragment, VIDEO_TAG);
        transaction.commit();

        slidingMenu.setCanSliding(true, false);

        fragments.clear();
        fragments.put(VIDEO_TAG, fragment);

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Same steps as switchToPersonal, with a new GameHelperFragment under GAME_HELPER_TAG.
     */
    private void switchToGameHelper(FragmentTransaction transaction) {
        Fragment fragment = null;
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            hideFragment(entry.getKey(), 0);
        }
        fragment = new GameHelperFragment();

        transaction.add(R.id.center_frame, fragment, GAME_HELPER_TAG);
        transaction.commit();

        slidingMenu.setCanSliding(true, false);

        fragments.clear();
        fragments.put(GAME_HELPER_TAG, fragment);

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Same steps as switchToPersonal, with a new GuideFragment under GUIDE_TAG.
     */
    private void switchToGuide(FragmentTransaction transaction) {
        Fragment fragment = null;
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            hideFragment(entry.getKey(), 0);
        }
        fragment = new GuideFragment();

        transaction.add(R.id.center_frame, fragment, GUIDE_TAG);
        transaction.commit();

        slidingMenu.setCanSliding(true, false);

        fragments.clear();
        fragments.put(GUIDE_TAG, fragment);

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Same steps as switchToPersonal, with a new InfoFragment under INFO_TAG.
     */
    private void switchToInfo(FragmentTransaction transaction) {
        Fragment fragment = null;
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            hideFragment(entry.getKey(), 0);
        }
        fragment = new InfoFragment();
        ((InfoFragment) fragment).setRefreshing(true);

        transaction.add(R.id.center_frame, fragment, INFO_TAG);
        transaction.commit();

        slidingMenu.setCanSliding(true, false);

        fragments.clear();
        fragments.put(INFO_TAG, fragment);

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Unlike the other switchTo* methods, the new setting page is added with a fade before old
     * pages are touched. A tracked setting page is kept on screen underneath instead of being
     * removed at once.
     */
    private void switchToSetting(FragmentTransaction transaction) {
        Fragment fragment = createFragment(SETTING_TAG);
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.center_frame, fragment, SETTING_TAG);
        transaction.commit();
        // Holds the previous setting page when one was tracked; when it stays null, the delayed
        // runnable returns without doing anything.
        Fragment maskFragment = null;
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            String tag = entry.getKey();
            if (tag == SETTING_TAG) {
                maskFragment = entry.getValue();
            } else {
                hideFragment(tag, 0);
            }
        }

        // The map is emptied here and then holds only the new setting page, so the old one is
        // reached only through the delayed runnable.
        fragments.clear();
        // the previous setting page is removed once the new one has faded in
        final Fragment oldSettingFragment = maskFragment;
        // Posting on messageHandler runs the removal on the main thread, 1500 ms later.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (oldSettingFragment == null) {
                    return;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(oldSettingFragment);
                transaction.commit();
            }
        }, 1500);

        fragments.put(SETTING_TAG, fragment);

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    /**
     * Removes the fragment with this tag from the fragment manager; the map is left as it is.
     */
    public Fragment hideFragment(String tag, int menuIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Returns null when no page carries the tag, and nothing is committed in that case.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commit();
        }
        return fragment;
    }

    /**
     * Fetches notification times in the background with the stored user id and token. For each of
     * the two comment kinds, a server time newer than the stored one is saved and its tip flag is
     * set to "0". The badge is then refreshed from AppUtils.hasNewTips.
     */
    private class NotificationTask extends AsyncTask<Void, Void, Void> {

        MyNotificationModel notification;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            notification = ApiClient.getMyNotifications(UserPrefs.get("userid"), UserPrefs.get("token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing happens on a failed fetch, on missing data, or once the activity is
            // finishing, so no views are touched on a closing screen.
            if (notification != null && notification.getData() != null && !SlidingActivity.this.isFinishing()) {
                MyNotificationModel.MyNotificationMasterModel tips = notification.getData();
                String itemLastTime = UserPrefs.get("NEWSCOMMENT_VISIT_LASTTIME");
                String userShowLastTime = UserPrefs.get("SHOWCOMMENT_VISIT_LASTTIME");

                if (AppUtils.isNewer(tips.getCommentMeItem(), itemLastTime)) {
                    UserPrefs.put("NEWSCOMMENT_VISIT_LASTTIME", tips.getCommentMeItem());
                    UserPrefs.put("NEW_TIPS_NEWSCOMMENT", "0");
                }

                if (AppUtils.isNewer(tips.getCommentMeUserShow(), userShowLastTime)) {
                    UserPrefs.put("SHOWCOMMENT_VISIT_LASTTIME", tips.getCommentMeUserShow());
                    UserPrefs.put("NEW_TIPS_SHOWCOMMENT", "0");
                }

                if (AppUtils.hasNewTips()) {
                    findViewById(R.id.personal_new_tips).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.personal_new_tips).setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fetches the profile in the background and stores its "created" and "avatar" values. A null
     * response or null data leaves the stored prefs unchanged.
     */
    private class UserInfoTask extends BaseAsyncTask<Void, Void, Void> {

        private UserInfoDetailModel userInfo;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            userInfo = ApiClient.getUserInfo(UserPrefs.get("userid"), UserPrefs.get("token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (userInfo == null || userInfo.getData() == null) {
            } else {
                UserPrefs.put("created", userInfo.getData().getCreated());
                UserPrefs.put("avatar", userInfo.getData().getAvatar());
            }
        }
    }

    /**
     * The first call creates the WebFragment for AD_TAG; later calls reuse the tracked instance
     * unless a switchTo* method has cleared the map.
     */
    public void showTencentAd() {
        hideAllFragments();
        showFragment(AD_TAG);
    };


    /**
     * This activity's own AccountManager instance, handed out by getAccount; the login-state
     * refreshes above go through the static refreshLoginState instead.
     */
    private AccountManager account = new AccountManager();

    public AccountManager getAccount() {
        return account;
    }

    /**
     * Shows the tracked login page or creates one; onLoginSuccess removes it again.
     */
    public void showLogin() {
        hideAllFragments();
        showFragment(LOGIN_TAG);
    }

    /**
     * Opens WebPlayActivity with the "feedback_url" config value and a title, passed through
     * AppUtils.startActivity.
     */
    public void openFeedback() {
        Bundle bundle = new Bundle();
        bundle.putString("url", MobclickAgent.getConfigParams(this, "feedback_url"));
        bundle.putString("title", "意见反馈");
        AppUtils.startActivity(this, WebPlayActivity.class, bundle);
    }
}
