package com.evvenix.base;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import com.evvenix.game.AppConfig;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

	// Local copies of fetched files: type 0 a picture under the image folder, type 1 a ringtone
	// under the audio folder, each named by its address's last part.

	/** The local path of the address's copy, whether or not it is there yet. */
	public static String getPath(String url, int type) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = String.valueOf(url.hashCode());
		}
		return (type == 1 ? AppConfig.AUDIO_DIR : AppConfig.IMAGE_DIR) + name;
	}

	public static boolean hasLocalFile(String url, int type) {
		return new File(getPath(url, type)).exists();
	}

	/**
	 * The local copy's path, fetched first when it isn't there; null when it can't be fetched.
	 * It blocks, so it runs off the main thread.
	 */
	public static String getLocalPath(String url, int type) {
		File file = new File(getPath(url, type));
		if (file.exists()) {
			return file.getPath();
		}
		File temp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return temp.renameTo(file) ? file.getPath() : null;
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return null;
		}
	}
}
