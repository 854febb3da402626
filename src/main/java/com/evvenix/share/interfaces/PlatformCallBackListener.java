package com.evvenix.share.interfaces;

/**
 * Told what the user did on a platform of the share panel.
 */
public interface PlatformCallBackListener {

	void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType);
}
