/*
 * Stand-in for ShareSDK's entry point (not served by any registry): one platform object per
 * name, kept for the process, so a signed-in account stays until it is removed.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;

public class ShareSDK {

	private static LinkedHashMap<String, Platform> platforms;

	public static synchronized void initSDK(Context context) {
		if (platforms == null) {
			platforms = new LinkedHashMap<String, Platform>();
			for (Platform platform : new Platform[] { new SinaWeibo(context), new TencentWeibo(context),
					new QZone(context), new QQ(context), new Wechat(context), new WechatMoments(context) }) {
				platforms.put(platform.getName(), platform);
			}
		}
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		return platforms.get(name);
	}

	public static Platform[] getPlatformList(Context context) {
		initSDK(context);
		return platforms.values().toArray(new Platform[0]);
	}
}
