/*
 * Turns a list of goods into grid cells. It inflates a cell only when no recycled view is passed
 * in and fills the name, price and picture for each position. The list starts empty, so the grid
 * shows nothing until setGoodsList is called.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the goods grid: picture, name and price.
 */
public class GoodsGridAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsListDetailBean> goodsList = new ArrayList<GoodsListDetailBean>();

	public GoodsGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy; it must not be null, and nothing here
	 * calls notifyDataSetChanged after a change.
	 */
	public void setGoodsList(List<GoodsListDetailBean> goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused, and every field is set again below, so no old text or
			// picture stays.
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_grid_item, parent, false);
		}
		GoodsListDetailBean goods = goodsList.get(position);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(goods.getName());
		((TextView) convertView.findViewById(R.id.goods_price)).setText(goods.getPrice());
		ImageLoader.getInstance().displayImage(goods.getPic_url(), (ImageView) convertView.findViewById(R.id.goods_pic));
		return convertView;
	}
}
