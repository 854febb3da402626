package com.evvenix.base;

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

	/** pictures of lists and details: cached, with the default picture while loading or on failure */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.showImageOnLoading(com.evvenix.game.R.drawable.default_img).showImageForEmptyUri(com.evvenix.game.R.drawable.default_img)
			.showImageOnFail(com.evvenix.game.R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).build();
}
