package com.evvenix.base;

/**
 * Where a picture of the server is kept on the device: type 0 is a picture, 1 a ringtone.
 */
public class ImagePathUtil {

	/** The file name of a remote file and its local path. */
	public static String[] getLocalPaths(String url, int type) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		return new String[] { name, (type == 1 ? ImageConfig.DOWNLOAD_DIR : ImageConfig.IMAGE_DIR) + name };
	}
}
