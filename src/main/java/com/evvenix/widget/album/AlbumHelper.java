/*
 * Queries the media store for external images, newest modified first, and caches two views of the
 * result: a flat list of items and a map from album name to an album holding the same items, in
 * the order the albums are first met. Both getters load when asked to or when nothing is cached
 * yet. init must have supplied a context before the first load.
 */
package com.evvenix.widget.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the pictures of the device's gallery, newest first, and the albums they belong to.
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;

	private List<ImageItem> images;

	private LinkedHashMap<String, ImageBucket> buckets;

	public static synchronized AlbumHelper getInstance() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** All pictures; refresh reads the gallery again. */
	public List<ImageItem> getImageList(boolean refresh) {
		if (refresh || images == null) {
			load();
		}
		return images;
	}

	/** The albums, each with its pictures; refresh reads the gallery again. */
	public List<ImageBucket> getImageBuckets(boolean refresh) {
		if (refresh || buckets == null) {
			load();
		}
		// Each call returns a new list, but the buckets inside it and their picture lists are the
		// cached objects.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void load() {
		images = new ArrayList<ImageItem>();
		buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// Both caches were already set to empty collections, so a null cursor leaves them empty
		// rather than null, and no query runs again until refresh is asked.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(2);
			images.add(item);
			String name = cursor.getString(1);
			// Albums are keyed by display name, so two folders with the same name end up in one
			// bucket.
			ImageBucket bucket = buckets.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(name, bucket);
			}
			bucket.imageList.add(item);
		}
		cursor.close();
	}
}
