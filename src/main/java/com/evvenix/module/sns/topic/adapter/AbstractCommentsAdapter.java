package com.evvenix.module.sns.topic.adapter;

import android.widget.BaseAdapter;

import com.evvenix.module.sns.topic.bean.CommentBean;

import java.util.List;

/**
 * The rows of a topic's comments; a screen draws them its own way.
 */
public abstract class AbstractCommentsAdapter extends BaseAdapter {

	protected final List<CommentBean> comments;

	public AbstractCommentsAdapter(List<CommentBean> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
