package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContentModel;

/**
 * Gives what a share to a platform sends.
 */
public interface ShareContentListener {

	ShareContentModel getShareContent(ShareEnum.PlatformType platformType);
}
