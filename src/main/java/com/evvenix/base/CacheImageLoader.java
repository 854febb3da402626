/*
 * Keeps one shared in-memory image cache behind a lazily created singleton and converts between
 * cached bitmaps and drawables. Lookups wrap a cached bitmap in a new drawable, stores unwrap a
 * BitmapDrawable's bitmap, and download fetches and decodes an image over the network without
 * touching the cache, so a caller checks the cache, downloads on a miss, then stores the result.
 */
package com.evvenix.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.reminder.ImageCache;

import java.io.InputStream;
import java.net.URL;

public class CacheImageLoader {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built object to other
	 * threads.
	 */
	private volatile static CacheImageLoader instance = null;
	/**
	 * Static and built when the class loads, so GameApplication.mContext must already be set by
	 * then; every instance shares this one cache.
	 */
	private static ImageCache imageCache = new ImageCache(GameApplication.mContext, "imageCache");

	public static CacheImageLoader getInstance() {
		if (instance == null) {
			synchronized (CacheImageLoader.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (instance == null)
					instance = new CacheImageLoader();
			}
		}
		return instance;
	}

	public Drawable getImageFromCache(String url) {
		Drawable drawable = null;
		if (url != null) {
			// Returns null for a null url or a miss in the memory cache.
			Bitmap bitmap = imageCache.getBitmapFromMemCache(url);
			if (bitmap != null)
				drawable = new BitmapDrawable(bitmap);
		}

		return drawable;
	}

	public void setImageToCache(String url, Drawable drawable) {
		// The drawable must be a BitmapDrawable; any other type throws ClassCastException.
		imageCache.addBitmapToCache(url, ((BitmapDrawable) drawable).getBitmap());
	}

	/** Fetches the picture at the url; null when it can't be had. */
	public Drawable download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream yields null for data that is not a decodable image, which makes this
			// method return null as well.
			return bitmap == null ? null : new BitmapDrawable(GameApplication.mContext.getResources(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a malformed url or a network error, also gives null.
			return null;
		}
	}
}
