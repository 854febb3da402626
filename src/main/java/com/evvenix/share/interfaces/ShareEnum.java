package com.evvenix.share.interfaces;

/**
 * What a share does and where it goes.
 */
public class ShareEnum {

	public enum ActionType {
		SHARE
	}

	public enum PlatformType {
		WX_FRIEND, WX_MOMENTS, QQ, Q_ZONE, SINA_WEIBO, MORE
	}
}
