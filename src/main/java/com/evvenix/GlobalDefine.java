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
}
