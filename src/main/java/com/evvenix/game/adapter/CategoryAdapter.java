/*
 * Lists category names and highlights one selected row. The row's background is picked from four
 * shapes by whether it is selected and by ThemeUtil's night setting. setCurSelectedPosition moves
 * the highlight and redraws the list, and getSelectedModel returns the matching model.
 */
package com.evvenix.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.model.CategoryModel;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CategoryModel> cateData;
	private Context mContext;

	/**
	 * Starts at the first row. Any int is accepted, and an out-of-range value highlights nothing.
	 */
	private int curSelectedPosition = 0;

	public CategoryAdapter(Context context, List<CategoryModel> item) {
		this.cateData = item;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	public void setCurSelectedPosition(int curPos) {
		this.curSelectedPosition = curPos;
		notifyDataSetChanged();
	}
	
	public CategoryModel getSelectedModel() {
		// Returns null when the list is null or the index falls outside it, e.g. position 5 in a
		// 3-item list.
		if (cateData != null && curSelectedPosition >= 0 && curSelectedPosition < cateData.size()) {
			return cateData.get(curSelectedPosition);
		}
		return null;
	}

	@Override
	public int getCount() {
		return cateData.size();
	}

	@Override
	public Object getItem(int position) {
		return cateData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The new holder is only filled and tagged when a row is inflated. A recycled row keeps
		// the holder stored in its tag, which is read just below.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cate_item, null);
			convertView.setTag(holder);

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		}
		
		holder = (ViewHolder)convertView.getTag();
		CategoryModel item = cateData.get(position);
		holder.tvName.setText(item.getName());
		if (curSelectedPosition == position) {
			if (ThemeUtil.isNight()) {
				holder.tvName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.query_cate_text_pressed_shape_night));
			} else {
				holder.tvName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.query_cate_text_pressed_shape));
			}
			// setSelected also marks the view as selected, which state-based drawables or colors
			// in the layout can react to.
			holder.tvName.setSelected(true);
		} else {
			if (ThemeUtil.isNight()) {
				holder.tvName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.query_cate_text_normal_shape_night));
			} else {
				holder.tvName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.query_cate_text_normal_shape));
			}
			holder.tvName.setSelected(false);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tvName;
	}
}
