package com.evvenix.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import android.os.Environment;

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

	public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static final DisplayImageOptions listImageOptions = defaultOptions;

	public static final DisplayImageOptions displayOptions = defaultOptions;
}
