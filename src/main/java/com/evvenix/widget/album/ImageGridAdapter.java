/*
 * Backs a picture-picking grid. With showCamera, position 0 is a camera cell and every picture
 * moves one position down. Each picture cell is a square a third of the screen wide, loaded
 * through Universal Image Loader from its file path and painted green while its path is in the
 * selected list. That list is the caller's own and is changed in place on taps, and each tap is
 * reported as a message on the given handler.
 */
package com.evvenix.widget.album;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of pictures to pick from, with the camera as the first cell when it is shown. A tap
 * picks or drops a picture and tells the handler: what 0 when the limit is reached, 1 with the
 * count picked in arg1, 2 to take a photo.
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;

	private List<ImageItem> images;

	private Handler handler;

	/**
	 * Picked pictures by file path, not by id. The caller sees every change because the list is
	 * shared.
	 */
	private ArrayList<String> selected;

	private int maxCount;

	private boolean showCamera;

	public ImageGridAdapter(Context context, List<ImageItem> images, Handler handler, ArrayList<String> selected,
			int maxCount, boolean showCamera) {
		this.context = context;
		this.images = images;
		this.handler = handler;
		this.selected = selected;
		this.maxCount = maxCount;
		this.showCamera = showCamera;
	}

	@Override
	public int getCount() {
		return images.size() + (showCamera ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Maps grid positions to picture indexes: with the camera shown, position 3 is picture 2
		// and position 0 gives null.
		return showCamera && position == 0 ? null : images.get(position - (showCamera ? 1 : 0));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On a screen 1080 pixels wide each cell is 360 by 360 pixels.
		int size = context.getResources().getDisplayMetrics().widthPixels / 3;
		if (showCamera && position == 0) {
			TextView camera = new TextView(context);
			camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
			camera.setGravity(Gravity.CENTER);
			camera.setText("拍照");
			camera.setBackgroundColor(Color.DKGRAY);
			camera.setTextColor(Color.WHITE);
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(2);
				}
			});
			return camera;
		}
		final ImageItem item = (ImageItem) getItem(position);
		// A new view is built on every call and convertView is not reused, so each click listener
		// below captures only its own cell's item and view.
		final ImageView view = new ImageView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setPadding(4, 4, 4, 4);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, view);
		view.setSelected(selected.contains(item.imagePath));
		view.setBackgroundColor(view.isSelected() ? Color.GREEN : Color.TRANSPARENT);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a picked picture always drops it, even at the limit. A new pick with
				// maxCount already reached sends 0 and leaves the cell unchanged. With maxCount 3
				// and three picked, a fourth picture sends 0, while tapping one of the three sends
				// 1 with arg1 = 2.
				if (selected.contains(item.imagePath)) {
					selected.remove(item.imagePath);
				} else if (selected.size() >= maxCount) {
					handler.sendEmptyMessage(0);
					return;
				} else {
					selected.add(item.imagePath);
				}
				view.setSelected(selected.contains(item.imagePath));
				view.setBackgroundColor(view.isSelected() ? Color.GREEN : Color.TRANSPARENT);
				handler.sendMessage(handler.obtainMessage(1, selected.size(), 0));
			}
		});
		return view;
	}
}
