package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * A page of a topic's comments, newest first.
 */
public class TopicCommentsBean extends BaseBean {
	private ArrayList<CommentBean> data;

	public ArrayList<CommentBean> getData() {
		return data;
	}

	public void setData(ArrayList<CommentBean> data) {
		this.data = data;
	}
}
