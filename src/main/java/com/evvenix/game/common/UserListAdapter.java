/*
 * Shows users in Android's two-line row, with the nickname over the signature. Once set as the
 * list's item click listener, it opens PersonalHomePageActivity with the tapped user's userid.
 */
package com.evvenix.game.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.game.activity.PersonalHomePageActivity;
import com.evvenix.model.UserFanListModel.UserItemModel;

import java.util.List;

/**
 * A list of users, such as fans or follows; a tap opens the user's home page. The list's first
 * row is its refresh row, so users start at position 1.
 */
public class UserListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context context;

	private List<UserItemModel> users;

	public UserListAdapter(Context context, List<UserItemModel> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and both texts are set again on each call.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		UserItemModel user = users.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(user.getNickname());
		((TextView) view.findViewById(android.R.id.text2)).setText(user.getSignature());
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions include the header row, but adapter positions do not: a tap at position
		// 3 opens users.get(2), while position 0 or any position past the last user does nothing.
		int index = position - 1;
		if (index >= 0 && index < users.size()) {
			Intent intent = new Intent(context, PersonalHomePageActivity.class);
			// The id travels as the "userid" extra; context must be able to start activities
			// without FLAG_ACTIVITY_NEW_TASK, which an Activity can.
			intent.putExtra("userid", users.get(index).getUserid());
			context.startActivity(intent);
		}
	}
}
