package com.evvenix.game.reminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps recently shown pictures in memory, up to an eighth of the app's heap, keyed by url.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> memCache;

	public ImageCache(Context context, String name) {
		memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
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
