package com.evvenix.module.sns.topic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a comment carries: they are compressed, then uploaded, and their ids sent with the
 * comment.
 */
public class ImageUploadHelper {

	public interface ImageUploadListener {
		void onCompressingFinished(List<String> imgIdList, boolean compressResult);
	}

	private final List<String> compressedImages = new ArrayList<String>();

	private final List<String> uploadIds = new ArrayList<String>();

	public ImageUploadHelper(Activity activity, ImageUploadListener listener) {
	}

	/** The paths of the compressed pictures waiting to be sent. */
	public List<String> getCompressedImages() {
		return compressedImages;
	}

	public void clearUploadIds() {
		uploadIds.clear();
	}
}
