/*
 * Shows one news item in a WebView and wires a native toolbar around it for votes, favorites,
 * comments and sharing, plus a popup menu for night mode, no-picture mode and reloads. onCreate
 * takes the item id from the intent and uses the static lastItemId to close a duplicate of the
 * item just opened. If the extras already hold a share title it loads the page at once; otherwise
 * DetailTask first fetches the detail to fill those share fields. DegreeLoadTask then fetches the
 * vote and favorite state, and bindUserDegree turns it into click handlers whose DegreeUpdateTask
 * posts the change, patches the cached JSON and chains FavoriteListTask to refresh the local
 * favorites table. The page calls back through JavaScriptInterface registered as "android", and
 * the activity calls page functions through javascript: URLs whose string values pass through
 * escapeJsString.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppUtils;
import com.evvenix.base.FileCacheManager;
import com.evvenix.base.ImagePathUtil;
import com.evvenix.base.PageTracker;
import com.evvenix.download.DownloadManager;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.evvenix.game.databases.InfoDatabaseHelper;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.DataModel;
import com.evvenix.model.GameVideoModel;
import com.evvenix.model.InfoDetailModel;
import com.evvenix.model.InfoItemUserDegreeModel;
import com.evvenix.model.MyFavItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.share.ShareActivity;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.task.TaskExecutor;
import com.evvenix.util.ThemeManager;
import com.evvenix.game.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * the info detail page
 */
public class InfoDetailActivity extends ShareActivity {

    /**
     * 上个item的ID,防止页面栈中有重复的activity,比如上一个activity就是自己.
     */
    public static String lastItemId;
    /**
     * Spinner in the banner; both onPageStarted and onPageFinished hide it, because the
     * full-screen loadingLayout shows progress instead.
     */
    private ProgressBar bannerLoading;
    private Button refreshButton;
    protected boolean initialized = true;
    /**
     * Most recent vote or favorite update; each new click cancels it before starting a
     * replacement, so only one update is tracked at a time.
     */
    private DegreeUpdateTask degreeUpdateTask = null;
    private WebView webView;
    /**
     * Full item URL, rebuilt by buildPageUrl whenever the no-picture or night flags may have
     * changed; the refresh button reuses it without rebuilding.
     */
    private String pageUrl = "";
    /**
     * Created on the main thread with the activity, so runnables posted from JavaScript bridge
     * threads or download callbacks run on the UI thread where WebView calls are allowed.
     */
    private Handler handler = new Handler();
    /**
     * Bundle from the intent, also used as mutable share state: DetailTask, shareToChannel and
     * onCreate write keys into it, and it is handed whole to the share and relaunch paths.
     */
    private Bundle intentExtras;
    private String cachedText;
    /**
     * Login identity read from UserPrefs; a null userId or token means not logged in and sends
     * votes, favorites and page actions to LoginActivity.
     */
    private String userId;
    private String token;
    private UserPrefs database;
    private RelativeLayout loadingLayout;
    /**
     * Theme id captured in onCreate; onResume compares it with the current theme and relaunches
     * the page when they differ.
     */
    private int themeId;
    /**
     * Set when the page starts a video; while true, shouldOverrideUrlLoading opens no new screen
     * for links. onResume clears it.
     */
    private boolean playingVideo;
    /**
     * 渠道分享时，分享内容的前缀
     */
    protected static final String sharePrefix = "分享自#DNF掌游宝#:";

    /**
     * 列表传过来的实际数据所在的类型
     */
    private int itemType = 0;
    
    /**
     * 评论
     */
    private LinearLayout toolCommentLayout;
    
    /**
     * 更多工具栏
     */
    private LinearLayout toolMoreLayout;
    
    /**
     * 更多按钮
     */
    private ImageView moreButton;

    /**
     * Row of share channel buttons, starts hidden and is shown or hidden by toggleToolMore; every
     * share click hides it again.
     */
    private View snsToolbar;
    /**
     * intent传过来的itemId
     */
    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is read before setContentView so the layout inflates with it, and its id is
        // kept for the comparison in onResume.
        ThemeManager.init(this);
        themeId = ThemeManager.getThemeId();

        setContentView(R.layout.activity_info_detail);

        Bundle bundle = this.getIntent().getExtras();
        itemId = this.getIntent().getStringExtra("INTENT_INFODETAIL_ITEMID");

        // Opening the same item as the last live instance (for example a related link pointing
        // back to this item) closes the new one so the back stack does not hold two copies;
        // otherwise this item becomes the last one.
        if (itemId.equals(lastItemId)) {
            finish();
        } else {
            lastItemId = itemId;
        }

        intentExtras = bundle;
        // Stores the item id under the share key so SnsShareActivity receives it when intentExtras
        // is passed on.
        bundle.putString("SNS_INTENT_ID", itemId);
        // List item type; AppUtils.handleBack takes it on each back press and returns the value to
        // keep for the next one.
        itemType = bundle.getInt("type", 0);

        // umeng event
        MobclickAgent.onEvent(this, InfoDetailActivity.class.getSimpleName(), itemId);

        ((TextView) findViewById(R.id.banner_title)).setText("详情");

        // Views and listeners are bound before the WebView is looked up; the listeners touch
        // webView only when clicked, by which time it is set.
        this.initViews();

        webView = (WebView) this.findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page reaches the methods of JavaScriptInterface as window.android.*, e.g.
        // android.playVideo(id, url, title).
        webView.addJavascriptInterface(new JavaScriptInterface(this), "android");
        // Serves a cached copy whenever one exists, even if stale; the refresh actions switch to
        // LOAD_NO_CACHE to force the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // block the image first
        webView.getSettings().setBlockNetworkImage(true);

        // get login information from sqlite
        database = new UserPrefs(this);
        // Login values are read once here; onResume reads them again if still null, e.g. after the
        // user logs in from LoginActivity.
        if (database.getValue("userid") != null) {
            userId = database.getValue("userid");
            token = database.getValue("token");
        }
        database.close();

        // page url
        this.buildPageUrl();

        // The client must be installed before the first loadUrl so the loading overlay, error page
        // and link handling apply to the first load.
        webView.setWebViewClient(new PageWebViewClient());

        // A non-empty title means the caller already supplied the share fields, so the page loads
        // at once; otherwise DetailTask fetches them and loads the page when done.
        if (intentExtras.getString("SNS_INTENT_TITLE") != null
                && !intentExtras.getString("SNS_INTENT_TITLE").equals("")) {
            webView.loadUrl(pageUrl);
        } else {
            // async to load
            new DetailTask().execute();
        }

        WebSettings webSetting = webView.getSettings();
        // JavaScript is required both for the page scripts that call the "android" bridge and for
        // the javascript: URLs this activity sends.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        loadingLayout = (RelativeLayout) findViewById(R.id.global_loading);

        // 获取用户投票信息
        new DegreeLoadTask().execute();

        // 绑定page菜单按钮
        this.bindMenuButton();
    }

    // 根据dpi计算宽度
    private void buildPageUrl() {
        // The screen width in pixels is converted by AppUtils.getImageWidth and sent as dw so the
        // server sizes images; a result of, say, 720 gives
        // ".../mobiles/item/<id>?v_=<version>&dw=720".
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = (int) dm.widthPixels;

        screenWidth = AppUtils.getImageWidth((float) screenWidth);
        
        pageUrl = ApiClient.BASE_URL + "/mobiles/item/" + itemId + "?v_=" + AppUtils.getAppVersion() + "&dw="
                + screenWidth;
        // The GameApplication.mainProcess flag acts as the no-picture switch on this page: true
        // appends &nopic=1, and HotCommentTask skips its fetch.
        if (GameApplication.mainProcess) {
            pageUrl += "&nopic=1";
        }
        // Re-initialises ThemeManager so isNightMode reflects the stored setting, which the menu
        // may have just changed; night mode adds &model=night.
        ThemeManager.init(this);

        if (ThemeManager.isNightMode()) {
            pageUrl += "&model=night";
        }
    }
    
    // 绑定page的menu
    private void bindMenuButton() {
        // The menu icon in the banner opens a fresh popup on each tap; nothing from an earlier
        // popup is reused.
        View menu = this.findViewById(R.id.news_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup();
            }
        });
    }
    
    // 显示菜单
    private void showMenuPopup() {
        // A new popup is inflated on every open; it is shown on top of a dim translucent Dialog,
        // and closing the popup closes that dialog 200 ms later.
        final View contentView = this.getLayoutInflater().inflate(R.layout.news_popupwindow_menu, null);
        // 设置布局界面
        final PopupWindow menuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 夜间模式
        final CheckBox nightSwitch = (CheckBox) contentView.findViewById(R.id.night_cb);
        ThemeManager.init(this);
        // The box is set to the current mode before its listener is attached, so this initial
        // setChecked does not trigger a toggle.
        nightSwitch.setChecked(ThemeManager.isNightMode());
        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener toggles rather than sets night mode, so it relies on the box having
                // started in sync with ThemeManager.
                InfoDetailActivity.this.toggleNightMode();
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }
        });

        // 夜间模式
        contentView.findViewById(R.id.night_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row sets the box to the opposite of the current mode, which fires
                // the listener above and toggles the theme once.
                CheckBox nmCb = (CheckBox) nightSwitch;
                ThemeManager.init(InfoDetailActivity.this);
                nmCb.setChecked(!ThemeManager.isNightMode());
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }
        });

        // 刷新 webview
        contentView.findViewById(R.id.refresh_webview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show("网络连接不可用");
                } else {
                    // Bypasses the cache and rebuilds the URL so the reload picks up the current
                    // no-picture and night flags.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    buildPageUrl();
                    webView.loadUrl(pageUrl);
                }
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }
        });

        // 刷新 留言
        contentView.findViewById(R.id.refresh_expand).setOnClickListener(new View.OnClickListener() {

            // Performs the same uncached reload as the refresh action above; comments are part of
            // the same page, so a full reload refreshes them.
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show("网络连接不可用");
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    buildPageUrl();
                    webView.loadUrl(pageUrl);
                }

                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }
        });

        // 关闭菜单
        contentView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }
        });

        // 无图模式
        final CheckBox noPicCheckBox = (CheckBox) contentView.findViewById(R.id.nopic_cb);
        // Reflects the current no-picture flag before the listener is attached, so this call does
        // not reload the page.
        noPicCheckBox.setChecked(GameApplication.mainProcess);

        noPicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Stores the flag globally and persists it through AppUtils.setNoPicMode, then
                // reloads without cache; the rebuilt URL adds or drops &nopic=1.
                GameApplication.mainProcess = isChecked;
                AppUtils.setNoPicMode(InfoDetailActivity.this, GameApplication.mainProcess);

                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                buildPageUrl();
                webView.loadUrl(pageUrl);

                // 切换夜间和白天模式
                ThemeManager.init(InfoDetailActivity.this);
                Bundle bundle = getIntent().getExtras();
                // Theme id comes from the "theme_change_id" extra, defaulting to -1 when the
                // caller did not pass one.
                int themeId = bundle.getInt("theme_change_id", -1);
                ThemeManager.applyTheme(themeId);

                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.nopic_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag first and then the box means setChecked fires the listener
                // above only when the box state changes; that listener then stores the same value,
                // persists it and reloads.
                GameApplication.mainProcess = !GameApplication.mainProcess;
                noPicCheckBox.setChecked(GameApplication.mainProcess);

                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss(); // 响应点击事件之后关闭弹窗
                }
            }
        });

        // On older platform versions a PopupWindow handles outside touches and the back key only
        // when it has a background; a drawable without a bitmap meets that and draws nothing.
        menuWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null)); // 响应返回键必须的语句。
        menuWindow.setTouchable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.getContentView().setFocusableInTouchMode(true);
        menuWindow.getContentView().setFocusable(true);
        menuWindow.setAnimationStyle(R.style.popup_anim);

        // While the popup has focus, the first press of the menu key closes it and is consumed;
        // repeats, releases and other keys pass through.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) { // 如果是菜单键，并且是第一次触发，并且是点击事件
                    if (menuWindow != null && menuWindow.isShowing()) {
                        menuWindow.dismiss();
                    }
                    result = true;
                }
                return result;
            }
        });

        // Empty dialog that dims the activity at 0.7; its window supplies the anchor for the
        // popup.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.empty, null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        // The popup is shown from OnShowListener because showAtLocation needs the dialog window to
        // exist, which happens only after show().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // 显示PopupWindow
                if (menuWindow != null && !menuWindow.isShowing()) {
                    menuWindow.showAtLocation(dialogView, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        dialog.show();

        // Any way the popup closes (button, outside touch, back, menu key) also closes the dim
        // dialog, after a 200 ms delay posted on the handler.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dialog != null && dialog.isShowing()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 200);
                }
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a later instance opened for the same item is not closed by the duplicate
        // check in onCreate.
        lastItemId = null;
    }
    
    /**
     * Flips the stored mode, applies the theme from the "theme_change_id" extra, recolors the
     * native views, then tells the page via changeToModel('toNight') for night or changeToModel()
     * with no argument for day.
     */
    private void toggleNightMode() {
        ThemeManager.init(InfoDetailActivity.this);
        ThemeManager.toggleNightMode();
        Bundle bundle = getIntent().getExtras();
        int themeId = bundle.getInt("theme_change_id", -1);
        ThemeManager.applyTheme(themeId);

        this.applyThemeColors();

        // Re-read after the toggle so isNightMode returns the new mode when choosing which script
        // to send.
        ThemeManager.init(InfoDetailActivity.this);

        if (ThemeManager.isNightMode()) {
            webView.loadUrl("javascript:changeToModel('toNight')");
        } else {
            webView.loadUrl("javascript:changeToModel()");
        }
    }
    
    private void applyThemeColors() {
        // Array order fixes the indices read below: 0 main_bg, 1 banner_bg, 2 toolbar_bg (both
        // toolbars), 3 item_divider, 4 title_text_color; missing colors fall back to white.
        TypedArray colorsResource = this.obtainStyledAttributes(new int[] { R.attr.main_bg, R.attr.banner_bg,
                R.attr.toolbar_bg, R.attr.item_divider, R.attr.title_text_color });
        findViewById(R.id.info_main).setBackgroundColor(colorsResource.getColor(0, Color.WHITE));
        findViewById(R.id.webview).setBackgroundColor(colorsResource.getColor(0, Color.WHITE));
        findViewById(R.id.info_banner).setBackgroundDrawable(colorsResource.getDrawable(1));
        findViewById(R.id.toolbar).setBackgroundDrawable(colorsResource.getDrawable(2));
        findViewById(R.id.toolbar_2).setBackgroundDrawable(colorsResource.getDrawable(2));
        findViewById(R.id.menu_divider).setBackgroundDrawable(colorsResource.getDrawable(3));
        ((TextView) findViewById(R.id.banner_title)).setTextColor(colorsResource.getColor(4, Color.WHITE));
        loadingLayout.setBackgroundColor(colorsResource.getColor(0, Color.WHITE));
        // The TypedArray is recycled only after every value is read; reading from it after this
        // line is not allowed.
        colorsResource.recycle();
    }

    @Override
    protected void onResume() {
        // Returning from the video player (or anywhere) re-enables link handling in
        // shouldOverrideUrlLoading.
        playingVideo = false;

        // Login is re-read only while still unknown, which covers a login completed in
        // LoginActivity started from this page.
        if (userId == null) {
            // get login information from sqlite
            database = new UserPrefs(this);
            if (database.getValue("userid") != null) {
                userId = database.getValue("userid");
                token = database.getValue("token");
            }
            database.close();
        }

        int beforeThemeId = themeId;
        ThemeManager.init(this);

        // The theme changed while away, so the page is relaunched with the same item and extras;
        // lastItemId is cleared before startItemDetail so the new instance passes the duplicate
        // check.
        if (beforeThemeId != ThemeManager.getThemeId()) {
            finish();
            lastItemId = null;
            AppUtils.startItemDetail(this, itemId, intentExtras);
        } else {
            // Re-marks this item as the last one, since another instance may have overwritten or
            // cleared lastItemId while this one was in the background.
            lastItemId = itemId;
        }

        super.onResume();
        PageTracker.trackResume(this);

        // Resumes the WebView after super.onResume; onPause makes the matching call.
        this.invokeWebViewMethod("onResume");
    }
    
    // 做一些回退的动作
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the page is up to AppUtils.handleBack,
        // which also returns the new itemType.
        itemType = AppUtils.handleBack(InfoDetailActivity.this, itemType);
    }

    // 绑定ui操作事件
    private void initViews() {
        // comment
        toolCommentLayout = (LinearLayout) this.findViewById(R.id.layout_tool_comment);
        // 评论界面
        toolCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommentActivity receives the item id under "ITEMID".
                Bundle bundle = new Bundle();
                bundle.putString("ITEMID", itemId);
                AppUtils.startActivity(InfoDetailActivity.this, CommentActivity.class, bundle);
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it;
        // bindUserDegree enables the comment button once vote data has arrived.
        toolCommentLayout.setClickable(false); // 设置为不可用

        // Retry button: if online, reloads the current pageUrl without cache; unlike the menu
        // refresh it does not rebuild the URL.
        refreshButton = (Button) this.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show("无网络连接，请检测后重试");
                } else {
                    // refresh
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.loadUrl(pageUrl);
                }
            }
        });

        bannerLoading = (ProgressBar) this.findViewById(R.id.banner_loading);

        // banner back button
        this.findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banner back arrow behaves exactly like the system back key.
                itemType = AppUtils.handleBack(InfoDetailActivity.this, itemType);
            }
        });

        // 微信朋友圈
        this.findViewById(R.id.sns_weixin_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link is DEFAULT_SHARE_URL followed by the item id, e.g. "<share
                // url>123" for item 123.
                String urlString = ShareActivity.DEFAULT_SHARE_URL + itemId;
                String picUrl = intentExtras.getString("SNS_INTENT_PICURL");
                String title = intentExtras.getString("SNS_INTENT_TITLE");
                String description = intentExtras.getString("SNS_INTENT_DESC");

                // Without a title (the extras were not filled by the caller or DetailTask) the
                // item cannot be shared and a toast is shown instead.
                if (intentExtras.getString("SNS_INTENT_TITLE") == null || intentExtras.getString("SNS_INTENT_TITLE").equals("")) {
                    ToastUtil.show("不支持该文章分享");
                } else {
                    String localPicPath = "";
                    if(!TextUtils.isEmpty(picUrl)){
                        // ImagePathUtil.getLocalPaths returns an array; index 1 is used as the
                        // local image path for the share, and it stays empty when there is no
                        // picture URL.
                        String[] iconResArr = ImagePathUtil.getLocalPaths(picUrl, 0);
                        localPicPath = iconResArr[1];
                    }
                    // 图文
                    new SnsShareActivity().shareToWechatMoments(InfoDetailActivity.this, false, title, description,
                            urlString, localPicPath);
                    // The share is reported off the UI thread with channel "WXSceneTimeline"; the
                    // report runs whether or not the share completes.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ApiClient.reportShare(itemId, userId, "WXSceneTimeline");
                        }
                    });
                }

                hideToolMore();
            }
        });

        // QQ空间
        this.findViewById(R.id.sns_qzone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel shares go through shareToChannel, which opens SnsShareActivity with the
                // extras.
                shareToChannel("qzone");
                hideToolMore();
            }
        });

        // 工具栏显示或隐藏
        snsToolbar = this.findViewById(R.id.sns_toolbar);
        // Tapping the share row itself, or the more button below, toggles its visibility.
        snsToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleToolMore();
            }
        });

        moreButton = (ImageView) this.findViewById(R.id.imageButton_tool_more);
        toolMoreLayout = (LinearLayout) this.findViewById(R.id.layout_tool_more);
        toolMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleToolMore();
            }
        });
        // The share row starts hidden, with the more button in its normal icon.
        this.hideToolMore();

        // 更多分享
        this.findViewById(R.id.sns_more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = intentExtras.getString("SNS_INTENT_TITLE");
                if (title == null) {
                    title = "";
                }
                // Message text, e.g. title "Patch notes" and item 123 gives sharePrefix + "Patch
                // notes <share url>123"; a missing title becomes an empty string.
                String text = sharePrefix + title + " " + ShareActivity.DEFAULT_SHARE_URL + itemId;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // NEW_TASK lets the chooser start as a separate task; the share is reported with
                // channel "system" right after the chooser opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "分享"));
                hideToolMore();

                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ApiClient.reportShare(itemId, userId, "system");
                    }
                });
            }
        });

        // 腾讯微博分享
        this.findViewById(R.id.sns_tencentweibo_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tencentweibo and weibo buttons differ only in the channel key passed to
                // shareToChannel.
                shareToChannel("tencentweibo");
                hideToolMore();
            }
        });
        // 微博分享
        this.findViewById(R.id.sns_weibo_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToChannel("weibo");
                hideToolMore();
            }
        });

    }
    
    /**
     * Reached through the handler from offlineVideo's download callback, so it runs on the UI
     * thread; it first updates the page's download state via changeDownload(), then offers to open
     * OfflineManagerActivity.
     */
    @JavascriptInterface
    private void showOfflineDialog() {
        webView.loadUrl("javascript:changeDownload()");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("已加入离线下载列表");
        builder.setPositiveButton("查看下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.startActivity(InfoDetailActivity.this, OfflineManagerActivity.class);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Fills the vote, favorite and comment counts and installs their click handlers; non-numeric
     * counts throw NumberFormatException, which DegreeLoadTask catches. With null data nothing is
     * bound and the comment button stays disabled.
     */
    private void bindUserDegree(InfoItemUserDegreeModel.UserDegreeData degreeData) throws NumberFormatException {

        // 设置参数
        final TextView upText = (TextView) this.findViewById(R.id.textView_tool_up);
        final TextView downText = (TextView) this.findViewById(R.id.textView_tool_down);
        final TextView favText = (TextView) this.findViewById(R.id.textView_tool_fav);
        final TextView commentText = (TextView) this.findViewById(R.id.textView_tool_comment);

        final ImageView upImage = (ImageView) this.findViewById(R.id.imageButton_tool_up);
        final ImageView downImage = (ImageView) this.findViewById(R.id.imageButton_tool_down);
        final ImageView favImage = (ImageView) this.findViewById(R.id.imageButton_tool_fav);

        final LinearLayout upLayout = (LinearLayout) this.findViewById(R.id.layout_tool_up);
        final LinearLayout downLayout = (LinearLayout) this.findViewById(R.id.layout_tool_down);
        final LinearLayout favLayout = (LinearLayout) this.findViewById(R.id.layout_tool_fav);

        if (degreeData != null) {
            final String good = degreeData.getGood();
            final String bad = degreeData.getBad();
            boolean user_good = degreeData.getUser_good();
            boolean user_bad = degreeData.getUser_bad();
            boolean user_fav = degreeData.getUser_fav();

            // Counts arrive as strings; formatCount caps the display, e.g. "12345" shows as 9999+.
            upText.setText("顶" + this.formatCount(Integer.valueOf(good)));
            downText.setText("踩" + this.formatCount(Integer.valueOf(bad)));
            commentText.setText("评" + this.formatCount(Integer.valueOf(degreeData.getComment())));

            // An up-vote already recorded shows the selected icon and gets no listener; otherwise
            // a click registers the vote.
            if (user_good) {
                upImage.setImageResource(R.drawable.tool_up_sel);
            } else {
                upImage.setImageResource(R.drawable.tool_up_nor);
                upLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkLoginAndNetwork()) {
                            // The count is updated before the request is sent: a server count of
                            // "41" displays 42 at once.
                            upImage.setImageResource(R.drawable.tool_up_sel);
                            upText.setText("顶" + (formatCount(Integer.valueOf(good) + 1)));

                            // Both vote buttons are disabled after either vote, so one vote per
                            // item can be sent from this page.
                            upLayout.setClickable(false);
                            downLayout.setClickable(false);

                            // A pending update is cancelled before the new one starts; this
                            // click's action is then posted by the new task.
                            if (degreeUpdateTask != null) {
                                degreeUpdateTask.cancel();
                            }
                            degreeUpdateTask = new DegreeUpdateTask();
                            degreeUpdateTask.execute("good");
                        }
                    }
                });
            }
            // Down-votes mirror up-votes, sending "bad" and showing the bad count plus one.
            if (user_bad) {
                downImage.setImageResource(R.drawable.tool_down_sel);
            } else {
                downImage.setImageResource(R.drawable.tool_down_nor);
                downLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkLoginAndNetwork()) {
                            downImage.setImageResource(R.drawable.tool_down_sel);
                            downText.setText("踩" + formatCount(Integer.valueOf(bad) + 1));

                            upLayout.setClickable(false);
                            downLayout.setClickable(false);

                            if (degreeUpdateTask != null) {
                                degreeUpdateTask.cancel();
                            }
                            degreeUpdateTask = new DegreeUpdateTask();
                            degreeUpdateTask.execute("bad");
                        }
                    }
                });
            }

            // 如果顶或踩过，那么样式应该一样
            if (user_good || user_bad) {
                // Either recorded vote locks both buttons, matching the state after a vote made on
                // this page.
                upLayout.setClickable(false);
                downLayout.setClickable(false);
            }

            // The view's tag holds the current favorite state as a Boolean; each click reads it,
            // flips it and stores it back.
            favLayout.setTag(user_fav);

            if (user_fav) {
                favText.setText("已收藏");
                favImage.setImageResource(R.drawable.tool_fav_sel);
            } else {
                favText.setText("收藏");
                favImage.setImageResource(R.drawable.tool_fav_nor);
            }

            favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoginAndNetwork()) {
                        // Unlike votes, favorites stay clickable: each tap flips the state and
                        // sends "fav" or "defav" accordingly.
                        boolean userFav = !(Boolean) v.getTag();
                        if (userFav) {
                            favText.setText("已收藏");
                            favImage.setImageResource(R.drawable.tool_fav_sel);
                        } else {
                            favText.setText("收藏");
                            favImage.setImageResource(R.drawable.tool_fav_nor);
                        }
                        v.setTag(userFav);

                        if (degreeUpdateTask != null) {
                            degreeUpdateTask.cancel();
                        }
                        degreeUpdateTask = new DegreeUpdateTask();
                        if (userFav) {
                            degreeUpdateTask.execute("fav");
                        } else {
                            degreeUpdateTask.execute("defav");
                        }
                    }
                }
            });

            // is the comment closed? 1 means true
            String closedComment = degreeData.getClose_comment();

            // Comments are enabled once data arrives; only close_comment equal to "1" replaces the
            // open handler with a toast, and a null value leaves comments open.
            toolCommentLayout.setClickable(true);
            if (closedComment != null && closedComment.equals("1")) {
                commentText.setText("评论关闭");
                toolCommentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("该文章的评论已关闭");
                    }
                });
            }
        }
    }

    // 转义为js单引号字符串内容
    private static String escapeJsString(String value) {
        // Makes a value fit inside a single-quoted JS string literal; callers add the quotes. A
        // null value becomes the text null, so the page receives 'null'.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        // Example: it's "ok" becomes it\'s \"ok\"; backslashes are doubled first so the added
        // escapes are not reinterpreted.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // 格式化
    private String formatCount(int count) {
        // Values above 9999 show as "9999+"; 9999 itself shows in full.
        if (count > 9999) {
            return "9999+";
        } else {
            return String.valueOf(count);
        }
    }
    
    // 检查用户登录和网络状态
    private boolean checkLoginAndNetwork() {
        // Not logged in opens LoginActivity, offline shows a toast; either way the caller skips
        // its action. Only a logged-in, online user gets true.
        if (userId == null || token == null) {
            AppUtils.startActivity(InfoDetailActivity.this, LoginActivity.class);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("无网络连接，请检测后重试");
        } else {
            return true;
        }

        return false;
    }
    
    // 切换工具栏显示或隐藏
    private void toggleToolMore() {
        // Flips the share row and keeps the more button icon in step: selected while shown, normal
        // while hidden.
        if (snsToolbar.getVisibility() == View.VISIBLE) {
            snsToolbar.setVisibility(View.GONE);
            moreButton.setImageResource(R.drawable.tool_more_nor);
        } else {
            snsToolbar.setVisibility(View.VISIBLE);
            moreButton.setImageResource(R.drawable.tool_more_sel);
        }
    }

    // 隐藏
    private void hideToolMore() {
        // Unconditional hide, used after every share action and once at startup.
        snsToolbar.setVisibility(View.GONE);
        moreButton.setImageResource(R.drawable.tool_more_nor);
    }
    
    private void shareToChannel(String channel) {
        // Channel and user id are written into the shared extras, so they remain there for later
        // shares from this page.
        intentExtras.putString("SNS_INTENT_CHANNEL", channel);
        intentExtras.putString("SNS_INTENT_USERID", userId);

        String picUrl = intentExtras.getString("SNS_INTENT_PICURL");
        // Only a non-empty picture URL without "http:" is mapped with ImagePathUtil.getLocalPaths;
        // its index 1 becomes SNS_INTENT_PICPATH only if that file exists.
        if (picUrl != null && !picUrl.equals("") && !picUrl.contains("http:")) {
            String[] iconResArr = ImagePathUtil.getLocalPaths(picUrl, 0);
            String picRemotePath = iconResArr[1];

            if (picRemotePath != null && !picRemotePath.equals("")) {
                File file = new File(picRemotePath);
                if (file.exists()) {
                    intentExtras.putString("SNS_INTENT_PICPATH", picRemotePath);
                }
            }
        }

        // SnsShareActivity receives the whole extras bundle, including the title, description,
        // picture and video fields filled earlier.
        AppUtils.startActivity(InfoDetailActivity.this, SnsShareActivity.class, intentExtras);
    }
    
    /**
     * Invoke undocumented WebView methods.
     * <br>
     * These methods can be used to resume any playing content when resuming.
     * For example when displaying a video in an embedded WebView.
     */
    private void invokeWebViewMethod(String name) {
        // Looks up a public no-argument WebView method by name and calls it; a missing method,
        // access error or exception thrown inside the call is logged, not rethrown.
        if (webView == null) {
            return;
        }
        Class<?> webViewClass = WebView.class;
        Method method;
        try {
            method = webViewClass.getMethod(name);
            method.invoke(webView, (Object[]) null);
        } catch (NoSuchMethodException e) {
            Log.i("No such method: " + name, e.toString());
        } catch (IllegalAccessException e) {
            Log.i("Illegal Access: " + name, e.toString());
        } catch (InvocationTargetException e) {
            Log.d("Invocation Target Exception: " + name, e.toString());
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);

        // When the activity is closing, the page is replaced by a blank one so its content stops
        // before the WebView is paused.
        if (this.isFinishing()) {
            webView.loadUrl("about:blank");
        }

        this.invokeWebViewMethod("onPause");
    }
    
    /**
     * 提供给js调用的接口
     */
    public class JavaScriptInterface {
        /**
         * The stored context is not read by the methods below, which use InfoDetailActivity.this.
         */
        private Context context;

        public JavaScriptInterface(Context c) {
            context = c;
        }

        /**
         * Opens ShowImageActivity with the image address under "url".
         */
        @JavascriptInterface
        public void showRawImage(String image) {
            Bundle bundle = new Bundle();
            bundle.putString("url", image);
            AppUtils.startActivity(InfoDetailActivity.this, ShowImageActivity.class, bundle);
        }

        @JavascriptInterface
        public void showTips(String tips) {
            ToastUtil.show(tips);
        }

        /**
         * Not logged in opens LoginActivity. Act "share" opens a plain-text send intent; any other
         * act is sent back to the page's ajaxInterActive with the login values.
         */
        @JavascriptInterface
        public void checkUserStatus(String act, String param) {
            if (userId == null || token == null) {
                AppUtils.startActivity(InfoDetailActivity.this, LoginActivity.class);
            } else {
                if (act.equals("share")) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "选择分享方式");
                    intent.putExtra(Intent.EXTRA_TEXT, "OK");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Bridge methods run off the UI thread, so the loadUrl is posted to the
                    // handler; e.g. act "vote" and param "5" produce
                    // ajaxInterActive('<user>','<token>','vote','5').
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:ajaxInterActive('" + escapeJsString(userId) + "','"
                                    + escapeJsString(token) + "','" + escapeJsString(act) + "','"
                                    + escapeJsString(param) + "')");
                        }
                    });
                    // The log line masks the token with ***.
                    Log.d("test", "javascript:ajaxInterActive('" + userId + "','***','" + act + "','" + param + "')");
                }
            }
        }

        @JavascriptInterface
        public void playVideo(String videoId, String videoUrl, String title) {
            // A null video URL is ignored; otherwise link handling is paused until onResume and
            // the player is started through AppUtils.playVideo.
            if (videoUrl != null) {
                playingVideo = true;
                AppUtils.playVideo(InfoDetailActivity.this, videoUrl, videoId, title, true);
                MobclickAgent.onEvent(InfoDetailActivity.this, "playVideo", itemId);
            }
        }

        @JavascriptInterface
        public void offlineVideo(String videoId, String videoUrl, String title, String desc, String picUrl) {

            // Checks run in order: external storage mounted, then login, then non-null id and URL;
            // only when all pass does the download start.
            if (!AppUtils.isSdCardMounted()) {
                ToastUtil.show("未找到SD卡，无法离线");
            } else if (userId == null || token == null) { // check login first
                AppUtils.startActivity(InfoDetailActivity.this, LoginActivity.class);
            } else if (videoId != null && videoUrl != null) {
                DownloadManager downloadManager = new DownloadManager();

                // The download model uses the page's video id as item id and an empty published
                // value.
                GameVideoModel.GameVideoMasterModel vo = new GameVideoModel.GameVideoMasterModel();
                vo.setItem_id(videoId);
                vo.setTitle(title);
                vo.setDesc(desc);
                vo.setPublished("");
                vo.setVideo_url(videoUrl);
                vo.setPic_url(picUrl);

                downloadManager.startDownload(InfoDetailActivity.this, vo, null, true, false, new DownloadManager.DownloadCallback() {

                    @Override
                    public void onResult(boolean result) {
                        // The callback's thread is not fixed here, so a successful start posts
                        // showOfflineDialog to the UI thread; a false result shows nothing.
                        if (result) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showOfflineDialog();
                                }
                            });
                        }
                    }
                });

                MobclickAgent.onEvent(InfoDetailActivity.this, "offlineVideo", itemId);
            }
        }

        @JavascriptInterface
        public void openReference(String refItemId) {
            // 跳转到相关咨询
            if (refItemId != null) {
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_INFODETAIL_ITEMID", refItemId);
                AppUtils.startActivity(InfoDetailActivity.this, InfoDetailActivity.class, bundle);
            }
        }

    }
    
    class PageWebViewClient extends WebViewClient {

        // 设置错误页
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error replaces the page with the bundled error.html asset.
            view.stopLoading();
            view.clearView();
            view.loadUrl("file:///android_asset/error.html");
        }

        // 链接在新页面中打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView never navigates on its own: tel: links and links
            // clicked while a video is playing are dropped, and every other link opens in
            // WebPlayActivity.
            if (!url.contains("tel:") && !playingVideo) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "详情");
                AppUtils.startActivity(InfoDetailActivity.this, WebPlayActivity.class, bundle);
            } // Incase of Phone No.

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading overlay, marks the page's download button if a download task for
            // this item already exists, then fetches hot comments when online.
            loadingLayout.setVisibility(View.GONE);

            bannerLoading.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);

            if (itemId != null) {
                DownloadManager downloadManager = new DownloadManager();
                if (downloadManager.findDownloadTask(itemId) != null) {
                    webView.loadUrl("javascript:changeDownload()");
                }
            }

            // 获取热评
            if (ApiClient.isNetworkAvailable()) {
                new HotCommentTask().execute();
            }

            // Network images were blocked in onCreate so the text could render first; they load
            // once the page has finished.
            webView.getSettings().setBlockNetworkImage(false);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page load, including reloads and the error page, shows the full-screen loading
            // overlay until onPageFinished.
            bannerLoading.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Every resource URL the page requests is printed to standard output.
            System.out.println("webview: " + url);
            super.onLoadResource(view, url);
        }
    }
    
    private class DetailTask extends BaseAsyncTask<Void, Void, Void> {
        private InfoDetailModel detailData;

        DetailTask() {
            // Runs with priority 0 through BaseAsyncTask; it fetches the item detail in the
            // background.
            super.setPriority(0);
        }

        @Override
        protected Void doInBackground(Void... items) {
            detailData = ApiClient.getItemDetail(itemId);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Share fields are copied only when a title came back; the page loads either way, so a
            // failed fetch still shows the page but leaves sharing unsupported.
            if (detailData != null && detailData.getData() != null && detailData.getData().getTitle() != null) {
                // 先记下来
                intentExtras.putString("SNS_INTENT_TITLE", detailData.getData().getTitle());
                intentExtras.putString("SNS_INTENT_DESC", detailData.getData().getDesc());
                intentExtras.putString("SNS_INTENT_PICURL", detailData.getData().getPic_url());
                intentExtras.putString("SNS_INTENT_VIDEOURL", detailData.getData().getVideo_url());
            }

            webView.loadUrl(pageUrl);
        }
    }
    
    private class DegreeUpdateTask extends BaseAsyncTask<String, Void, Void> {
        /**
         * Action sent to the server and applied to the cache: "good", "bad", "fav" or "defav".
         */
        private String degreeAction = "";

        public DegreeUpdateTask() {
            this.setPriority(0);
        }

        @Override
        protected Void doInBackground(String... par) {
            if (par != null && par[0] != null) {
                degreeAction = par[0];

                // 提交请求
                ApiClient.postDegree(userId, token, itemId, degreeAction);

                try {
                    // 更新缓存
                    String path = FileCacheManager.getFormatName(ApiClient.getDegreeCacheUrl(itemId, userId));
                    File file = new File(FileCacheManager.CACHE_DIR + path);
                    if (file != null && file.exists() && file.isFile() && file.canWrite()) {
                        String json = FileCacheManager.getFileContent(file.getAbsolutePath());
                        InfoItemUserDegreeModel degreeData = JSON.parseObject(json, InfoItemUserDegreeModel.class);
                        if (degreeData != null && degreeData.getData() != null) {
                            InfoItemUserDegreeModel.UserDegreeData data = degreeData.getData();
                            // "good" marks the user's vote and raises the count, e.g. "41" becomes
                            // "42"; "bad" does the same for the bad count, while fav and defav
                            // only set the flag.
                            if (degreeAction.equals("good")) {
                                data.setUser_good(true);
                                data.setGood((Integer.parseInt(data.getGood()) + 1) + "");
                            } else if (degreeAction.equals("bad")) {
                                data.setUser_bad(true);
                                data.setBad((Integer.parseInt(data.getBad()) + 1) + "");
                            } else if (degreeAction.equals("fav")) {
                                data.setUser_fav(true);
                            } else if (degreeAction.equals("defav")) {
                                data.setUser_fav(false);
                            }
                            FileCacheManager.setFileContent(JSON.toJSONString(degreeData), file.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    // Parse or file errors only skip the cache update; the server request above
                    // has already been made.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // After each update the favorites list is fetched again so the local favorites table
            // matches the server.
            new FavoriteListTask().execute();
        }
    }
    
    
    private class FavoriteListTask extends BaseAsyncTask<Void, Void, Void> {
        private MyFavItemModel favData;
        private InfoDatabaseHelper adapter;
        private ArrayList<Map<String, Object>> list;

        @Override
        protected void onPreExecute() {
            // 先判断网络可用
            if (!ApiClient.isNetworkAvailable()) {
                // Offline, the task cancels itself and neither the list nor the database helper is
                // created.
                this.cancel();
            } else {
                list = new ArrayList<Map<String, Object>>();
                adapter = new InfoDatabaseHelper(InfoDetailActivity.this);
                adapter.open();
            }
        }

        @Override
        protected Void doInBackground(Void... data) {
            // Favorites are fetched only with a non-empty user id and token.
            if (userId != null && token != null && !userId.equals("") && !token.equals("")) {
                favData = ApiClient.fetchFavs(userId, token);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (userId != null && token != null && !userId.equals("") && !token.equals("")) {
                // 缓存数据库
                if (favData != null && favData.getData() != null && favData.getData().size() > 0) {
                    ArrayList<MyFavItemModel.MyFavItemMasterModel> itemList = favData.getData();

                    for (int i = 0; i < itemList.size(); ++i) {
                        MyFavItemModel.MyFavItemMasterModel vo = itemList.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("ID", vo.getItem_id()); // id
                        if (vo.getTitle() != null) {
                            map.put("TITLE", vo.getTitle()); // title
                        } else {
                            map.put("TITLE", "暂无标题"); // title
                        }

                        if (vo.getDesc() != null) {
                            map.put("DESC", vo.getDesc()); // desc
                        } else {
                            map.put("DESC", "");
                        }
                        if (vo.getCreated() != null) {
                            map.put("PUBLISHED", vo.getCreated()); // published
                        } else {
                            map.put("PUBLISHED", "");
                        }
                        if (vo.getPic_url() != null) {
                            map.put("PICURL", vo.getPic_url()); // pic url
                        } else {
                            map.put("PICURL", "");
                        }

                        if (vo.getVideo_url() != null) {
                            map.put("VIDEOURL", vo.getVideo_url()); // video url
                        } else {
                            map.put("VIDEOURL", "");
                        }

                        list.add(map);
                    }

                    // 缓存数据
                    adapter.saveFavs(list, userId);
                } else if (favData != null && favData.getData() != null && favData.getData().size() == 0) {
                }

                // Closes the database opened in onPreExecute.
                if (adapter != null) {
                    adapter.close();
                }
            }
        }
    }
    
    /**
     * 获取热评
     */
    private class HotCommentTask extends BaseAsyncTask<Void, Void, Void> {
        private DataModel hotData;

        @Override
        protected Void doInBackground(Void... data) {
            // In no-picture mode hot comments are not fetched, leaving hotData null so nothing is
            // sent to the page.
            if (!GameApplication.mainProcess) {
                hotData = ApiClient.getHotComment(itemId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (hotData != null) {
                // Non-empty data is converted with String.valueOf and escaped before being passed
                // to the page's setHotComment.
                if (hotData.getData() != null && !hotData.getData().equals("")) {
                    // 设置热评
                    webView.loadUrl("javascript:setHotComment('" + escapeJsString(String.valueOf(hotData.getData())) + "')");
                }
            }
        }
    }
    
    private class DegreeLoadTask extends BaseAsyncTask<Void, Void, Void> {
        private InfoItemUserDegreeModel degreeData;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... par) {
            // userId may be null here, in which case the degree data is requested without a
            // logged-in user.
            degreeData = ApiClient.getDegree(itemId, userId);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // Errors while binding, such as non-numeric counts, are printed and leave the toolbar
            // unbound.
            if (degreeData != null) {
                try {
                    bindUserDegree(degreeData.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
