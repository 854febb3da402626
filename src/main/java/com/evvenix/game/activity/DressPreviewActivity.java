/*
 * Shows one saved outfit: a title with an icon, a preview picture scaled to the screen width, and
 * one row per worn piece. Intent extras fill the fields in initIntent, which onCreate and
 * onNewIntent both call, and initViews then builds the piece rows from plan. getShareUrl asks the
 * server for a share link for scheme_id and stores it in share_url. The share button,
 * getShareContent and the edit button all read that shared state, so the link must arrive before
 * sharing can go ahead.
 */
package com.evvenix.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;
import com.evvenix.corelib.ui.BaseShareActivity;
import com.evvenix.game.R;
import com.evvenix.game.model.DressPlanInfo;
import com.evvenix.game.model.DressRoleItemBase;
import com.evvenix.game.model.ShareModle;
import com.evvenix.game.net.DressHttpUtil;
import com.evvenix.game.net.NetWork;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.net.NetworkUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 时装预览图
 */
public class DressPreviewActivity extends BaseShareActivity implements
                View.OnClickListener {

    /**
     * Extra keys used three ways: by toDressPreviewActivity, by initIntent when reading, and by
     * the edit button when passing the plan on to DressNewActivity.
     */
    public static final String TITLE     = "title";

    public static final String ROLE_ID   = "role_id";

    public static final String ROLE_NAME = "ROLE_NAME";

    public static final String PLAN      = "plan";

    public static final String PIC_ID    = "pic";

    public static final String PLAN_ID   = "scheme_id";

    public static final String FROM      = "from";

    public static final String FROM_PLAN = "from_plan";

    /**
     * Request tag passed to GameApiClient.postReqWithUrl for the share-link call.
     */
    private static final String HTTP_DRESS_SHARE = "share";

    TextView                  mName;

    ImageView                 iv;

    /**
     * Uniform scale for the preview image, set in initIntent from the screen width.
     */
    private Matrix            matrix     = new Matrix();

    private LinearLayout      mDressInfo;

    int                       role_id;

    DressPlanInfo             plan;

    String                    pic_url;

    String                    title;

    int                       scheme_id;

    String                    role_name;

    String                    from;

    /**
     * Created in the request's onStart and hidden by both the success and error callbacks, so each
     * request's callbacks share one spinner.
     */
    private LoadingProgressUtil lp;

    /**
     * Stays null until a scheme.shareurl reply comes back with code 200; onNewIntent clears it,
     * and the share button refuses to open the share sheet while it is empty.
     */
    String                    share_url;

    /**
     * Packs every argument under the matching extra key except the picture, which is stored under
     * PIC_ID. If the activity already exists, the new extras are delivered through onNewIntent.
     */
    public static void toDressPreviewActivity(Activity context, int role_id, DressPlanInfo plan,
                    String title, int scheme_id, String pic, String role_name, String from) {
        Intent it = new Intent(context, DressPreviewActivity.class);
        it.putExtra(ROLE_ID, role_id);
        it.putExtra(PLAN, plan);
        it.putExtra(FROM, from);
        it.putExtra(TITLE, title);
        it.putExtra(PLAN_ID, scheme_id);
        it.putExtra(PIC_ID, pic);
        it.putExtra(ROLE_NAME, role_name);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dress_preview);
        hiddenAcitonBar();
        findViewById(R.id.banner_back).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.dress_share).setOnClickListener(this);
        mDressInfo = (LinearLayout) findViewById(R.id.dress_items);
        iv = (ImageView) findViewById(R.id.dress_preview);
        mName = (TextView) findViewById(R.id.dress_name);

        Intent it = getIntent();
        initIntent(it);
        getShareUrl();

    }

    // 每次进来都会调用，根据不同的UI传递不同的title等内容
    private void initIntent(Intent it) {
        // Absent ids fall back to -1, and getShareUrl sends that value as-is.
        role_id = it.getIntExtra(ROLE_ID, -1);
        plan = (DressPlanInfo) it.getSerializableExtra(PLAN);
        title = it.getStringExtra(TITLE);
        scheme_id = it.getIntExtra(PLAN_ID, -1);
        pic_url = it.getStringExtra(PIC_ID);
        role_name = it.getStringExtra(ROLE_NAME);
        from = it.getStringExtra(FROM);

        // The leading space keeps the icon apart from the title; with a null or empty title only
        // the icon is shown.
        String name = " " + (TextUtils.isEmpty(title) ? "" : title);

        Drawable drawable = getResources().getDrawable(R.drawable.dress_preview_ico);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The bracketed placeholder is fully covered by the ImageSpan set below, so only the
        // drawable shows in its place.
        SpannableString spannable = new SpannableString("[left_dress_preview_ico]" + name);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(span, 0, "[left_dress_preview_ico]".length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mName.setText(spannable);

        /**
         * 背景和图片按比例缩放
         */

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 700x450 is the design aspect ratio, and 200 is the image width the matrix scales from.
        int width_default = 700;
        int height_default = 450;
        int width_pic = 200;

        // Height for the current screen width at 450/700. Example: 1080 px wide gives
        // 1080*450/700.0 = 694.28, truncated to 694.
        int width = (int) (dm.widthPixels * height_default / (double) width_default);

        View rl = findViewById(R.id.dress_preview_rl);
        android.view.ViewGroup.LayoutParams lp = rl.getLayoutParams();
        lp.height = width;
        lp = iv.getLayoutParams();
        lp.width = width;

        // Scales the 200-px base image to the computed size, for example 694/200.0 = 3.47.
        float scale = (float) (width / (double) width_pic);
        matrix.setScale(scale, scale);

        iv.setImageMatrix(matrix);
        // Clears the old bitmap so a plan delivered through onNewIntent does not show the previous
        // picture while the new one loads.
        iv.setImageDrawable(null);
        ImageLoader.getInstance().displayImage(pic_url, iv, GlobalDefine.gloablImageWhiteOption);

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reads all extras and rebuilds the title, picture and item list. share_url is
        // requested again for the new plan.
        initIntent(intent);
        share_url = null;
        getShareUrl();
        super.onNewIntent(intent);
    }

    private ShareHelper mShareHelper;

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // Created on first use and reused for later share actions.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper();
        }
        mShareHelper.onPlatformAction(this, actionType, platformType);
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType type) {
        ShareContentModel model = new ShareContentModel();
        // share_url is appended to the text and also used as the title link and the page link, and
        // pic_url supplies the image.
        model.setTitle("这是我的DNF时装秀，邀你一起，用手机就可以搭配爆款时装");
        model.setText("下载DNF掌游宝，体验用手机就可以玩儿的DNF时装模拟器，随时搭配自己的时装。"
                        + share_url);
        model.setTitleUrl(share_url);
        model.setImageUrl(pic_url);
        model.setUrl(share_url);
        model.setSite(getResources().getString(R.string.about_share_site));
        model.setSiteUrl(getResources().getString(R.string.about_share_siteurl));
        return model;
    }

    private void initViews() {
        // Clearing first lets this run again from onNewIntent without duplicating rows; a missing
        // plan or dress leaves the list empty.
        mDressInfo.removeAllViews();
        if (plan == null || plan.dress == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // There are ten fixed slots. Index i selects both the dress field and the label
        // DressNewActivity.dressListTip[i], so the case order must match that array.
        for (int i = 0; i < 10; i++) {
            View v = inflater.inflate(R.layout.item_dress_preview, mDressInfo, false);
            ImageView iv = (ImageView) v.findViewById(R.id.item_pic);
            TextView tv = (TextView) v.findViewById(R.id.item_tv);
            TextView name_tv = (TextView) v.findViewById(R.id.item_name_tv);
            DressRoleItemBase item = null;
            switch (i) {
                case 0:
                    item = plan.dress.hair;
                    break;
                case 1:
                    item = plan.dress.cap;
                    break;
                case 2:
                    item = plan.dress.face;
                    break;
                case 3:
                    item = plan.dress.neck;
                    break;
                case 4:
                    item = plan.dress.coat;
                    break;
                case 5:
                    item = plan.dress.skin;
                    break;
                case 6:
                    item = plan.dress.belt;
                    break;
                case 7:
                    item = plan.dress.pants;
                    break;
                case 8:
                    item = plan.dress.shoes;
                    break;
                case 9:
                    item = plan.dress.weapon;
                    break;
                default:
                    break;
            }
            // Empty slots are skipped, so only worn pieces get a row.
            if (item != null) {
                // icon_url is appended to a fixed icon folder on the image host.
                ImageLoader.getInstance().displayImage(
                                "http://avatar.dress-cdn.example/dnf/icon_201512/" + item.icon_url,
                                iv, GlobalDefine.gloablImageWhiteOption);
                tv.setText(item.name);
                name_tv.setText(DressNewActivity.dressListTip[i]);
                mDressInfo.addView(v);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dress_share:
                // With no link yet, a tap only starts the request and returns, so the user has to
                // tap again once it arrives.
                if (TextUtils.isEmpty(share_url)) {
                    getShareUrl();
                    return;
                }
                // The share sheet opens only when there is a network connection and shareManager
                // is set; otherwise the tap does nothing.
                if (NetworkUtils.isConnect(this)) {
                    if (shareManager != null) {
                        shareManager.show();
                    }
                }
                break;
            case R.id.banner_back:
                finish();
                break;
            case R.id.edit:
                // Hands the current plan to the editor with the same extra keys, leaving the
                // picture out.
                Intent it = new Intent(this, DressNewActivity.class);
                it.putExtra(ROLE_NAME, role_name);
                it.putExtra(ROLE_ID, role_id);
                it.putExtra(PLAN, plan);
                it.putExtra(TITLE, title);
                it.putExtra(PLAN_ID, scheme_id);
                it.putExtra(FROM, from);
                DressPreviewActivity.this.startActivity(it);
                break;
        }
    }

    /*
     * 获取分享url
     */
    private void getShareUrl() {
        // Common dress parameters, plus the scheme id, the API name and the logged-in user's id
        // and token.
        HashMap<String, String> str = DressHttpUtil.getCommonParam();
        str.put("params[scheme_id]", String.valueOf(scheme_id));
        str.put("api", "scheme.shareurl");
        UserBean.UserMasterBean bean = AppEngine.getInstance().getUserInfoHelper().getUser();
        str.put("userId", bean.getUser_id());
        str.put("userToken", bean.getToken());

        // The reply comes back through the listener below; NetWork.DRESS_URL is the endpoint.
        GameApiClient.postReqWithUrl(str, HTTP_DRESS_SHARE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hides the spinner before parsing, so a parse failure does not leave it showing.
                lp.hide();
                try {
                    ShareModle model = JSON.parseObject(response, ShareModle.class);
                    // Only a 200 code with a data block updates share_url; anything else keeps the
                    // previous value.
                    if (200 == model.code && model.data != null) {
                        share_url = model.data.share_url;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // The spinner is built lazily on the first request and reused after that.
                if (lp == null) {
                    lp = new LoadingProgressUtil(DressPreviewActivity.this);
                }
                lp.show();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error share_url is left as it was, so the next share tap requests
                // it again.
                lp.hide();
            }
        }, false, NetWork.DRESS_URL);

    }
}
