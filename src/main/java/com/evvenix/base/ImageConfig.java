package com.evvenix.base;

import android.os.Environment;

import com.evvenix.game.R;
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

	/** Users' avatars: the placeholder shows until the picture is loaded, or when there is none. */
	public static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).build();

	/** Where the camera writes the photo that the photo chooser crops next. */
	public static final String PHOTO_TEMP_PATH = TEMP_DIR + "photo.jpg";
}
