/*
 * Shows comment maps in Android's two-line list row, built straight from the map values with no
 * formatting.
 */
package com.evvenix.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The user's comments, one row each: the item's TITLE, then the comment's CONTENT and CREATE time.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;

	private List<Map<String, Object>> items;

	public CommentAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both texts are set again on every call, so it never
		// keeps another row's data.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Values are joined as strings, so a missing key shows the word "null"; CONTENT "ok" and
		// CREATE "t1" appear as "ok  t1".
		Map<String, Object> item = items.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(item.get("TITLE")));
		((TextView) view.findViewById(android.R.id.text2)).setText(item.get("CONTENT") + "  " + item.get("CREATE"));
		return view;
	}
}
