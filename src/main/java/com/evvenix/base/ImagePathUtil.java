package com.evvenix.base;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Where a picture loaded from the network is kept on this device.
 */
public class ImagePathUtil {

	/**
	 * The picture's address and the path of its file in the image loader's disk cache, "" when it
	 * has not been loaded; the index of the picture in a list is not needed to find it.
	 */
	public static String[] getLocalPaths(String url, int index) {
		File file = ImageLoader.getInstance().isInited() ? ImageLoader.getInstance().getDiskCache().get(url) : null;
		return new String[] { url, file != null && file.exists() ? file.getAbsolutePath() : "" };
	}
}
