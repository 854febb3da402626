/*
 * Shows one user's bound game role and lets the owner edit or share it. onCreate reads the target
 * user from the intent extras, shows a spinner and loads two icon templates; every onResume then
 * requests the bind record, and showBindInfo fills the header, up to three text rows and two icon
 * grids from the first record returned. initView hides every section first, and each one is shown
 * only when its field has text. Grid cells are built by matching comma-separated names against the
 * template items. On the user's own record the edit button opens PersonalInfoActivity, and the
 * share button offers a screenshot of the content layout to the share platforms.
 */
package com.evvenix.game.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.corelib.ui.BaseShareActivity;
import com.evvenix.game.R;
import com.evvenix.game.dao.GameBindDao;
import com.evvenix.game.model.GameBindInfoModel;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.game.widget.FlowLayout;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.templet.data.GameBindDataHelper;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.net.NetworkUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的dnf
 */

public class GameBindResultActivity extends BaseShareActivity implements View.OnClickListener {

    private LayoutInflater mInflater;
    private RelativeLayout dnf_bind_info_header_layout;
    private TextView everyday_task_title; //日常任务
    private TextView other_roles_title;
    private TextView other_info_title; //其他信息
    private LinearLayout info_layout_one;
    private LinearLayout info_layout_two;
    private LinearLayout info_layout_three;
    private FlowLayout mEverydayTaskLayout; //日常任务图片列表
    private FlowLayout mOtherRolesLayout;

    private RoundedImageView gamebind_icon;
    private TextView gamebind_nickname;
    private TextView gamebind_level;
    private TextView gamebind_serverarea;
    private TextView gamebind_career;
    private TextView gamebind_duellevel;

    private TextView mBack;
    private TextView mTitle;
    private TextView mEdit;
    private TextView mShare;
    private ShareHelper mShareHelper;
    private LinearLayout mContentLayout;
    private TextView bindf3;
    private TextView bindf6;
    private TextView bindf2;
    private LoadingProgressUtil mLoadingProgress;

    /**
     * Name-to-icon template for the other-roles grid; showGridImage draws nothing for a grid whose
     * template is null.
     */
    private GridTempletBean mOtherRoleData;
    private GridTempletBean mEveryTastData;
    /**
     * Empty means the signed-in user's own record. The value is sent unchanged as the request's
     * otherUid parameter, and initView compares it with the current user id.
     */
    private String otherUid = "";
    /**
     * Used only in the title, and only when another user's record is shown.
     */
    private String otherUserName = "我";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_bind_result);
        hiddenAcitonBar();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            otherUid = bundle.getString("otherUid", "");
            otherUserName = bundle.getString("otherUserName", "我");
        }
        // The spinner is shown once here and hidden by the first success or error callback of a
        // fetch.
        mLoadingProgress = new LoadingProgressUtil(this);
        mLoadingProgress.show();
        // Both templates are loaded before initView and before the first onResume fetch, so they
        // are already set when the first response is drawn.
        mEveryTastData = (GridTempletBean) GameBindDataHelper.getEveryTastData(this);
        mOtherRoleData = (GridTempletBean) GameBindDataHelper.getOtherRolesData(this, "game_userinfo_bind_career");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume so edits made in PersonalInfoActivity show on return. The
        // spinner is shown only once, in onCreate.
        fetchGameBindInfo(false);
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);
        mBack = (TextView) findViewById(R.id.banner_back);
        mTitle = (TextView) findViewById(R.id.banner_title);
        mEdit = (TextView) findViewById(R.id.banner_edit);
        findViewById(R.id.right_arrow).setVisibility(View.GONE);
        mShare = (TextView) findViewById(R.id.share_btn);
        dnf_bind_info_header_layout = (RelativeLayout) findViewById(R.id.dnf_bind_info_header_layout);

        everyday_task_title = (TextView) findViewById(R.id.everyday_task_title);
        other_roles_title = (TextView) findViewById(R.id.other_roles_title);
        other_info_title = (TextView) findViewById(R.id.other_info_title);
        info_layout_one = (LinearLayout) findViewById(R.id.info_layout_one);
        info_layout_two = (LinearLayout) findViewById(R.id.info_layout_two);
        info_layout_three = (LinearLayout) findViewById(R.id.info_layout_three);
        mEverydayTaskLayout = (FlowLayout) findViewById(R.id.everyday_task_layout);
        mOtherRolesLayout = (FlowLayout) findViewById(R.id.other_roles_layout);

        gamebind_icon = (RoundedImageView) findViewById(R.id.gamebind_icon);
        gamebind_nickname = (TextView) findViewById(R.id.gamebind_nickname);
        gamebind_level = (TextView) findViewById(R.id.gamebind_level);
        gamebind_serverarea = (TextView) findViewById(R.id.gamebind_serverarea);
        gamebind_career = (TextView) findViewById(R.id.gamebind_career);
        gamebind_duellevel = (TextView) findViewById(R.id.gamebind_duellevel);

        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        bindf3 = (TextView) findViewById(R.id.bindf3);
        bindf6 = (TextView) findViewById(R.id.bindf6);
        bindf2 = (TextView) findViewById(R.id.bindf2);
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mShare.setOnClickListener(this);

        // Every optional section starts hidden, so nothing empty is visible before the first
        // response arrives.
        everyday_task_title.setVisibility(View.GONE);
        other_roles_title.setVisibility(View.GONE);
        other_info_title.setVisibility(View.GONE);
        mEverydayTaskLayout.setVisibility(View.GONE);
        mOtherRolesLayout.setVisibility(View.GONE);
        info_layout_one.setVisibility(View.GONE);
        info_layout_two.setVisibility(View.GONE);
        info_layout_three.setVisibility(View.GONE);
        // The record is treated as the user's own when no uid was passed or when it equals the
        // signed-in user's id; otherwise the edit and share buttons are removed.
        if (TextUtils.isEmpty(otherUid)
                || otherUid.equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
            mTitle.setText("我的DNF");

        } else {
            mEdit.setVisibility(View.GONE);
            mShare.setVisibility(View.GONE);
            mTitle.setText(otherUserName + "的DNF");
        }
        ThemeNight();
    }

    /**
     * Only night mode changes the header background; in day mode the layout's own background
     * stays.
     */
    private void ThemeNight() {
        if (ThemeUtil.isNight()) {
            dnf_bind_info_header_layout.setBackgroundResource(R.drawable.dnf_bind_info_bg_night);
        }
    }

    /**
     * Builds a new DAO and listener on each call and requests the record for otherUid with request
     * tag 100; isRefresh is passed through to the DAO unchanged.
     */
    private void fetchGameBindInfo(boolean isRefresh) {
        GameBindDao mGameBindDao = new GameBindDao();
        mGameBindDao.setListener(new IRequestStatusListener() {
            @Override
            public void onSuccess(int tag, BaseBean baseBean) {
                // Assumes the DAO always delivers a GameBindInfoModel for this request.
                GameBindInfoModel gameBindInfoModel = (GameBindInfoModel) baseBean;
                showBindInfo(gameBindInfoModel.getData());
                if (mLoadingProgress != null && mLoadingProgress.isShow()) {
                    mLoadingProgress.hide();
                }
            }

            @Override
            public void onError(VolleyError error, int tag) {
                // On failure only the spinner is hidden, so whatever an earlier fetch drew stays
                // on screen.
                if (mLoadingProgress != null && mLoadingProgress.isShow()) {
                    mLoadingProgress.hide();
                }
            }

            @Override
            public void onStart(int tag) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("params[otherUid]", otherUid);
        mGameBindDao.getGameBindData(map, "GameBindResultActivity", 100, isRefresh);
    }

    private void showBindInfo(ArrayList<GameBindInfoModel.BindInfo> dataList) {
        // With a null or empty list the views keep their current state, whether that is hidden or
        // the previous fetch's content.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // Only the first record is shown; any further records are ignored.
        GameBindInfoModel.BindInfo bindInfo = dataList.get(0);
        if (bindInfo != null) {
            showBindHeaderInfo(bindInfo);
            // The shared "other info" title appears when at least one of these three fields has
            // text. Each row, and the title, is hidden again when a later fetch returns it empty.
            other_info_title.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bindInfo.getBindf3())) {
                other_info_title.setVisibility(View.VISIBLE);
                info_layout_one.setVisibility(View.VISIBLE);
                bindf3.setText(bindInfo.getBindf3());
            } else {
                info_layout_one.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bindInfo.getBindf6())) {
                other_info_title.setVisibility(View.VISIBLE);
                info_layout_two.setVisibility(View.VISIBLE);
                bindf6.setText(bindInfo.getBindf6());
            } else {
                info_layout_two.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bindInfo.getBindf2())) {
                other_info_title.setVisibility(View.VISIBLE);
                info_layout_three.setVisibility(View.VISIBLE);
                bindf2.setText(bindInfo.getBindf2());
            } else {
                info_layout_three.setVisibility(View.GONE);
            }

            // Like the blocks above, the two grids are hidden again when a later fetch returns
            // their field empty.
            if (!TextUtils.isEmpty(bindInfo.getBindf4())) {
                everyday_task_title.setVisibility(View.VISIBLE);
                mEverydayTaskLayout.setVisibility(View.VISIBLE);
                showGridImage(mEverydayTaskLayout, bindInfo.getBindf4(), mEveryTastData);
            } else {
                everyday_task_title.setVisibility(View.GONE);
                mEverydayTaskLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bindInfo.getBindf5())) {
                mOtherRolesLayout.setVisibility(View.VISIBLE);
                other_roles_title.setVisibility(View.VISIBLE);
                showGridImage(mOtherRolesLayout, bindInfo.getBindf5(), mOtherRoleData);
            } else {
                other_roles_title.setVisibility(View.GONE);
                mOtherRolesLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fills the name, level and server-area texts unconditionally and picks the header icon by
     * career name.
     */
    private void showBindHeaderInfo(GameBindInfoModel.BindInfo bindInfo) {
        gamebind_nickname.setText(bindInfo.getRolename());
        gamebind_level.setText(bindInfo.getRolelevel());
        gamebind_serverarea.setText(bindInfo.getService_allname());
        // Here the career and duel-level views are only ever made visible, never hidden, so an
        // empty value leaves them in their current state.
        if (!TextUtils.isEmpty(bindInfo.getCareer())) {
            gamebind_career.setVisibility(View.VISIBLE);
            gamebind_career.setText(bindInfo.getCareer());
        }

        if (!TextUtils.isEmpty(bindInfo.getBindf1())) {
            gamebind_duellevel.setVisibility(View.VISIBLE);
            gamebind_duellevel.setText(bindInfo.getBindf1());
        }
        // Reloads the career template into a local variable that shadows the field of the same
        // name.
        GridTempletBean mOtherRoleData = (GridTempletBean) GameBindDataHelper.getOtherRolesData(this, "game_userinfo_bind_career");
        // The first template item whose name equals the career supplies the icon. For example,
        // career "X" with items "Y" and "X" loads X's icon; if nothing matches, the icon view is
        // left unchanged.
        for (GridTempletBean.GridItemBean item : mOtherRoleData.getData()) {
            if (item.getName().equals(bindInfo.getCareer())) {
                ImageLoader.getInstance().displayImage(item.getIcon_ossdata(), gamebind_icon, GlobalDefine.emptyOption);
                break;
            }
        }
    }

    /**
     * Fills gridView with one cell for each selected name that has a matching template item, in
     * the order of the selection string. For example, "A,B,C" with a template holding only A and C
     * gives two cells, A then C; a name listed twice gives two cells.
     */
    private void showGridImage(FlowLayout gridView, String selectGridData, GridTempletBean mTempletData) {
        if (gridView == null || TextUtils.isEmpty(selectGridData) || mTempletData == null) {
            return;
        }
        // Cleared first because every onResume fetch rebuilds the grid, and cells would otherwise
        // pile up.
        gridView.removeAllViews();
        // String.split drops trailing empty strings, so "A,B," yields only A and B.
        String[] data = selectGridData.split(",");
        for (int j = 0; j < data.length; j++) {
            for (GridTempletBean.GridItemBean item : mTempletData.getData()) {
                if (item.getName().equals(data[j])) {
                    // The parent is used only to create layout params because attachToRoot is
                    // false; the cell is then added to gridView, not to mOtherRolesLayout.
                    View v = mInflater.inflate(R.layout.item_game_task, mOtherRolesLayout, false);
                    ImageView image = (ImageView) v.findViewById(R.id.image);
                    TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
                    ImageLoader.getInstance().displayImage(item.getIcon_ossdata(), image, GlobalDefine.emptyOption);
                    tv_desc.setText(item.getName());
                    gridView.addView(v);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, edit opens PersonalInfoActivity, and share opens the share
        // panel; edit and share are hidden when another user's record is shown.
        switch (v.getId()) {
            case R.id.banner_back:
                finish();
                break;
            case R.id.banner_edit:
                ActivityUtils.next(GameBindResultActivity.this, PersonalInfoActivity.class);
                break;
            case R.id.share_btn:
                // The panel opens only when the network is available and the inherited
                // shareManager exists; otherwise the tap does nothing.
                if (NetworkUtils.isNetworkAvailable() && shareManager != null) {
                    shareManager.show();
                }
                break;
        }
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // The helper is created lazily on the first platform action and reused afterwards.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper();
        }
        mShareHelper.onPlatformAction(this, actionType, platformType);
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel shareContentModel = new ShareContentModel();
        try {
            Bitmap picBitmap = AndroidApiUtils.getBitmapByView(mContentLayout, false);
            if ("Q_ZONE".equals(platformType.name())
                    || "WX_MOMENTS".equals(platformType.name())
                    || "MORE".equals(platformType.name())
                    || "SINA_WEIBO".equals(platformType.name())) {
                shareContentModel.setTitle(getResources().getString(R.string.app_name));//标题
                shareContentModel.setTitleUrl(getResources().getString(R.string.about_share_url));//网址
                shareContentModel.setText("我的DNF");//分享内容
            }

            // The QQ platform gets a title, URL and text only when the QQ client is not valid.
            if (!new QQ(this).isClientValid() && "QQ".equals(platformType.name())) {
                shareContentModel.setTitle(getResources().getString(R.string.app_name));//标题
                shareContentModel.setTitleUrl(getResources().getString(R.string.about_share_url));//网址
                shareContentModel.setText("我的DNF");//分享内容
            }

            if ("COPY_LINK".equals(platformType.name())) {
                shareContentModel.setUrl(getResources().getString(R.string.about_share_url));
            }
            shareContentModel.setSite(getResources().getString(R.string.about_share_site));
            shareContentModel.setSiteUrl(getResources().getString(R.string.about_share_siteurl));
            // WX_FRIEND receives the scaled bitmap itself; every other platform receives the path
            // of a saved image file.
            if ("WX_FRIEND".equals(platformType.name())) {
                shareContentModel.setShareBitmap(AndroidApiUtils.scaleBimap(picBitmap));
            } else {
                String path = AndroidApiUtils.saveBitmapFile(picBitmap);
                shareContentModel.setImagePath(path);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return shareContentModel;
    }
}
