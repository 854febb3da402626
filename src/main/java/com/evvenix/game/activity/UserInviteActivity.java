/*
 * Shows the day count stored in UserPrefs next to the user's avatar and offers an invite share
 * sheet. onCreate reads that count, builds the popup once, and composes shareText from the user id
 * and an inviteText whose template depends on the count's range. The invite button calls
 * showSharePopup, which fills a Bundle with the share type, user id, title and an icon path under
 * ImageConfig.IMAGE_DIR. Each channel button then launches SnsShareActivity with that bundle,
 * calls a SnsShareActivity share method directly, copies text to the clipboard or opens the system
 * chooser.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.base.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class UserInviteActivity extends BaseActivity {
    /**
     * Set from UserPrefs.getGapCount() in onCreate; the 1 is only the starting value.
     */
    private long inviteCount = 1;
    private TextView descText;
    private ImageView avatarView;
    private String inviteTitle = "";
    /**
     * Range-dependent template text followed by shareText; it is sent to the two weibo channels
     * and to the system chooser.
     */
    private String inviteText = "";
    /**
     * Resource template formatted with the user id; this shorter text goes to QQ, QQ Zone, both
     * WeChat buttons and the clipboard.
     */
    private String shareText = "";
    /**
     * Built once in onCreate and reused on each show; showSharePopup does nothing while it is
     * null.
     */
    protected PopupWindow popupWindow;
    /**
     * The popup's full-screen backdrop view, looked up again on every show.
     */
    protected View popupMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_invite);
        ((TextView) findViewById(R.id.banner_title)).setText("邀请好友使用");
        inviteCount = UserPrefs.getGapCount();
        // The popup is created before initViews wires the invite button, so a click always finds
        // it set.
        popupWindow = createPopupWindow();
        shareText = String.format(getResources().getString(R.string.recommend_invite_next), UserPrefs.getUserId());
        // Picks the template by range: below 6, 6 to 99, or 100 and up. For example, a count of 42
        // uses the _99 template formatted with 42, and shareText is appended to the result.
        if (inviteCount < 6)
            inviteText = String.format(getResources().getString(R.string.recommend_invite_create_5), inviteCount) + shareText;
        else if (inviteCount < 100)
            inviteText = String.format(getResources().getString(R.string.recommend_invite_create_99), inviteCount) + shareText;
        else
            inviteText = String.format(getResources().getString(R.string.recommend_invite_create_100), inviteCount) + shareText;
        // Runs after inviteCount is set, because the description text shows it.
        initViews();
    }

    private void initViews() {
        descText = (TextView) findViewById(R.id.desc_tx);
        avatarView = (ImageView) findViewById(R.id.avatar);
        // The avatar URL comes from the user info stored under the "avatar" key.
        ImageLoader.getInstance().displayImage(UserPrefs.getUserInfo("avatar"), avatarView, ImageConfig.DEFAULT_IMAGE_OPTIONS);
        // Builds the description from a colored HTML span, the plain count and a second colored
        // span; append keeps each span's styling.
        descText.setText(Html.fromHtml("<font color='#2c2f37'>亲，您已经使用掌游宝</font>"));
        descText.append("" + inviteCount);
        descText.append(Html.fromHtml("<font color='#2c2f37'>天了</font>"));
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.invite_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup("invite");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    /**
     * Inflates the share layout at full screen size. A background drawable plus focusable and
     * outside-touchable settings let an outside touch or a back press dismiss it.
     */
    protected PopupWindow createPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.play_popup_share_invite, null);
        // Assigns the field and also returns it; onCreate stores the same instance again.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 取消按钮
        popupWindow.getContentView().findViewById(R.id.cancel_share)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (null != popupWindow && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
        return popupWindow;
    }

    /**
     * Every channel handler puts type again as SNS_INTENT_TYPE before launching, because all
     * handlers share and overwrite the one bundle.
     */
    public void showSharePopup(final String type) {
        if (null != popupWindow) {
            // A new bundle is made on each show and shared by the handlers below; SNS_INTENT_DESC
            // and SNS_INTENT_CHANNEL hold whatever the last pressed button wrote.
            final Bundle bundle = new Bundle();
            bundle.putString("SNS_INTENT_TYPE", type);
            bundle.putString("SNS_INTENT_USERID", UserPrefs
                    .getUserId());
            bundle.putString("SNS_INTENT_ID", "");
            bundle.putString("SNS_INTENT_TITLE",
                    "玩DNF必备的工具，谁用谁知道");
            // Copies the assets under info/pic into ImageConfig.IMAGE_DIR; the picture path put
            // next and both WeChat calls point at ic_launcher.png in that directory.
            AppUtils.copyAssets(this,
                    "info/pic", ImageConfig.IMAGE_DIR);
            bundle.putString("SNS_INTENT_PICPATH",
                    ImageConfig.IMAGE_DIR + "ic_launcher.png");

            View view = popupWindow.getContentView();
            popupMain = view.findViewById(R.id.popup_main);
            // 点击空白处时，隐藏掉pop窗口
            popupMain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupMain.getVisibility() == View.VISIBLE) {
                        popupWindow.dismiss();
                    }
                }
            });

            // 分享到QQ空间
            view.findViewById(R.id.sns_qzone_layout).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Uses the shorter shareText as the description, like the QQ button;
                            // the two weibo buttons use inviteText instead.
                            bundle.putString("SNS_INTENT_DESC", shareText);
                            bundle.putString("SNS_INTENT_CHANNEL", "qzone");
                            bundle.putString("SNS_INTENT_TYPE", type);
                            AppUtils.startActivity(UserInviteActivity.this,
                                    SnsShareActivity.class, bundle);
                            if (null != popupWindow && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });

            // 分享到微信朋友圈
            view.findViewById(R.id.sns_weixin_layout).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Logs an analytics event before sharing; the QQ, QQ Zone and both
                            // weibo buttons log none.
                            MobclickAgent.onEvent(UserInviteActivity.this, "Invite",
                                    "邀请好友");
                            // Shares directly instead of through the bundle, passing the prefixed
                            // shareText, a fixed description, the link string and the copied icon
                            // path.
                            new SnsShareActivity().shareToWechatMoments(
                                    UserInviteActivity.this, false, "玩DNF神器，" + shareText,
                                    "玩DNF必备的工具，谁用谁知道",
                                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.evvenix.game",
                                    ImageConfig.IMAGE_DIR + "ic_launcher.png");
                            if (null != popupWindow && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
            view.findViewById(R.id.sns_wxpy_layout).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            MobclickAgent.onEvent(UserInviteActivity.this, "Invite",
                                    "邀请好友");
                            // Passes the fixed title first and shareText second, the reverse of
                            // the argument order in the moments call above.
                            new SnsShareActivity()
                                    .shareToWechat(
                                            UserInviteActivity.this,
                                            false,
                                            "玩DNF必备的工具，谁用谁知道",
                                            shareText,
                                            "http://a.app.qq.com/o/simple.jsp?pkgname=com.evvenix.game",
                                            ImageConfig.IMAGE_DIR + "ic_launcher.png");
                            if (null != popupWindow && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });

            // 复制到剪切板
            view.findViewById(R.id.copy_link_layout).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            MobclickAgent.onEvent(UserInviteActivity.this, "Invite",
                                    "邀请好友");
                            // Concatenates title, shareText and link into one string with no
                            // separators between them.
                            AppUtils.copyToClipboard(UserInviteActivity.this,
                                    "玩DNF必备的工具，谁用谁知道"
                                            + shareText
                                            + "http://a.app.qq.com/o/simple.jsp?pkgname=com.evvenix.game");
                            if (null != popupWindow && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });

            // 分享到QQ
            view.findViewById(R.id.sns_qq_layout).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            bundle.putString("SNS_INTENT_CHANNEL", "qq");
                            bundle.putString("SNS_INTENT_TYPE", type);
                            bundle.putString("SNS_INTENT_DESC", shareText);
                            AppUtils.startActivity(UserInviteActivity.this,
                                    SnsShareActivity.class, bundle);
                            if (null != popupWindow && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });

            // 分享到腾讯微博
            view.findViewById(R.id.sns_tencentweibo_layout)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Both weibo buttons send the longer inviteText, which already ends
                            // with shareText.
                            bundle.putString("SNS_INTENT_DESC", inviteText);
                            bundle.putString("SNS_INTENT_CHANNEL", "tencentweibo");
                            bundle.putString("SNS_INTENT_TYPE", type);
                            AppUtils.startActivity(UserInviteActivity.this,
                                    SnsShareActivity.class, bundle);
                            if (null != popupWindow && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });

            // 分享到新浪微博
            view.findViewById(R.id.sns_weibo_layout).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            bundle.putString("SNS_INTENT_CHANNEL", "weibo");
                            bundle.putString("SNS_INTENT_TYPE", type);
                            bundle.putString("SNS_INTENT_DESC", inviteText);
                            AppUtils.startActivity(UserInviteActivity.this,
                                    SnsShareActivity.class, bundle);
                            if (null != popupWindow && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });

            // More
            view.findViewById(R.id.sns_more_layout).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            MobclickAgent.onEvent(UserInviteActivity.this, "Invite",
                                    "邀请好友");
                            // Sends inviteText as plain text through the system chooser; unlike
                            // every other button, this handler leaves the popup open.
                            final String mContent = inviteText;
                            Intent it = new Intent(Intent.ACTION_SEND);
                            it.setType("text/plain");
                            it.putExtra(Intent.EXTRA_TEXT, mContent);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(it, "分享"));
                        }
                    });
            // Anchored at the bottom of the decor view; since the popup is full screen, its
            // backdrop covers the whole activity.
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
