package com.evvenix.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the answers that FileCacheManager keeps as files, so that a screen can change a
 * cached answer in place.
 */
public class FileUtil {

	public static final String CACHE_DIR = FileCacheManager.CACHE_DIR;

	/** The name of the cache file of a request address. */
	public static String getCacheFileName(String url) {
		return FileCacheManager.getFormatName(url);
	}

	public static String readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeFile(String content, String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
