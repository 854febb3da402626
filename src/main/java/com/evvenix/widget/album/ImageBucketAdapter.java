/*
 * Lists albums as text rows of name and picture count, painting the row at selectedPosition light
 * gray and all others white. The adapter keeps the caller's list. setSelectedPosition only stores
 * the index, so the caller has to call notifyDataSetChanged for the mark to move.
 */
package com.evvenix.widget.album;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The albums to choose from, each with its count of pictures; the chosen one is marked.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Context context;

	private List<ImageBucket> buckets;

	/**
	 * Starts at 0, so the first album shows as chosen until another position is set.
	 */
	private int selectedPosition;

	public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
		this.context = context;
		this.buckets = buckets;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		ImageBucket bucket = buckets.get(position);
		view.setText(bucket.bucketName + " (" + bucket.imageList.size() + ")");
		// Both colors are set on every call because a recycled row would otherwise keep the color
		// of the album it showed before.
		view.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.WHITE);
		view.setTextColor(Color.BLACK);
		return view;
	}
}
