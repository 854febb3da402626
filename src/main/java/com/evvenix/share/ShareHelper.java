/*
 * Shares a screen's content on the platform the user picks. For MORE, the title and text go to the
 * system chooser as a plain-text send. Every other platform gets a ShareSDK ShareParams filled
 * from the activity's ShareContentModel. The result of a ShareSDK share comes back through a
 * listener that shows a toast on the UI thread. The content is fetched once for each call, so the
 * activity can give different content for each platform.
 */
package com.evvenix.share;

import android.content.Intent;

import com.evvenix.corelib.ui.BaseShareActivity;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares the screen's content on the chosen platform through ShareSDK, or through the system's
 * chooser for MORE, and tells the user the result.
 */
public class ShareHelper {

	public void onPlatformAction(final BaseShareActivity activity, ShareEnum.ActionType actionType,
			ShareEnum.PlatformType platformType) {
		ShareContentModel content = activity.getShareContent(platformType);
		// MORE never reaches ShareSDK. Only the title and text go into the send intent; the URLs
		// and images are not passed.
		if (platformType == ShareEnum.PlatformType.MORE) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, content.getText());
			activity.startActivity(Intent.createChooser(intent, "分享"));
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.title = content.getTitle();
		sp.text = content.getText();
		sp.titleUrl = content.getTitleUrl();
		sp.url = content.getUrl();
		sp.site = content.getSite();
		sp.siteUrl = content.getSiteUrl();
		sp.imageUrl = content.getImageUrl();
		sp.imagePath = content.getImagePath();
		sp.imageData = content.getShareBitmap();
		// A non-null url makes the share a web page; without one, the share falls back to an image
		// built from imageUrl, imagePath or imageData.
		sp.shareType = content.getUrl() != null ? Platform.SHARE_WEBPAGE : Platform.SHARE_IMAGE;
		Platform platform = ShareSDK.getPlatform(activity, platformName(platformType));
		// Exactly one of these three callbacks reports the outcome of the share call below.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				show(activity, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				show(activity, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				show(activity, "分享已取消");
			}
		});
		platform.share(sp);
	}

	/**
	 * Posts the toast through runOnUiThread, so it runs on the UI thread whichever thread the
	 * ShareSDK callback arrives on.
	 */
	private static void show(BaseShareActivity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(text);
			}
		});
	}

	private static String platformName(ShareEnum.PlatformType type) {
		switch (type) {
		case WX_FRIEND:
			return Wechat.NAME;
		case WX_MOMENTS:
			return WechatMoments.NAME;
		case QQ:
			return QQ.NAME;
		case Q_ZONE:
			return QZone.NAME;
		// SINA_WEIBO lands here, and so would MORE and any type added later, because there is no
		// explicit case for them. MORE returns earlier in onPlatformAction, so it never gets here.
		default:
			return SinaWeibo.NAME;
		}
	}
}
