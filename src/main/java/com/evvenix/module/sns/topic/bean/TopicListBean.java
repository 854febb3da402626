package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * A page of topics.
 */
public class TopicListBean extends ListBean<TopicBean, TopicListBean> {
}
