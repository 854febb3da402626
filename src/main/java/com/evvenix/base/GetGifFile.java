/*
 * Resolves a GIF name to a local file under GIF_CACHE_DIR and downloads it from BASE_GIF_URL when
 * the file is absent. getGif stores the listener and the AjaxCallBack, then runs getDiskFile. That
 * method reports start, rejects an empty name or unmounted storage, and then either reports
 * success with the existing file or hands the download to BaseDownloader. A download's outcome
 * arrives through the AjaxCallBack, not through the listener. The local file name is the GIF name
 * without its extension, and GifSPManager keeps a first-run flag and per-file sizes in
 * SharedPreferences.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.evvenix.game.AppConfig;
import com.evvenix.game.down.BaseDownloader;
import com.evvenix.game.net.AjaxCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GetGifFile {


	private LoadDiskFileListener loadDiskFileListener;

	private String localGifName;
	private String gifName;
	private BaseDownloader baseDownloader;
	private File gifFile;

	private GifSPManager gifSPManager;
	private Context ctx;

	/**
	 * The requested GIF name is appended to this base to form the download url.
	 */
	private String BASE_GIF_URL = "http://avatar.gamecdn.example/pic/dnf/talent_gif/";

	public GetGifFile(Context context, String gifName) {
		ctx = context;
		this.gifName = gifName;
		gifSPManager = new GifSPManager(context);
	}

	public File getGifFile() {
		return gifFile;
	}

	private void makeDir(String dir) {
		File file = new File(dir);
		// Recurses to the parent before calling mkdirs, and does nothing when the path already
		// exists as a file or a directory.
		if (!file.isFile()) {
			if (!file.exists()) {
				makeDir(file.getParent());
				file.mkdirs();
			}
		}
	}

	public void getGif(LoadDiskFileListener loadDiskFileListener, AjaxCallBack ajaxCallBack) {
		this.loadDiskFileListener = loadDiskFileListener;
		// getGIFFromNet hands ajaxCallBack to the downloader, so it must be set before getDiskFile
		// starts a download.
		this.ajaxCallBack = ajaxCallBack;
		getDiskFile(gifName);
	}

	public boolean isFirstIn() {
		return gifSPManager.isFirstIn();
	}

	public void setFirstIn(boolean flag) {
		gifSPManager.setFirstIn(flag);
	}

	public void getGIFFromNet(String gifName) {
		String url = BASE_GIF_URL + gifName;
		// 保留URL中的特殊字符，只编码其余字符
		url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

		// Reusing one downloader lets stopGetFile reach the active download.
		if (baseDownloader == null) {
			baseDownloader = new BaseDownloader();
		}

		// The download is saved under localGifName, which getDiskFile sets, so the saved file has
		// no extension.
		baseDownloader.startDownload(url, AppConfig.GIF_CACHE_DIR + localGifName, ajaxCallBack);
	}

	public void setGifSize(long size) {
		// The size is keyed by localGifName, so it is meaningful only after getDiskFile has run.
		gifSPManager.setGifSize(localGifName, size);
	}

	public long getLocalGifSize(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		long length = fis.available();
		fis.close();
		return length;
	}

	public interface LoadDiskFileListener {
		/**
		 * onFailure codes: -2 means the name is empty, and -3 means external storage is not
		 * mounted.
		 */
		public void onSuccess(File gifFile);

		public void onFailure(int error, String errorDesc);

		public void onStart();

	}

	public void getDiskFile(String gifName) {

		if (loadDiskFileListener != null) {
			// onStart fires before validation, so a failing call still delivers onStart followed
			// by onFailure.
			loadDiskFileListener.onStart();
		}

		if (gifName == null || gifName.equals("")) {
			if (loadDiskFileListener != null) {
				loadDiskFileListener.onFailure(-2, "没有对应图片");
			}
			return;
		}

		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			if (loadDiskFileListener != null) {
				loadDiskFileListener.onFailure(-3, "没有找到SD卡");
			}
			return;
		}
		makeDir(AppConfig.GIF_CACHE_DIR);

		// "talent.gif" becomes "talent". A name without a '.' makes substring(0, -1) throw.
		localGifName = gifName.substring(0, gifName.lastIndexOf("."));
		gifFile = new File(AppConfig.GIF_CACHE_DIR, localGifName);


		// A directory with the same name counts as missing, so a download is started for that
		// path.
		if (!gifFile.exists() || gifFile.isDirectory())
			getGIFFromNet(gifName);
		else{
			if (loadDiskFileListener != null)
				loadDiskFileListener.onSuccess(gifFile);
		}
	}

	private AjaxCallBack ajaxCallBack;



	public void stopGetFile() {
		// Does nothing if no download has been started.
		if (baseDownloader != null)
			baseDownloader.stopDownload();
	}

	public void deleteFile() {
		deleteFile(gifFile);
	}

	private void deleteFile(File f) {
		// With a null file, as before getDiskFile has run, the method only logs false twice.
		Log.d("GetGifFile", "文件是否存在：" + (f != null && f.exists()));
		boolean deleteSuc = false;
		if (f != null && f.exists()) {
			deleteSuc = f.delete();
		}
		Log.d("GetGifFile", "是否删除成功：" + deleteSuc);
	}

	// -----------------------GifSP--------------
	public class GifSPManager {

		public static final String GIF_SP_NAME = "gif_sp";
		public static final String KEY_FIRST_IN = "first_in";
		private Context ctx;

		public GifSPManager(Context context) {
			ctx = context;
		}

		public long getGifSize(String key) {
			SharedPreferences sp = ctx.getSharedPreferences(GIF_SP_NAME, Context.MODE_PRIVATE);
			// Returns -2 when no size has been stored for the key.
			return sp.getLong(key, -2);
		}

		public void setGifSize(String key, long size) {
			SharedPreferences sp = ctx.getSharedPreferences(GIF_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, size);
			editor.commit();
		}

		public boolean isFirstIn() {
			SharedPreferences sp = ctx.getSharedPreferences(GIF_SP_NAME, Context.MODE_PRIVATE);
			// Reads true until setFirstIn(false) has been called.
			return sp.getBoolean(KEY_FIRST_IN, true);
		}

		public void setFirstIn(boolean flag) {
			SharedPreferences sp = ctx.getSharedPreferences(GIF_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(KEY_FIRST_IN, flag);
			// commit writes synchronously and returns only after the value is stored.
			editor.commit();
		}

	}

}
