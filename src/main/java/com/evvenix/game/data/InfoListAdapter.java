/*
 * Builds each list row from an item map, using a recycled or new info_list_item row and finding
 * its views through ViewHolder.get. The title is enabled unless the item's id is in readIds. The
 * picture is shown and loaded only when the item has a URL.
 */
package com.evvenix.game.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of items given as maps with the keys ID, TITLE, DESC, PUBLISHED and PICURL. An item whose
 * id is in readIds shows its title greyed.
 */
public class InfoListAdapter extends BaseAdapter {

	private Context context;

	private List<Map<String, Object>> items;

	/**
	 * The caller's set is stored by reference, not copied, so ids the caller adds later show on
	 * the next getView.
	 */
	private Set<String> readIds;

	public InfoListAdapter(Context context, ListView listView, List<Map<String, Object>> items) {
		// With no set of read ids given, the set starts empty and every title stays enabled.
		this(context, listView, items, new HashSet<String>());
	}

	public InfoListAdapter(Context context, ListView listView, List<Map<String, Object>> items, Set<String> readIds) {
		this.context = context;
		this.items = items;
		this.readIds = readIds;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.info_list_item, parent, false);
		}
		Map<String, Object> item = items.get(position);
		TextView title = ViewHolder.get(convertView, R.id.info_title);
		title.setText(String.valueOf(item.get("TITLE")));
		// The id is compared as a string, so an Integer 12 matches "12"; a map without ID gives
		// "null".
		title.setEnabled(!readIds.contains(String.valueOf(item.get("ID"))));
		((TextView) ViewHolder.get(convertView, R.id.info_desc)).setText(text(item.get("DESC")));
		((TextView) ViewHolder.get(convertView, R.id.info_time)).setText(text(item.get("PUBLISHED")));
		ImageView pic = ViewHolder.get(convertView, R.id.info_pic);
		String picUrl = text(item.get("PICURL"));
		// Visibility is set on every call because a recycled row may come from an item that had a
		// picture.
		pic.setVisibility(picUrl.length() == 0 ? View.GONE : View.VISIBLE);
		if (picUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(picUrl, pic);
		}
		return convertView;
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
