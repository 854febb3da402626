package com.evvenix.base;

import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The app's folders on external storage.
 */
public class ImageConfig {

	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/evvenix/game/";

	public static final String IMAGE_DIR = ROOT_DIR + "image/";

	public static final String CACHE_DIR = ROOT_DIR + "cache/";

	public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";

	public static final String DATA_DIR = ROOT_DIR + "data/";

	public static final String LOG_DIR = ROOT_DIR + "log/";

	public static final String TEMP_DIR = ROOT_DIR + "temp/";

	public static final DisplayImageOptions DEFAULT_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** Where the camera writes the photo that the photo chooser crops next. */
	public static final String PHOTO_TEMP_PATH = TEMP_DIR + "photo.jpg";

	/** The user whose conversation is open, so that a message from them is not notified. */
	public static String currentChatUserId;
}
