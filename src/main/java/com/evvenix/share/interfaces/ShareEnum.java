package com.evvenix.share.interfaces;

/**
 * The places a share can go, and what the user did with a share.
 */
public class ShareEnum {

	public enum PlatformType {
		SINA_WEIBO, Q_ZONE, QQ, WX_FRIEND, WX_MOMENTS, MORE, COPY_LINK
	}

	public enum ActionType {
		SHARE
	}
}
