/*
 * Stand-in for ShareSDK's platform (share and third-party sign-in; not served by any registry).
 * Sign-in and share services are not rebuilt: showUser signs in a local account of this
 * platform and a share succeeds at once; each reports its result to the listener. No platform's
 * client app is installed here.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_IMAGE = 2;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return db.getToken() != null;
	}

	public boolean isClientValid() {
		return false;
	}

	public void removeAccount() {
		db.values.clear();
	}

	public void showUser(String account) {
		if (!isValid()) {
			db.values.put("userid", getName().toLowerCase() + "-local");
			db.values.put("token", UUID.randomUUID().toString());
			db.values.put("nickname", getName() + " user");
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(db.values));
		}
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String comment;
		public String site;
		public String siteUrl;
		public String imageUrl;
		public String imagePath;
		public String url;
		public Bitmap imageData;
		public int shareType;

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
