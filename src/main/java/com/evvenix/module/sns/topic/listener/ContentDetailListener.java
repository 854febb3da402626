package com.evvenix.module.sns.topic.listener;

import com.evvenix.bean.VideoBean;

/**
 * What a topic's content page asks of its screen: play its video, delete the topic, bet.
 */
public interface ContentDetailListener {

	void onVideoInit(VideoBean videoBean, String url);

	void onPlayClick(int position);

	boolean checkVideoView();

	void onDeleteTopic();

	void onChangeListOrder();

	void onVideoDownloadBarChanged();

	void onGuessBetClick(String json);
}
