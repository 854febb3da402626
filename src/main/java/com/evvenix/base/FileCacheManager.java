/*
 * Stores text content as files under CACHE_DIR and tracks a version and an expiry time for each
 * file in the "cache" table of a SQLite database. Every public entry point first normalises the
 * caller's url or name with getFormatName, and that same string is used both as the file name and
 * as the table key. The versioned save writes only when the stored version is lower, while the
 * expiry save always writes and records an absolute time that cacheExpired later checks. Each
 * table helper opens the database into the shared db field and closes it again before returning,
 * so no connection is held between calls.
 */
package com.evvenix.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.AppConfig;
import com.evvenix.game.net.NetWork;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileCacheManager {

	private SQLiteDatabase db;
	public static final String TABLE_NAME = "cache";
	// 缓存目录
	public static final String CACHE_DIR = AppConfig.CACHE_DIR;

	// 数据库初始化
	private Context mContext = GameApplication.mContext;
	private CacheDBHelper helper = new CacheDBHelper(mContext);

	private SQLiteDatabase openDB() {
		try {
			db = helper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return db;
	}

	private void closeDB() {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 保存
	public boolean save(String name, String content, int version) {
		// The stored version defaults to 0 when no row exists, so the first save of a name needs a
		// version of at least 1. If the stored version is 3, saving version 3 returns false and
		// writes nothing.
		name = getFormatName(name);

		int ver = getVersionByName(name);
		boolean success = false;
		if (ver < version) {
			// 新创建一个以url命名的缓存文件
			File cacheFile = new File(CACHE_DIR + name);
			// 若存此cache已存在，则先删除
			if (cacheFile != null && cacheFile.exists() && cacheFile.isFile() && cacheFile.canWrite())
				cacheFile.delete();

			// The version row is written only after the file write succeeds, so a failed write
			// leaves the old version in place.
			if (setFileContent(content, cacheFile.getAbsolutePath()))
				success = setVersionByName(name, version);

		}
		return success;
	}

	public boolean save(String name, String content, int version, boolean isRawName) {
		boolean result = false;
		String formatName = name;
		if(!isRawName) {
			// With isRawName true, the name is used exactly as given for both the file path and
			// the table key, with no ".json" suffix added.
			formatName = getFormatName(name);
		}
		
		int ver = getVersionByName(formatName);
		if (ver < version) {
			// 新创建一个以url命名的缓存文件
			File cacheFile = new File(CACHE_DIR + formatName);
			// 若存此cache已存在，则先删除
			if (cacheFile != null && cacheFile.exists() && cacheFile.isFile() && cacheFile.canWrite())
				cacheFile.delete();

			if (FileCacheManager.setFileContent(content, cacheFile.getAbsolutePath()))
				result = setVersionByName(formatName, version);

		}
		
		return result;
	}

	// 保存，时间截模式
	public boolean save(String url, String content, int version, int expire) {
		// Unlike the versioned saves, this one skips any version check and always overwrites the
		// file.
		url = getFormatName(url);
		// 新创建一个以url命名的缓存文件
		File file = new File(CACHE_DIR + url);
		// 若存此cache已存在，则先删除
		if (file != null && file.exists() && file.isFile() && file.canWrite())
			file.delete();

		if (setFileContent(content, file.getAbsolutePath()))
			return saveCacheByName(url, version, expire);
		else
			return false;
	}

	public int getVersion(String url) {
		// Returns 0 when the file is missing, even if a table row remains, so a deleted file makes
		// the next versioned save succeed.
		if (cacheFileExist(url))
			return getVersionByName(getFormatName(url));
		else
			return 0;

	}

	public String get(String url) {
		url = getFormatName(url);
		String content = null;
		File file = new File(CACHE_DIR + url);

		// A file that exists but cannot be written is treated as absent, and null is returned.
		if (file != null && file.exists() && file.isFile() && file.canWrite())
			content = getFileContent(file.getAbsolutePath());

		return content;
	}

	public String get(String filename, boolean isRawName) {
		String content = null;
		String name = filename;
		if(!isRawName) {
			name = getFormatName(filename);
		}
		
		File file = new File(CACHE_DIR + name);

		if (file != null && file.exists() && file.isFile() && file.canWrite())
			content = getFileContent(file.getAbsolutePath());

		return content;
	}

	public boolean del(String name) {
		name = getFormatName(name);

		File file = new File(CACHE_DIR + name);
		
		if (file != null && file.exists() && file.isFile() && file.canWrite())
			file.delete();
		// The result reflects only whether a table row was removed, not whether a file was
		// deleted.
		return deleteByName(name) > 0;
	}

	public boolean cacheFileExist(String name) {
		name = getFormatName(name);
		File file = new File(CACHE_DIR + name);
		boolean success = false;
		if (file != null && file.exists() && file.isFile() && file.canWrite())
			success = true;

		return success;
	}

	public static String getFormatName(String url) {
		String fName = null;
		// A null input maps to "empty" with no ".json" suffix.
		if (url == null)
			fName = "empty";
		else {
			// Strips the HOME_ADDRESS text, drops every ':', '/' and '?', then URL-encodes the
			// rest. For example, "api/list?id=3" becomes "apilistid=3", then "apilistid%3D3.json".
			// Inputs that differ only in the removed characters map to the same entry.
			fName = url.replace(NetWork.HOME_ADDRESS, "").replaceAll("[:/?]", "");
			try {
				fName = URLEncoder.encode(fName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			fName += ".json";
		}
		return fName;
	}

	public boolean cacheExpired(String name) {
		name = getFormatName(name);
		int expire = getExpireByName(name);

		int time = (int) (System.currentTimeMillis() / 1000);
		// 未找到或已过期
		return expire <= 0 || expire < time;
	}

	private int getExpireByName(String name) {
		int expire = 0;
		Cursor rs = null;
		openDB();
		try {
			rs = db.rawQuery("SELECT expire FROM cache WHERE name=?", new String[] { name });
			if (rs != null && rs.moveToFirst()) {
				expire = rs.getInt(0);
			}
			if (rs != null)
				rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDB();
		// Returns 0 when there is no row or the query fails.
		return expire;
	}

	private boolean saveCacheByName(String name, int version, int expire) {
		boolean success = false;
		openDB();
		if (db != null) {
			try {
				ContentValues map = new ContentValues();
				map.put("version", version);
				map.put("expire", expire);

				// Acts as an upsert: it tries an update first and inserts a new row carrying the
				// name only if no row matched. Because name is the primary key, there is at most
				// one row per name.
				if (db.update(TABLE_NAME, map, "name=?", new String[] { name }) < 1) {
					map.put("name", name);
					success = db.insert(TABLE_NAME, "", map) != -1l;
				} else {
					success = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		closeDB();
		return success;
	}

	private int getVersionByName(String name) {
		int version = 0;
		openDB();
		if (db != null) {
			try {
				Cursor rs = db.rawQuery("SELECT version FROM cache WHERE name=?", new String[] { name });
				if (rs.moveToFirst()) {
					version = rs.getInt(0);
				}
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeDB();
		// Returns 0 when there is no row, the database cannot be opened, or the query fails.
		return version;
	}

	private boolean setVersionByName(String name, int version) {
		boolean success = false;
		openDB();
		if (db != null) {
			try {
				ContentValues map = new ContentValues();
				map.put("version", version);

				// Uses the same update-then-insert pattern, but sets only the version, so a newly
				// inserted row has no expire value.
				if ((int) db.update(TABLE_NAME, map, "name=?", new String[] { name }) < 1) {
					map.put("name", name);
					success = db.insert(TABLE_NAME, "", map) != -1l;
				} else {
					success = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeDB();
		return success;
	}

	private int deleteByName(String name) {
		int iNum = 0;
		openDB();
		if (db != null) {
			try {
				iNum = db.delete(TABLE_NAME, "name=?", new String[] { name });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeDB();
		return iNum;
	}

	public static boolean setFileContent(String content, String fileName) {
		boolean success = false;
		try {
			PrintWriter output = null;
			BufferedReader reader = new BufferedReader(new StringReader(content));

			File file_path = new File(CACHE_DIR);
			// mkdir creates only the last directory level, so CACHE_DIR's parent directory must
			// already exist.
			if (file_path == null || !file_path.exists())
				file_path.mkdir();

			File write = new File(fileName);
			// 若存此cache已存在，则先删除
			if (write != null && write.exists() && write.isFile() && write.canWrite())
				write.delete();

			output = new PrintWriter(new FileWriter(fileName));
			String str;
			// The text is copied line by line with println, so line endings become the platform
			// separator and a trailing newline is always added. For example, "a" is written as "a"
			// followed by a newline.
			while ((str = reader.readLine()) != null)
				output.println(str);
			output.close();
			reader.close();

			// Empty content produces a zero-length file, which is deleted and reported as a
			// failure.
			if (write.length() == 0)
				write.delete();
			else
				success = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return success;
	}

	public static String getFileContent(String path) {
		try {
			StringBuffer strRet = new StringBuffer();
			FileReader input = new FileReader(path);
			int charRead;
			char[] inputBuffer = new char[4096];
			// Reads in chunks of 4096 chars using FileReader's default charset, and returns null
			// on an IOException.
			while ((charRead = input.read(inputBuffer)) != -1)
				strRet.append(new String(inputBuffer, 0, charRead));

			input.close();
			return strRet.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	class CacheDBHelper extends SQLiteOpenHelper {
		public static final String DBNAME = "game.db";

		public CacheDBHelper(Context context) {
			// Database version 2; onUpgrade is empty, so an existing table is kept unchanged
			// across upgrades.
			super(context, DBNAME, null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists " + TABLE_NAME + "(name varchar primary key, version integer, expire integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
