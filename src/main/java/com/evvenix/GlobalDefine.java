package com.evvenix;

import android.os.Environment;

import com.evvenix.game.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * App-wide paths and image options.
 */
public class GlobalDefine {

	/** the app's folder on the external storage */
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/evvenix/";

	/** pictures of game items: cached, with the default picture while loading or on failure */
	public static DisplayImageOptions roleImageOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).build();
}
