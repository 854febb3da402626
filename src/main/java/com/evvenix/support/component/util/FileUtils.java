package com.evvenix.support.component.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole text files from the assets or from a path; a file that can't be read gives "".
 */
public class FileUtils {

	public static String getTextFromAssets(Context context, String fileName) {
		try {
			return readText(context.getAssets().open(fileName));
		} catch (IOException e) {
			return "";
		}
	}

	public static String getStringFormSdcard(Context context, String path) {
		try {
			return readText(new FileInputStream(path));
		} catch (IOException e) {
			return "";
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** The app's own data files ship in the assets. */
	public static String getTextFromLocal(Context context, String fileName) {
		return getTextFromAssets(context, fileName);
	}
}
