/*
 * Fills MentionAdapter's mention_cell layout with CommentModel rows and reports taps by row
 * position through MentionAdapter's ItemActionListener. It hides the reply and follow buttons, so
 * only onItemClick and onDetailClick are ever called from here.
 */
package com.evvenix.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.game.R;
import com.evvenix.game.adapter.MentionAdapter.ItemActionListener;
import com.evvenix.model.CommentListModel.CommentModel;
import com.evvenix.widget.facewidget.FaceConverter;

import java.util.List;

/**
 * The user's own comments: the item each was made on, which opens the item, and the comment,
 * which opens it among the item's comments.
 */
public class CommentAdapter2 extends BaseAdapter {

	private Context context;

	/**
	 * This is a raw list, so every element must be a CommentModel, or the cast in getView fails.
	 */
	private List items;

	private ItemActionListener listener;

	public CommentAdapter2(Context context, List items, String itemType, ItemActionListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.mention_cell, parent, false);
		CommentModel comment = (CommentModel) items.get(position);
		((TextView) view.findViewById(R.id.title)).setText(comment.getTitle());
		((TextView) view.findViewById(R.id.textView_content)).setText(FaceConverter.getInstance().convert(context,
				comment.getContent()));
		// If formatTime throws, the error is logged and the time text is not set for this row.
		try {
			((TextView) view.findViewById(R.id.textView_publishtime)).setText(AppUtils.formatTime(comment.getCreated()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both buttons are hidden on every call, so a row of this adapter offers only the title
		// and detail actions.
		view.findViewById(R.id.mention_reply).setVisibility(View.GONE);
		view.findViewById(R.id.mention_follow).setVisibility(View.GONE);
		// Listeners are set again on each call, so a recycled row reports its current position
		// rather than the one it was first built for.
		view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		view.findViewById(R.id.mention_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDetailClick(position);
			}
		});
		return view;
	}
}
