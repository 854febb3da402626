/*
 * Wraps one VideoView: onVideoInit stores the video and its address, onPlayClick then plays the
 * address and asks the listener to add the player frame, and an error stops playback and asks it
 * to remove the frame. The pause flag is only stored for the screen to read back.
 * setTopicVideoListener must run before playing or reporting an error, since both call the
 * listener directly.
 */
package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.evvenix.bean.VideoBean;

/**
 * Plays a topic's video above its content; the screen shows and hides the player's frame.
 */
public class TopicVideoPlayHelper {

	public interface TopicVideoListener {
		void addVideoView(int offset);

		void removeVideoView();

		void onVideoEnd();
	}

	private final VideoView videoView;

	private TopicVideoListener listener;

	private VideoBean video;

	private String url;

	private boolean pause;

	public TopicVideoPlayHelper(Activity activity, ViewGroup container, Object options) {
		videoView = new VideoView(activity);
	}

	public void setTopicVideoListener(TopicVideoListener listener) {
		this.listener = listener;
	}

	public View getContentView() {
		return videoView;
	}

	public void onVideoInit(VideoBean video, String url) {
		this.video = video;
		this.url = url;
	}

	public void onPlayClick(int position) {
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
			listener.addVideoView(0);
		}
	}

	public boolean checkVideoView() {
		// Depends on the video, not the address, so it is true even when url is null.
		return video != null;
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public void restartVideoView() {
		onPlayClick(0);
	}

	public void releaseVideo() {
		videoView.stopPlayback();
	}

	public void resetScreen() {
	}

	public void setOrientaionPortrait() {
	}

	public void setOrientationLandspace() {
	}

	public void showVideoErrorDilaog() {
		releaseVideo();
		listener.removeVideoView();
	}

	public boolean getIsRegist() {
		return false;
	}

	public void unregisterNetworkReceiver() {
	}
}
