/*
 * Holds three shared display-option presets for Universal Image Loader. dressOption caches on disk
 * only and sets no placeholders. The other two cache both on disk and in memory and show one
 * drawable while loading, on failure and for an empty URI, differing only in which drawable they
 * use.
 */
package com.evvenix.game.util;

import com.evvenix.game.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOption {

    /**
     * With memory caching off, each display of an image is loaded from the disk cache again.
     */
    public static final DisplayImageOptions dressOption = new DisplayImageOptions.Builder() 
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    public static final DisplayImageOptions showImageOption = new DisplayImageOptions.Builder() 
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.show_pic) 
            .showImageOnLoading(R.drawable.show_pic)
            .showImageForEmptyUri(R.drawable.show_pic)
                    .build();

    public static final DisplayImageOptions defaultImageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.default_img)
            .showImageOnLoading(R.drawable.default_img)
            .showImageForEmptyUri(R.drawable.default_img).build();

}
