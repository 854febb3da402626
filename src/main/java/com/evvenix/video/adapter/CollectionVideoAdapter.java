/*
 * Backs a grid with a list of child tags. Each cell is inflated from collection_video_item only
 * when no recycled cell is given, then filled with the tag's name and its picture through the
 * shared ImageLoader. setVideoList replaces the whole list and redraws the grid.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.video.bean.VideoSubTagBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of child tags: picture and name.
 */
public class CollectionVideoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so the grid shows no cells before data arrives.
	 */
	private List<VideoSubTagBean> videoList = new ArrayList<VideoSubTagBean>();

	public CollectionVideoAdapter(Context context) {
		this.context = context;
	}

	public void setVideoList(List<VideoSubTagBean> videoList) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show on
		// the next redraw.
		this.videoList = videoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled cell is given; a recycled cell is filled again with the
		// data for this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.collection_video_item, parent, false);
		}
		VideoSubTagBean bean = videoList.get(position);
		((TextView) convertView.findViewById(R.id.collection_name)).setText(bean.getName());
		ImageLoader.getInstance().displayImage(bean.getPic_url(), (ImageView) convertView.findViewById(R.id.collection_pic));
		return convertView;
	}
}
