/*
 * Static helpers: one reports free bytes on external storage, and the others map quality-name
 * strings to packed ARGB color ints for equipment text, card backgrounds and pop-ups.
 */
package com.evvenix.game.reminder;

import android.os.Environment;
import android.os.StatFs;

import com.evvenix.base.ThemeUtil;

public class GlobalFunction {
	/* 获取SD卡剩余空间 */
	public static long getFreeDiskSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Block size is held as a long, so the product below is computed in long arithmetic: for
		// example, 1000 blocks times 4096 gives 4,096,000 bytes without int overflow.
		long blockSize = stat.getBlockSize();
		return stat.getAvailableBlocks() * blockSize;
	}

	/**
	 * 获取装备颜色
	 * 
	 * @return 颜色
	 */
	public static int getEquipColor(String spex) {
		// spex must not be null because equals is called on it; any unmatched name falls through
		// to the last branch.
		if (spex.equals("领主神器") || spex.equals("神器") || spex.equals("圣物")) {
			return 0xffca4dc4;
		} else if (spex.equals("稀有") || spex.equals("传承") || spex.equals("(原)假紫")) {
			return 0xff8957d4;
		} else if (spex.equals("史诗")) {
			return 0xfff79900;
		} else if (spex.equals("传说")) {
			return 0xfff76a0c;
		} else if (spex.equals("高级")) {
			return 0xff00afd6;
		} else {
			return 0xfff23a3a;
		}

	}
	
	/**
	 * 获取卡牌装备品质背景颜色
	 */
	public static int getEquipColorCard(String spex){
		if(spex.equals("紫色")){
			return 0xff8957d4;
		}else if(spex.equals("粉色")){
			return 0xffca4dc4;
		}else if(spex.equals("白色")){
			// Only the white card color depends on the night theme.
			if(ThemeUtil.isNight()){
				return 0xffffffff;
			}else{
				return 0xff252525;
			}
		}else if(spex.equals("橙色")){
			return 0xfff79900;
		}else if(spex.equals("蓝色")){
			return 0xff00afd6;
		}else{
			return 0xffffffff;
		}
	}
	
	/**
	 * 获取卡牌装备品质弹出框颜色
	 */
	public static int getEquipColorPop(String spex){
		if(spex.equals("紫色")){
			return 0xff9161e0;
		}else if(spex.equals("粉色")){
			return 0xffd350cd;
		}else if(spex.equals("白色")){
			return 0xffffffff;
		}else if(spex.equals("蓝色")){
			return 0xff469eac;
		}else{
			// Unmatched names, including orange, return 0 here rather than one of the colors
			// above.
			return 0;
		}
	}
}
