package com.evvenix.widget.album;

import java.util.List;

/**
 * An album of the device's gallery and its pictures.
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList;
}
