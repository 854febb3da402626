package com.evvenix.widget.album;

/**
 * A picture of the device's gallery.
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
}
