/*
 * Stand-in for the Vitamio video view (not served by any registry). The renderer draws
 * nothing: a set URI is reported prepared and fully buffered, and start, pause and stop only
 * change the playing state.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	private final MediaPlayer player = new MediaPlayer();
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private boolean playing;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaController(MediaController controller) {
	}

	/**
	 * Reports the video as prepared and then 100 percent buffered from a task posted to the view's
	 * queue, with nothing decoded; the real Vitamio view opens the stream and reports only once it
	 * is ready.
	 */
	public void setVideoURI(Uri uri) {
		post(new Runnable() {
			@Override
			public void run() {
				if (preparedListener != null) {
					preparedListener.onPrepared(player);
				}
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdate(player, 100);
				}
			}
		});
	}

	public void setVideoQuality(int quality) {
	}

	public void setSeekWhenPrepared(long position) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
	}

	public void start() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void suspend() {
		playing = false;
	}

	public void stopPlayback() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Always 0 here, unlike Vitamio, which gives the playback position.
	 */
	public long getCurrentPosition() {
		return 0;
	}
}
