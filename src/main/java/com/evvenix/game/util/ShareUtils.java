/*
 * Fills a ShareContentModel for one share action, choosing the link and wording from the item's
 * id, type and redirect URL, then setting the fields the target platform uses. Types userplay,
 * companion and user_show get their own link paths, and any other type gets the general path, each
 * with info_id appended. Sina Weibo gets one text line with the link inside it, WeChat Moments
 * gets title, text and a separate url, and other platforms get a title, a title link, plain
 * content and site fields. For the image, a non-empty imageUrl is used, otherwise a non-empty
 * imagePath.
 */
package com.evvenix.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.game.R;
import com.evvenix.game.net.NetWork;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

public class ShareUtils {
    public static final String HOME_ADDRESS = "http://www.sharehome.example/";
    private static final String SHARE_SOURCE = "#DNF#";
    private static final String MINI_SHARE_ADDRESS = NetWork.API_SERVER_ADDRESS + "/mobiles/shareout/";
    private static final String USER_PLAY_SHARE_ADDRESS = NetWork.API_SERVER_ADDRESS + "/mobiles/userplay_shareout/";
    private static final String COMPANION_SHARE_ADDRESS = NetWork.API_SERVER_ADDRESS + "/mobiles/companion_shareout/";
    private static final String USER_SHOW_SHARE_ADDRESS = NetWork.API_SERVER_ADDRESS + "/mobiles/show_shareout/";

    public static void getShareModle(Context context, ShareContentModel model, String info_id, String type, String title,
                                     String content, String redirect_url, String imageUrl, String imagePath, ShareEnum.PlatformType platformType) {
        String url = ShareUtils.MINI_SHARE_ADDRESS + info_id;
        // The default text is the source tag, the title in book-title brackets, the content, a
        // space and the link. For title T, content C and info_id 7 it reads #DNF#《T》C followed by
        // the general path ending in 7.
        String text = SHARE_SOURCE + "《" + title + "》" + content + " " + url;
        // A redirect_url replaces the link in the text only; url stays the general path plus
        // info_id, and that is what WeChat Moments receives.
        if (!TextUtils.isEmpty(redirect_url)) {
            text = SHARE_SOURCE + "《" + title + "》" + content + " " + redirect_url;
        } else if (!TextUtils.isEmpty(info_id)) {
            if (type != null && type.equals("userplay")) {
                url = ShareUtils.USER_PLAY_SHARE_ADDRESS + info_id;
                text = SHARE_SOURCE + "《" + title + "》" + content + " " + url;
            } else if (type != null && type.equals("companion")) {
                url = ShareUtils.COMPANION_SHARE_ADDRESS + info_id;
                text = SHARE_SOURCE + "《" + title + "》" + content + " " + url;
            } else if (type != null && type.equals("user_show")) {
                url = ShareUtils.USER_SHOW_SHARE_ADDRESS + info_id;
                text = SHARE_SOURCE + "《" + title + "》" + content + " " + url;
            } else {
                url = ShareUtils.MINI_SHARE_ADDRESS + info_id;
                text = SHARE_SOURCE + "《" + title + "》" + content + " " + url;
            }
        }

        // Types talent and role replace the text after the link has been chosen. talent drops the
        // title and link and appends a fixed phrase and the share server address; role appends
        // that address straight after the content, with no space.
        if (type != null && type.equals("talent")) {
            text = SHARE_SOURCE + content + " 更多精彩尽在DNF攻略站" + NetWork.SHARE_SERVER_ADDRESS;
        } else if (type != null && type.equals("role")) {
            text = SHARE_SOURCE + "《" + title + "》" + content + NetWork.SHARE_SERVER_ADDRESS;
        }
        // A null platformType throws NullPointerException, as switching on an enum does.
        switch (platformType) {
            case SINA_WEIBO:
                model.setText(text);
                if (imageUrl != null && !imageUrl.equals("")) {
                    model.setImageUrl(imageUrl);

                } else if (imagePath != null && !imagePath.equals("")) {
                    model.setImagePath(imagePath);
                }
                break;
            case WX_MOMENTS:
                model.setTitle(title);
                model.setText(text);
                model.setUrl(url);
                if (imageUrl != null && !imageUrl.equals("")) {
                    model.setImageUrl(imageUrl);
                } else if (imagePath != null && !imagePath.equals("")) {
                    model.setImagePath(imagePath);
                }
                break;
            default:
                // Here the source tag goes after the title instead of before it, and the title
                // stays empty when title is null.
                String text1 = "";
                if (title != null) {
                    text1 = title + "#DNF#";
                }
                if (content == null) {
                    content = "";
                }
                // Repeats the type-to-path choice above, but starts from the same value as
                // HOME_ADDRESS, which is kept when info_id is null or empty.
                String text2 = "http://www.sharehome.example/";
                if (info_id != null && !info_id.equals("")) {
                    if (type != null && type.equals("userplay")) {
                        text2 = ShareUtils.USER_PLAY_SHARE_ADDRESS + info_id;
                    } else if (type != null && type.equals("companion")) {
                        text2 = ShareUtils.COMPANION_SHARE_ADDRESS + info_id;
                    } else if (type != null && type.equals("user_show")) {
                        text2 = ShareUtils.USER_SHOW_SHARE_ADDRESS + info_id;
                    } else {
                        text2 = ShareUtils.MINI_SHARE_ADDRESS + info_id;
                    }
                }

                // For role, the title link is the share server address whatever info_id is, though
                // a non-empty redirect_url still takes precedence below.
                if (type != null && type.equals("role")) {
                    text2 = NetWork.SHARE_SERVER_ADDRESS;
                }
                model.setTitle(text1);
                if (!TextUtils.isEmpty(redirect_url)) {
                    model.setTitleUrl(redirect_url);
                } else {
                    model.setTitleUrl(text2);
                }
                // Unlike the other branches, the body is the bare content with no title or link,
                // and null becomes an empty string.
                model.setText(content);
                model.setSite(context.getString(R.string.app_name));
                model.setSiteUrl(ShareUtils.HOME_ADDRESS);
                if (imageUrl != null && !imageUrl.equals("")) {
                    model.setImageUrl(imageUrl);
                } else if (imagePath != null && !imagePath.equals("")) {
                    model.setImagePath(imagePath);
                }
                break;
        }
    }

}
