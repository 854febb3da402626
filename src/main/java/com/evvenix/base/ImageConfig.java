/*
 * Builds the app's folder paths from one root on external storage, plus the image loader display
 * options that screens and lists share. Every folder constant is ROOT_DIR plus a subfolder name
 * ending in a slash, so a file name can be appended directly.
 */
package com.evvenix.base;

import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvenix.game.R;

/**
 * The app's folders on external storage.
 */
public class ImageConfig {

	/**
	 * Read once when the class loads, so every folder keeps the storage path in force at that
	 * moment.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/evvenix/game/";

	public static final String IMAGE_DIR = ROOT_DIR + "image/";

	public static final String CACHE_DIR = ROOT_DIR + "cache/";

	public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";

	public static final String DATA_DIR = ROOT_DIR + "data/";

	public static final String LOG_DIR = ROOT_DIR + "log/";

	public static final String TEMP_DIR = ROOT_DIR + "temp/";

	/**
	 * Caches in memory and on disk but shows no placeholder while loading or after a failure.
	 */
	public static final DisplayImageOptions DEFAULT_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static final String storageDir = ROOT_DIR;

	/**
	 * Same caching, plus the default_img drawable while an image loads and when it fails.
	 */
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(com.evvenix.game.R.drawable.default_img)
			.showImageOnFail(com.evvenix.game.R.drawable.default_img).build();

	/**
	 * displayOptions, pictureOptions, avatarOptions and listImageOptions all refer to this one
	 * options object, so they cannot differ.
	 */
	public static final com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = defaultOptions;

	public static final com.nostra13.universalimageloader.core.DisplayImageOptions pictureOptions = defaultOptions;

	public static final com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions = defaultOptions;

	/** Where the camera writes the photo that the photo chooser crops next. */
	public static final String PHOTO_TEMP_PATH = TEMP_DIR + "photo.jpg";

	/** The user whose conversation is open, so that a message from them is not notified. */
	public static String currentChatUserId;

	public static final DisplayImageOptions listImageOptions = defaultOptions;
}
