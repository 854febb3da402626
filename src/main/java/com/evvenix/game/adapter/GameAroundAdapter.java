/*
 * Shows GameAroundModel rows in the game_around_item layout, inflating a new row only when no
 * recycled one is given.
 */
package com.evvenix.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.model.GameAroundModel;

import java.util.List;

/**
 * Rows of the game-around list: icon and name.
 */
public class GameAroundAdapter extends BaseAdapter {

	private Context context;
	private List<GameAroundModel> data;

	public GameAroundAdapter(Context context, List<GameAroundModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means the list has no row to recycle yet.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.game_around_item, parent, false);
		}
		// getIcon() is passed to setImageResource, so it must be a drawable resource id rather
		// than a URL; both views are found through ViewHolder.get on the row.
		GameAroundModel model = data.get(position);
		((ImageView) ViewHolder.get(convertView, R.id.around_icon)).setImageResource(model.getIcon());
		((TextView) ViewHolder.get(convertView, R.id.around_name)).setText(model.getName());
		return convertView;
	}
}
