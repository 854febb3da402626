package com.evvenix.game.reminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Pictures kept in memory by address, up to an eighth of the memory the app may use.
 */
public class ImageCache {

	private LruCache<String, Bitmap> memCache;

	public ImageCache(Context context, String name) {
		int size = (int) (Runtime.getRuntime().maxMemory() / 8);
		memCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			memCache.put(url, bitmap);
		}
	}
}
