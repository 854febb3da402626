/*
 * Full-screen video player activity built on the Vitamio player. onCreate checks CPU support and
 * takes the URL and title from intent extras, replacing both through VideoLinkResolver when an
 * item id resolves. It then rewrites the URL with buildMobileUrl, keeping originalUrl for a single
 * error fallback, and starts VitamioInitTask, which extracts the decoder libraries if needed and
 * then calls startPlayback(0). startPlayback installs listeners so that playback waits until
 * buffering first passes 50%, pauses below 10% and resumes above 50%. onPause stores url and
 * position in the PLAY_HISTORY preferences, and each onResume after the first restarts playback
 * from that saved position.
 */
package com.evvenix.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.PageTracker;
import com.evvenix.library.LibraryInitializer;
import com.evvenix.download.VideoLinkResolver;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

import io.vov.utils.CPU;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends Activity
{

	/**
	 * 视频播放控制器
	 */
	private MediaController mediaController;
	/**
	 * 等待动画
	 */
	private LinearLayout loadingLayout;
	/**
	 * 视频播放地址
	 */
	private String url;
	/**
	 * 标题
	 */
	private String title;

	/**
	 * 缓冲百分比显示控件
	 */
	private TextView loadingText;

	/**
	 * 顶部的播放控制栏
	 */
	private RelativeLayout controllerTop;

	/**
	 * 播放视频控制面板的返回按钮，点击后直接返回上一页面
	 */
	private ImageButton backButton;
	/**
	 * 视频名称文本控件
	 */
	private TextView episodeNameView;

	/**
	 * 视频播放控件
	 */
	private VideoView videoView;

	/**
	 * 是否第一次调用onResume方法
	 */
	protected boolean firstResume = true;

	/**
	 * 是否缓冲完毕，用于判断是否第一次调用OnBufferingUpdate方法
	 */
	protected boolean bufferReady = false;

	/**
	 * 服务器提供的视频播放id
	 */
	private String itemId;

	/**
	 * 原始URL，用于播放失败时回退
	 */
	private String originalUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is shown, so the screen does not
		// sleep during playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Unsupported devices are turned away before libraries load or the layout is inflated;
		// every view field then stays null, which is why onPause and onDestroy check videoView
		// before using it.
		if(!isDeviceSupported())
		{
			ToastUtil.showToast("\u7cdf\u7cd5\uff0c\u60a8\u7684\u8bbe\u5907\u4e0d\u652f\u6301\u89c6\u9891\u64ad\u653e");
			finish();
			return;
		}

		initLibraries();
		setContentView(R.layout.video_player_activity);
		videoView = (VideoView) this.findViewById(R.id.surface_view);

        Intent muIntent = getIntent();
        url = muIntent.getStringExtra("INTENT_VIDEO_PLAYER_URL");
		title = muIntent.getStringExtra("INTENT_VIDEO_PLAYER_TITLE");
		itemId = muIntent.getStringExtra("INTENT_VIDEO_PLAYER_ITEMID");
		// An item id takes priority: when the resolver returns a play URL for it, both url and
		// title come from the resolver; otherwise the extras are used as given.
		if(itemId != null)
		{
			String play_url = VideoLinkResolver.getPlayUrl(itemId);
			if(play_url != null)
			{
				url = play_url;
				title = VideoLinkResolver.getItem(itemId).getTitle();
			}
		}
		// Saved before buildMobileUrl can rewrite url, so the error listener can fall back to this
		// address once.
		originalUrl = url;

        // With no URL from either source there is nothing to play, so a toast is shown and the
        // activity finishes.
        if (url == null) {
        	ToastUtil.showToast("\u64ad\u653e\u5730\u5740\u4e3a\u7a7a\uff0c\u60a8\u7684\u8bbe\u5907\u65e0\u6cd5\u64ad\u653e");
            finish();
            return;
        } else {
        	buildMobileUrl();
        }

        loadingLayout = (LinearLayout) findViewById(R.id.wait_loading);
        //加载完成前隐藏加载动画
        loadingLayout.setVisibility(View.GONE);

        loadingText = (TextView) findViewById(R.id.wait_loading_text);

        controllerTop = (RelativeLayout) findViewById(R.id.controller_top);

        // The controller is handed the loading layout and the top bar so that it can show and hide
        // them together with its own controls.
        mediaController = new MediaController(this, loadingLayout, controllerTop, null);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        episodeNameView = (TextView) findViewById(R.id.episode_name);
        if(title != null)
        	episodeNameView.setText(title);
        // Playback is not started here; the task calls startPlayback(0) once the decoder is ready,
        // or finishes the activity if extraction fails.
        new VitamioInitTask().execute();
	}

	@Override
	protected void onPause()
	{
		PageTracker.trackPause(this);
		// Saving before pause and suspend records the position at the moment the user leaves.
		savePlayHistory();
		if(videoView != null)
		{
			videoView.pause();
			videoView.suspend();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		PageTracker.trackResume(this);
		// The first onResume comes straight after onCreate, where VitamioInitTask already starts
		// playback, so only later resumes (after onPause suspended the view) restart it from the
		// saved position.
		if(firstResume == false)
		{
			long position = loadPlayPosition();
			startPlayback(position);
		}
		else
		{
			firstResume = false;
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(videoView != null)
		{
			videoView.stopPlayback();
		}
	}

	/**
	 * Rewrites url into a mobile stream address when it contains both "vid/" and "/type", using
	 * the text between them as the vid parameter; for example "…/vid/abc123/type/…" gives
	 * vid=abc123. A url missing either marker is left unchanged.
	 */
	private void buildMobileUrl()
	{
		int i = url.indexOf("vid/");
		int j = url.indexOf("/type");
		if(i != -1 && j != -1)
		{
			System.out.println("mURL=" + url);
			url = "http://m.youku.com/smartphone/pvs?vid="+url.substring(i + 4, j)+"&format=3gphd";
		}
	}

	/**
	 * Points the view at the current url and installs fresh listeners on every call; position is
	 * in milliseconds, and 0 means start from the beginning without seeking.
	 */
	private void startPlayback(long position)
	{
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(url));
		videoView.setVideoQuality(0);
		// -1 shows the buffering text without a percentage until the first buffering update
		// arrives.
		updateBufferingText(-1);
        loadingLayout.setVisibility(View.VISIBLE);

		//准备完成后先暂停，等待缓冲
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				System.out.println("onPrepared");
				// Nothing starts playback here; the buffering listener starts it once more than
				// 50% is buffered.
				videoView.pause();
			}
		});

        // A saved position of 65000 ms seeks to 62000 ms, replaying the last few seconds before
        // the point where the user left.
        if(position != 0)
        {
            try
            {
            	//seek到指定位置时向前偏移3秒
            	videoView.setSeekWhenPrepared(position - 3000);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// The first error on a rewritten URL switches back to originalUrl and retries.
				// Once url equals originalUrl, a dialog that cannot be dismissed is shown, and its
				// button finishes the activity.
				if(!url.equals(originalUrl))
				{
					url = originalUrl;
					videoView.setVideoURI(Uri.parse(originalUrl));
					videoView.start();
				}
				else
				{
					new AlertDialog.Builder(VideoPlayerActivity.this)
					.setTitle("\u63d0\u793a")
					.setMessage("\u65e0\u6cd5\u64ad\u653e\u8be5\u89c6\u9891!")
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).show();
				}
				return true;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				ToastUtil.showToast("\u64ad\u653e\u7ed3\u675f");
			}
		});

		videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				//当前没有缓冲完毕并且缓冲百分比大于50，则缓冲完毕，消耗掉一次缓冲动画即onPrepared的缓冲动画
				if(!bufferReady && percent > 50)
				{
					// bufferReady is never reset, so after a later startPlayback this branch is
					// skipped and the percent > 50 check below resumes play instead, relying on
					// the loading layout that startPlayback made visible.
					bufferReady = true;
					loadingLayout.setVisibility(View.GONE);
					videoView.start();

					// Installs an info listener that returns false for every event.
					videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
						@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra) {
							return false;
						}
					});
					// Returning here keeps the pause and resume checks below from running in the
					// same update that first started playback.
					return;
				}

				//缓冲百分比10以下，播放中暂停并显示加载中动画
				if(bufferReady)
				{
					// Once playback has started, every update refreshes the shown percentage,
					// whichever branch below applies.
					updateBufferingText(percent);
					if(percent < 10 && videoView.isPlaying())
					{
						loadingLayout.setVisibility(View.VISIBLE);
						videoView.pause();
						updateBufferingText(percent);
					}

					//缓冲百分比大于50，暂停中恢复播放并取消加载中动画
					if(percent > 50 && !videoView.isPlaying() && loadingLayout.getVisibility() == View.VISIBLE)
					{
						System.out.println("resume");
						loadingLayout.setVisibility(View.GONE);
						videoView.start();
						// Switches back to the plain buffering text so that a stale percentage is
						// not left behind for the next stall.
						updateBufferingText(-1);
					}
				}
			}
		});
	}

	/**
	 * 更新缓冲文字百分比
	 * 缓存达到50%认为缓冲完毕
	 * @param percent 缓冲百分比
	 */
	private void updateBufferingText(int percent)
	{
		// -1 is the marker for "percentage not known yet" and shows the text without a number.
		if(percent == -1)
		{
			loadingText.setText("\u7f13\u51b2\u4e2d ...");
		}
		else
		{
			//50%视为加载完毕，显示时拉伸到100%
			if(percent > 50)
			{
				percent = 50;
			}
			// For example, 30 shows 60%, and 80 is capped at 50 and shows 100%.
			loadingText.setText("\u7f13\u51b2\u4e2d " + (percent * 2) + "%");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is ever shown for this activity.
		return false;
	}

	/**
	 * 初始化第三方依赖库
	 */
	public void initLibraries()
	{
		// Loads only while isLoaded reports false, with prepare always called before load, so
		// repeated opens of the player skip both.
		if(!LibraryInitializer.isLoaded())
		{
			LibraryInitializer.prepare();
			LibraryInitializer.load();
		}
	}

	/**
	 * 记录当前播放的url和位置
	 */
	private boolean savePlayHistory()
	{
		// Uses the same preference file and keys as loadPlayPosition; a single entry is kept, and
		// each save overwrites the last one.
		SharedPreferences sp = this.getSharedPreferences("PLAY_HISTORY", MODE_PRIVATE);
		long position = 0;
		if(videoView != null)
			position = videoView.getCurrentPosition();

		// commit writes synchronously and returns whether the write succeeded; onPause ignores
		// this result.
		return sp.edit().putString("URL", url).putLong("POSITION", position).commit();
	}

	/**
	 * 读取上次播放的位置
	 */
	private long loadPlayPosition()
	{
		SharedPreferences sp = this.getSharedPreferences("PLAY_HISTORY", MODE_PRIVATE);
		// A saved position applies only when the stored URL matches the current url after
		// rewriting; with no entry the default "" never matches, so playback starts at 0.
		if(sp.getString("URL","").equals(url))
		{
			return sp.getLong("POSITION", 0);
		}
		return 0;
	}

	/**
	 * Time of the previous back press in epoch milliseconds; 0 means there has been none yet.
	 */
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A first press, or one more than 2000 ms after the previous, only shows a hint and
			// records the time. For example, presses at 10000 and 11500 finish the activity, while
			// a second press at 13000 shows the hint again.
			if(lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 2000)
			{
				ToastUtil.showToast("\u518d\u6b21\u70b9\u51fb\u8fd4\u56de\u952e\u9000\u51fa\u64ad\u653e");
				lastBackPressTime = System.currentTimeMillis();
			}
			else
			{
				finish();
			}
			// Back is always consumed here, so the default back handling never runs in this
			// activity.
			ret = true;
		}
		else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}

	public boolean isDeviceSupported()
	{
		int flags = CPU.getFeature();
		// True when bit 0x20 is set, when bits 0x10 and 8 are both set, or when bit 2 is set; the
		// term for bits 4 and 2 matches no case that bit 2 alone does not already match.
		return (flags & 0x20) > 0 || ((flags & 0x10) > 0) && ((flags & 8) > 0) ||
				(flags & 4) > 0 && (flags & 2) > 0 ||
				(flags & 2) > 0;
	}

    /**
     * onPreExecute runs on the UI thread and shows the loading message, doInBackground extracts
     * the libraries off that thread, and onPostExecute returns to the UI thread to start playback
     * or finish.
     */
    public class VitamioInitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return initVitamio();
        }

        @Override
        protected void onPostExecute(Boolean inited) {
            onInitFinished(inited);
        }

        /**
         * Returns true at once when Vitamio is already initialized. Otherwise it calls Vitamio's
         * non-public extractLibs(Context, int) by reflection with the libarm raw resource, and any
         * reflection failure is printed and gives false.
         */
        protected Boolean initVitamio() {
            if (Vitamio.isInitialized(getApplicationContext()))
                return true;

            try {
                Class<?> vitamio = Class.forName("io.vov.vitamio.Vitamio");
                Method extractLibs = vitamio.getDeclaredMethod("extractLibs", Context.class, int.class);
                extractLibs.setAccessible(true);
                extractLibs.invoke(vitamio, VideoPlayerActivity.this.getApplicationContext(), R.raw.libarm);
                return true;
            } catch (NoSuchMethodException e) {
                Log.e("InitActivity", "extractLibs", e);
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            return false;
        }

        protected void onInitFinished(Boolean inited) {
			// Hides the loader shown by onPreExecute; startPlayback shows it again with the
			// buffering text.
			loadingLayout.setVisibility(View.GONE);
			if(inited)
			{
				startPlayback(0);
			}
			else
			{
				finish();
			}
        }

        @Override
        protected void onPreExecute() {
        	// The decoder message appears only when extraction is actually going to run, so an
        	// initialized device goes straight to buffering.
        	if(!Vitamio.isInitialized(getApplicationContext()))
        	{
        		loadingText.setText("\u89e3\u7801\u5668\u52a0\u8f7d\u4e2d...");
        		loadingLayout.setVisibility(View.VISIBLE);
        	}
        }
    }
}
