package com.evvenix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 全局定义
 */
public class GlobalDefine {

	/** 白底图片：内存和磁盘缓存，加载中和失败时留白 */
	public static DisplayImageOptions gloablImageWhiteOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(android.R.color.white).showImageOnFail(android.R.color.white)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** 无占位图：内存和磁盘缓存 */
	public static DisplayImageOptions emptyOption = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** the app's folder on the external storage */
	public static final String APP_PATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/evvenix/";

	/** pictures of game items: cached, with the default picture while loading or on failure */
	public static DisplayImageOptions roleImageOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(com.evvenix.game.R.drawable.default_img).showImageForEmptyUri(com.evvenix.game.R.drawable.default_img)
			.showImageOnFail(com.evvenix.game.R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).build();

	/** 评论最多字数 */
	public static final int MAX_COMMENT_COUNT = 500;
}
