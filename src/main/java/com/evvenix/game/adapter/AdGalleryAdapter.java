/*
 * Feeds a Gallery with full-width ImageViews that ImageLoader fills, reusing a recycled view
 * whenever the Gallery passes one.
 */
package com.evvenix.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evvenix.base.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The pictures of the ads, one a page of the gallery; each row holds the picture address under
 * "PICURL".
 */
public class AdGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> ads;

	public AdGalleryAdapter(Context context, List<Map<String, Object>> ads) {
		this.context = context;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// A recycled view already has its size and scale type, so those are set only on a new
		// view; convertView must be one of this adapter's ImageViews.
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Height is half the screen width, so a screen 1080 pixels wide gives 540 pixels high;
			// FIT_XY stretches the picture to fill that box.
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					context.getResources().getDisplayMetrics().widthPixels / 2));
		}
		ImageLoader.getInstance().displayImage((String) ads.get(position).get("PICURL"), imageView,
				ImageConfig.defaultOptions);
		return imageView;
	}
}
