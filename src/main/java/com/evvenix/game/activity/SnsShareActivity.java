/*
 * Lets the user share a game article, video or profile to QQ, QQ Zone, Tencent Weibo, Sina Weibo
 * or WeChat through ShareSDK. onCreate reads the share data from intent extras, then initViews
 * builds the screen and the editable share text. The "qzone" and "qq" channels share at once and
 * close the screen; the Weibo channels wait for the send button. Each shareTo method builds that
 * platform's ShareParams, attaches a listener that shows toasts and closes the activity on
 * success, and most of them report the share to the server on TaskExecutor. The progress dialog
 * and the content box are shared state between the share methods and the listener.
 */
package com.evvenix.game.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.task.TaskExecutor;
import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.net.ApiClient;
import com.evvenix.share.ShareActivity;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

public class SnsShareActivity extends ShareActivity {

    public static final String HASH_TAG = "#DNF#";
    public static final String APP_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.evvenix.game";
    public static final String PLAY_SHARE_URL = ApiClient.BASE_URL + "/mobiles/play_shareout/";
    public static final String USER_PLAY_SHARE_URL = ApiClient.BASE_URL + "/mobiles/userplay_shareout/";
    public static final String COMPANION_SHARE_URL = ApiClient.BASE_URL + "/mobiles/companion_shareout/";
    public static final String USER_SHOW_SHARE_URL = ApiClient.BASE_URL + "/mobiles/show_shareout/";
    public static final String LIVE_SHARE_URL = ApiClient.BASE_URL + "/mobiles/live_shareout/";
    /**
     * Budget shown by the remaining-count label; it is not enforced, so text over the limit gives
     * a negative count.
     */
    private static final int MAX_CONTENT_LENGTH = 140;

    /**
     * Shows MAX_CONTENT_LENGTH minus the weighted length of the content box; updated by
     * updateCountLabel.
     */
    private TextView leftCountView;

    /**
     * Shown during Tencent and Sina Weibo shares and dismissed by platformListener when the share
     * ends.
     */
    private LoadingDialog progressDialog;
    private LoadingDialog shareHelper;

    // 用户信息
    private String userId = "";
    private String shareId = "";
    private String shareType = "";
    private String shareTitle = null;
    private String shareDesc;

    private String picUrl = null;
    private String picPath = null;
    private String videoUrl = null;
    private String channel = null;
    private EditText contentEdit;

    private String shareUrl = null;
    /**
     * Copy of shareType taken in onCreate; every server share report sends this value.
     */
    private String originalType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requires the launching intent to carry extras, since the bundle is read without a null
        // check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_share);
        Bundle bundle = getIntent().getExtras();
        shareId = bundle.getString("SNS_INTENT_ID");
        shareType = bundle.getString("SNS_INTENT_TYPE");
        shareTitle = bundle.getString("SNS_INTENT_TITLE");
        shareDesc = bundle.getString("SNS_INTENT_DESC");

        picUrl = bundle.getString("SNS_INTENT_PICURL");
        videoUrl = bundle.getString("SNS_INTENT_VIDEOURL");
        channel = bundle.getString("SNS_INTENT_CHANNEL");
        userId = bundle.getString("SNS_INTENT_USERID");
        picPath = bundle.getString("SNS_INTENT_PICPATH");
        shareUrl = bundle.getString("SNS_INTENT_SHAREURL");
        originalType = shareType;
        // Channel and title are both needed later, for branching and for the hint and share text,
        // so a share missing either ends here with an "unsupported" toast.
        if (channel == null || shareTitle == null) {
            ToastUtil.showToast("不支持该文章的分享");
            SnsShareActivity.this.finish();
            return;
        }
        // initViews runs before the immediate shares so that contentEdit and progressDialog exist
        // when shareToQZone or shareToQQ reads them.
        initViews();
        // For "qzone" the content box is still empty here because initViews only fills it for the
        // Weibo channels, so the QZone comment is sent as "".
        if (channel.equals("qzone")) {
            shareToQZone();
            SnsShareActivity.this.finish();
        } else if (channel.equals("qq")) {
            shareToQQ();
            ToastUtil.showToast("加载中");
            SnsShareActivity.this.finish();
        }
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

    /**
     * Builds the header, image preview, content editor and count label, then composes the default
     * share text for the Weibo channels.
     */
    private void initViews() {
        progressDialog = new LoadingDialog(this);
        TextView title = (TextView) findViewById(R.id.banner_title);
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SnsShareActivity.this.finish();
            }
        });
        View shareView = findViewById(R.id.send);

        // Only qzone, tencentweibo and weibo are dispatched here; any other channel does nothing
        // on send.
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (channel.equals("qzone")) {
                    shareToQZone();
                } else if (channel.equals("tencentweibo")) {
                    shareToTencentWeibo();
                } else if (channel.equals("weibo")) {
                    shareToSinaWeibo();
                }
            }
        });

        ImageView pic = (ImageView) findViewById(R.id.sns_pic);

        // A remote picUrl takes priority over a local picPath, matching the image choice made in
        // the share methods.
        if (picUrl != null) {
            pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picUrl, pic, ImageConfig.DEFAULT_IMAGE_OPTIONS);
        } else if (picPath != null) {
            pic.setVisibility(View.VISIBLE);
            // An OutOfMemoryError while decoding is caught and printed, so the screen still opens
            // with an empty preview instead of crashing.
            try {
                Bitmap bm = AppUtils.decodeBitmap(this, picPath);
                pic.setImageBitmap(bm);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        } else {
            pic.setVisibility(View.GONE);
        }

        contentEdit = (EditText) findViewById(R.id.sns_content_et);
        contentEdit.setHint("分享:" + shareTitle);
        // Recounts on every edit, including the setText calls later in this method, so the label
        // always follows the box.
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCountLabel();
            }
        });

        contentEdit.setSelection(contentEdit.length());
        leftCountView = ((TextView) findViewById(R.id.sns_share_left_count));
        // The first call happens only after both contentEdit and leftCountView are assigned; with
        // the box empty it shows 140.
        updateCountLabel();

        // Default link, used when neither shareUrl nor a type-specific prefix applies.
        String url = shareUrlPrefix + shareId;
        String content = "#DNF#《" + shareTitle + "》" + shareDesc + " " + url;

        // An explicit shareUrl wins over any link built from shareId. Example: shareType
        // "companion", shareId "42" and no shareUrl gives COMPANION_SHARE_URL + "42".
        if (!TextUtils.isEmpty(shareUrl)) {
            content = "#DNF#《" + shareTitle + "》" + shareDesc + " " + shareUrl;
        } else if (!TextUtils.isEmpty(shareId)) {
            if (shareType != null && shareType.equals("userplay")) {
                url = USER_PLAY_SHARE_URL + shareId;
                content = "#DNF#《" + shareTitle + "》" + shareDesc + " " + url;
            } else if (shareType != null && shareType.equals("companion")) {
                url = COMPANION_SHARE_URL + shareId;
                content = "#DNF#《" + shareTitle + "》" + shareDesc + " " + url;
            } else if (shareType != null && shareType.equals("user_show")) {
                url = USER_SHOW_SHARE_URL + shareId;
                content = "#DNF#《" + shareTitle + "》" + shareDesc + " " + url;
            } else {
                content = "#DNF#《" + shareTitle + "》" + shareDesc + " " + url;
            }
        }

        // The "talent" and "role" types replace whatever was built above, linking to the app's
        // share URL instead of the article.
        if (shareType != null && shareType.equals("talent")) {
            content = "#DNF#" + shareDesc
                    + " 更多精彩尽在DNF掌游宝" + ApiClient.APP_SHARE_URL;
        } else if (shareType != null && shareType.equals("role")) {
            content = "#DNF#《" + shareTitle + "》" + shareDesc
                    + ApiClient.APP_SHARE_URL;
        }

        // Only the Weibo channels get the prepared text in the box; QZone leaves it empty and
        // shows just the hint.
        if (channel.equals("qzone")) {
            title.setText("分享到QQ空间");
        } else if (channel.equals("tencentweibo")) {
            title.setText("分享到腾讯微博");
            contentEdit.setText(content);
        } else if (channel.equals("weibo")) {
            title.setText("分享到新浪微博");
            contentEdit.setText(content);
        } else {
            title.setText("分享");
        }

    }

    /**
     * 分享到qq空间
     */
    private void shareToQZone() {
        // Trimmed user text becomes the QZone comment; whitespace-only input counts as empty.
        String content = "";
        if (contentEdit != null && contentEdit.getText() != null
                && !"".equals(contentEdit.getText().toString().trim())) {
            content = contentEdit.getText().toString().trim();
        }
        String title = "";
        String summary = "";
        String imgUrl = null;
        if (shareTitle != null) {
            // The hashtag is appended to the title, so QZone shows it after the article name.
            title = shareTitle + "#DNF#";
        }
        if (shareDesc != null) {
            summary = shareDesc;
        }
        if (videoUrl != null) {
            imgUrl = videoUrl;
        }

        String url = "http://www.studio.example/";
        // The link is picked by shareType when a shareId exists; otherwise the default site link
        // stays.
        if (shareId != null && !shareId.equals("")) {
            if (shareType != null
                    && shareType.equals("userplay")) {
                url = USER_PLAY_SHARE_URL + shareId;
            } else if (shareType != null
                    && shareType.equals("companion")) {
                url = COMPANION_SHARE_URL + shareId;
            } else if (shareType != null
                    && shareType.equals("user_show")) {
                url = USER_SHOW_SHARE_URL + shareId;
            } else {
                url = shareUrlPrefix + shareId;
            }
        }

        // "role" overrides any shareId-based link, but a non-empty shareUrl still wins below when
        // titleUrl is set.
        if (shareType != null && shareType.equals("role")) {
            url = ApiClient.APP_SHARE_URL;
        }

        ShareSDK.initSDK(this);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.title = title;
        if (!TextUtils.isEmpty(shareUrl)) {// 当分享URL不为空的时候
            sp.titleUrl = shareUrl;
        } else {
            sp.titleUrl = url; // 标题的超链接
        }
        sp.text = summary;
        sp.comment = content;
        sp.site = getString(R.string.app_name);
        sp.siteUrl = "http://www.studio.example/";
        // Image source follows the same order as the preview: URL first, then local path, else
        // none.
        if (picUrl != null && !picUrl.equals("")) {
            sp.imageUrl = picUrl;
        } else if (picPath != null && !picPath.equals("")) {
            sp.imagePath = picPath;
        }

        Platform plat = ShareSDK.getPlatform(this, QZone.NAME);
        // getPlatform can return null; the toast asks for the app-list permission and the method
        // returns before the server report.
        if (plat == null) {
            ToastUtil.showToast("请开启读取应用列表权限");
            return;
        }
        plat.setPlatformActionListener(platformListener);

        plat.share(sp);
        hideKeyboard();
        if (progressDialog != null) {
        }
        // 分享数+1
        TaskExecutor.getInstance().execute(
                new Runnable() {

                    @Override
                    public void run() {
                        ApiClient.reportShare(originalType,
                                shareId, userId, "qzone");
                    }
                });
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so this works whichever view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 计算输入文字的长度 中文和日文字符算1个， 英文和数字字符算0.5
     */
    private long countChars(CharSequence sequence) {
        // Weighted length: characters outside 1..126 (CJK and other non-ASCII) count 1, ASCII
        // counts 0.5. Example: "abc中" gives 0.5 × 3 + 1 = 2.5, which Math.round turns into 3.
        double ch = 0.0;
        for (int i = 0; i < sequence.length(); i++) {
            char c = sequence.charAt(i);
            if (c <= 0 || c >= 127) {
                ch += 1;
            } else {
                ch += 0.5;
            }
        }
        return Math.round(ch);
    }

    private void updateCountLabel() {
        // Example: with "abc中" typed the label reads 140 − 3 = 137; past 140 weighted characters
        // it goes negative.
        leftCountView.setText(String.valueOf(MAX_CONTENT_LENGTH
                - getContentLength()));
    }

    /**
     * 获取数据长度
     */
    private long getContentLength() {
        return countChars(contentEdit.getText().toString());
    }

    /**
     * Shared by the QZone, QQ, Tencent Weibo and Sina Weibo shares. Toasts and dialog dismissal in
     * onError and onComplete are posted with runOnUiThread so they run on the main thread whatever
     * thread delivers the callback.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {

        public void onError(Platform platform, final int action, final Throwable t) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtil.showToast("分享失败");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            Log.d("ShareActivity", "onError");
            if (t != null) {
                t.printStackTrace();
            }
        }

        public void onComplete(final Platform platform, final int action, final HashMap<String, Object> res) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A QZone result map holding "errCode" suppresses the success toast; the
                    // activity still finishes below.
                    if (platform.getName().equals(QZone.NAME)
                            && res != null) {
                        if (res.get("errCode") != null) {
                            return;
                        }
                    }
                    ToastUtil.showToast("分享成功");
                }
            });
            Log.d("ShareActivity", "onComplete" + " action=" + action + " " + res.toString());

            // Finishing happens on the callback thread right after the UI work is posted, so the
            // toast may show after the screen closes.
            SnsShareActivity.this.finish();
        }

        // A cancel only closes the dialog; the activity stays open so the user can edit and
        // resend.
        public void onCancel(Platform platform, int action) {
            Log.d("ShareActivity", "onCancel");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * The context must be an Activity, because the callbacks cast it to post toasts. The image is
     * always the launcher icon; isImage only switches between an image share and a webpage share.
     */
    public void shareToWechatMoments(final Context context, boolean isImage, String title, String text,
                                     String url, String picLogoPath) {
        ShareSDK.initSDK(context);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.title = title;
        sp.text = text;
        if (isImage) {
            sp.shareType = Platform.SHARE_IMAGE;
        } else {
            sp.shareType = Platform.SHARE_WEBPAGE;
        }
        sp.url = url;
        sp.imageData = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.ic_launcher);
        Platform plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
        if (plat == null) {
            ToastUtil.showToast("请开启读取应用列表权限");
            return;
        }
        plat.setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform platform, int action, Throwable t) {
                // isClientValid tells a missing WeChat client apart from other failures, so the
                // user is asked to install it rather than shown a generic error.
                if (!platform.isClientValid()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil
                                    .showToast("请安装微信客户端");
                        }
                    });
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast("分享失败");
                        }
                    });
                }
                Log.d("ShareActivity", "onError");
                if (t != null) {
                    t.printStackTrace();
                }
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showToast("分享成功");
                    }
                });
                Log.d("ShareActivity", "onComplete");

                // Finishes this activity, which may differ from the context passed in.
                SnsShareActivity.this.finish();
            }

            public void onCancel(Platform platform, int action) {
                Log.d("ShareActivity", "onCancel");
            }
        });
        plat.share(sp);
        // 微信分享数+1
        TaskExecutor.getInstance().execute(
                new Runnable() {

                    @Override
                    public void run() {
                        ApiClient.reportShare(originalType,
                                shareId, userId, "weixin");
                    }
                });
    }

    /**
     * 分享到腾讯
     */
    private void shareToTencentWeibo() {
        // The Weibo text is whatever stays in the box after trimming, normally the prepared
        // content from initViews, possibly edited.
        String content = "";
        if (contentEdit != null && contentEdit.getText() != null
                && !"".equals(contentEdit.getText().toString().trim())) {
            content = contentEdit.getText().toString().trim();
        }

        ShareSDK.initSDK(this);
        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
        sp.text = content;
        if (picUrl != null && !picUrl.equals("")) {
            sp.imageUrl = picUrl;
        } else if (picPath != null && !picPath.equals("")) {
            sp.imagePath = picPath;
        }

        Platform plat = ShareSDK.getPlatform(this, TencentWeibo.NAME);
        if (plat == null) {
            ToastUtil.showToast("请开启读取应用列表权限");
            return;
        }
        plat.setPlatformActionListener(platformListener);

        plat.share(sp);
        hideKeyboard();
        if (progressDialog != null) {
            // Exceptions from show are printed and do not stop the share or the count report that
            // follows.
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 腾讯微博分享数+1
        TaskExecutor.getInstance().execute(
                new Runnable() {

                    @Override
                    public void run() {
                        ApiClient.reportShare(originalType,
                                shareId, userId, "tencentweibo");
                    }
                });
    }

    /**
     * 分享到新浪
     */
    private void shareToSinaWeibo() {
        String content = "";
        if (contentEdit != null && contentEdit.getText() != null
                && !"".equals(contentEdit.getText().toString().trim())) {
            content = contentEdit.getText().toString().trim();
        }

        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Only a remote picUrl is attached here; a local picPath is not sent to Sina Weibo.
        sp.text = content;
        if (picUrl != null && !picUrl.equals("")) {
            sp.imageUrl = picUrl;
        }
        Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        if (plat == null) {
            ToastUtil.showToast("请开启读取应用列表权限");
            return;
        }
        plat.setPlatformActionListener(platformListener);

        plat.share(sp);
        hideKeyboard();
        if (progressDialog != null) {
            progressDialog.show();
        }
        // 新浪微博分享数+1
        TaskExecutor.getInstance().execute(
                new Runnable() {

                    @Override
                    public void run() {
                        ApiClient.reportShare(originalType,
                                shareId, userId, "weibo");
                    }
                });

    }

    public void shareToWechat(final Context context, boolean isImage, String title,
                              String text, String url, String picLogoPath) {
        // Everything happens only when AppUtils.canShare() returns true; otherwise the call does
        // nothing. This path does not report a share count.
        if (AppUtils.canShare()) {
            ShareSDK.initSDK(context);
            cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
            sp.title = title;
            sp.text = text;
            if (isImage) {
                sp.shareType = cn.sharesdk.wechat.friends.Wechat.SHARE_IMAGE;
            } else {
                sp.shareType = cn.sharesdk.wechat.friends.Wechat.SHARE_WEBPAGE;
            }
            sp.url = url;
            // picLogoPath is used in three ways: an existing local file goes in as imagePath, any
            // other non-empty value is treated as an image URL, and an empty or null value falls
            // back to the launcher icon for webpage shares only.
            if (picLogoPath != null && !picLogoPath.equals("")
                    && new File(picLogoPath).exists()) {
                sp.imagePath = picLogoPath;
            } else if (!TextUtils.isEmpty(picLogoPath)) {
                sp.setImageUrl(picLogoPath);
            } else {
                if (!isImage) {
                    sp.imageData = BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.ic_launcher);
                }
            }
            Platform plat = ShareSDK.getPlatform(context,
                    cn.sharesdk.wechat.friends.Wechat.NAME);
            // The client check runs before the listener is attached, so a missing WeChat app stops
            // the share with a toast.
            if (plat != null && !plat.isClientValid()) {
                ToastUtil.showToast("请安装微信客户端");
                return;
            }
            if (plat != null) {
                plat.setPlatformActionListener(new PlatformActionListener() {

                    public void onError(Platform platform, int action, Throwable t) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.showToast("分享失败");
                            }
                        });
                        Log.d("ShareActivity", "onError");
                        if (t != null) {
                            t.printStackTrace();
                        }
                    }

                    // Unlike the other callbacks, this one shows the toast directly without
                    // runOnUiThread.
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        ToastUtil.showToast("分享成功");
                        Log.d("ShareActivity", "onComplete");

                        SnsShareActivity.this.finish();
                    }

                    public void onCancel(Platform platform, int action) {
                        Log.d("ShareActivity", "onCancel");
                    }
                });
                plat.share(sp);
            } else {
                ToastUtil.showToast("请开启读取应用列表权限");
            }
        }
    }

    /**
     * 分享到QQ好友
     */
    private void shareToQQ() {
        // Runs only when AppUtils.canShare() returns true. The QQ link is sent as titleUrl with
        // the description as text; the trimmed user content is gathered but not passed to QQ, and
        // no share count is reported.
        if (AppUtils.canShare()) {
            String content = "";
            if (contentEdit != null && contentEdit.getText() != null
                    && !"".equals(contentEdit.getText().toString().trim())) {
                content = contentEdit.getText().toString().trim();
            }
            String title = "";
            String summary = "";
            String imgUrl = null;
            if (shareTitle != null) {
                title = shareTitle;
            }
            if (shareDesc != null) {
                summary = shareDesc;
            }
            if (videoUrl != null) {
                imgUrl = videoUrl;
            }

            String url = "http://www.studio.example/";// 标题的超链接
            // Precedence: explicit shareUrl, then the shareType cases in order, then
            // shareUrlPrefix + shareId when an id exists, else the default link.
            if (!TextUtils.isEmpty(shareUrl)) {// 当分享URL不为空的时候
                url = shareUrl;
            } else if (shareType != null
                    && shareType.equals("heroplay")) {
                url = PLAY_SHARE_URL + shareId;
            } else if (shareType != null
                    && shareType.equals("userplay")) {
                url = USER_PLAY_SHARE_URL + shareId;
            } else if (shareType != null
                    && shareType.equals("companion")) {
                url = COMPANION_SHARE_URL + shareId;
            } else if (shareType != null
                    && shareType.equals("user_show")) {
                url = USER_SHOW_SHARE_URL + shareId;
            } else if (shareType != null
                    && shareType.equals("recommend")) {
                url = "http://www.studio.example/";
            } else if (shareType != null
                    && shareType.equals("invite")) {
                url = APP_DOWNLOAD_URL;
            } else if (shareType != null
                    && shareType.equals("third_url")) {
                // For "third_url" the description field carries the link itself.
                url = shareDesc;
            } else if (shareType != null
                    && shareType.equals("live_url")) {
                // Example: shareDesc "X" and userId "7" give the link "X?&userid=7".
                url = shareDesc + "?&userid=" + userId;
            } else if (shareId != null && !shareId.equals("")) {
                url = shareUrlPrefix + shareId;
            }

            ShareSDK.initSDK(this);
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.title = title;
            sp.titleUrl = url; // 标题的超链接
            sp.text = summary;
            if (picUrl != null && !picUrl.equals("")) {
                sp.imageUrl = picUrl;
            } else if (picPath != null && !picPath.equals("")) {
                sp.imagePath = picPath;
            }
            Platform plat = ShareSDK.getPlatform(this, QQ.NAME);
            if (plat != null) {
                plat.setPlatformActionListener(platformListener);
                plat.share(sp);
            } else {
                ToastUtil.showToast("请开启读取应用列表权限");
            }
            // Runs after the share is started whether or not the platform was found.
            hideKeyboard();
        }
    }

}
