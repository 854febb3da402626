package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * Taps on a topic's comment list: a comment, its avatar, its vote and its replies (second level).
 */
public interface CommentClickListener {

	void onUserAvatarClick(CommentBean commentBean);

	void onCommentUpClick(int position);

	void onCommentCountClick(int position);

	void onCommentItemClick(int position);

	void onCommentItemLongClick(int position, CommentBean comment, View item);

	void onSecondCommentItemClick(int floor, int position);

	void onSecondCommentLongClick(int floor, int position, CommentBean comment, View item);

	void onCommentDelClick(int position);
}
