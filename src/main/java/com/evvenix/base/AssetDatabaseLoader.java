package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.corelib.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a prebuilt SQLite file from the assets into the app's databases folder (primaryDir), where
 * the screens and the ORMLite helpers open it. The copied version is kept in the preferences: load
 * copies when the file is missing, or, when upgrade is set, when the given version is higher than
 * the copied one. fallbackDir is the folder the screens try when primaryDir holds no copy.
 */
public class AssetDatabaseLoader {

	private static final String PREFS_NAME = "asset_db_versions";

	public static String primaryDir = GameApplication.mContext.getFilesDir().getParent() + "/databases/";
	public static String fallbackDir = GameApplication.mContext.getFilesDir().getPath() + "/";

	private Context context;
	private String dbName;
	private String assetDir;
	private int version;
	private boolean upgrade;

	public AssetDatabaseLoader(Context context, String dbName, String assetDir, int version) {
		this(context, dbName, assetDir, version, true);
	}

	public AssetDatabaseLoader(Context context, String dbName, String assetDir, int version, boolean upgrade) {
		this.context = context;
		this.dbName = dbName;
		this.assetDir = assetDir;
		this.version = version;
		this.upgrade = upgrade;
	}

	/**
	 * The path of the copy the screens should open: the one in primaryDir when it exists, else the
	 * one in fallbackDir.
	 */
	public static String getDatabasePath(String dbName) {
		if (new File(primaryDir + dbName).exists()) {
			return primaryDir + dbName;
		}
		return fallbackDir + dbName;
	}

	public void load() throws IOException {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean exists = new File(primaryDir + dbName).exists();
		if (!exists || (upgrade && prefs.getInt(dbName, 0) < version)) {
			copyDatabase();
		}
	}

	public void copyDatabase() throws IOException {
		File dir = new File(primaryDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = context.getAssets().open(assetDir + dbName);
		File tmp = new File(primaryDir + dbName + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		if (!tmp.renameTo(new File(primaryDir + dbName))) {
			throw new IOException("Could not move " + tmp.getPath() + " to " + primaryDir + dbName);
		}
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(dbName, version).commit();
	}

	/** Without a version: copies only when the file is missing. */
	public AssetDatabaseLoader(Context context, String dbName, String assetDir, boolean upgrade) {
		this(context, dbName, assetDir, 0, upgrade);
	}
}
