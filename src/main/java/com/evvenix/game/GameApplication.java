package com.evvenix.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.net.HttpErrorHandler;
import com.evvenix.net.HttpStatusException;
import com.evvenix.sdk.SdkManager;
import com.evvenix.util.ToastUtil;
import com.nostra13.universalimageloader.a.a.a.c;
import com.nostra13.universalimageloader.b.f;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class GameApplication extends Application {

	public static final String TAG = "GameApplication";

	private Activity currentActivity = null;

	public static Context appContext;

	public static GameApplication instance = null;

	/**
	 * Before onCreate runs, this builds a bare GameApplication with no base context; onCreate then
	 * replaces it with the system-created instance.
	 */
	public static GameApplication getInstance() {
		if (instance == null) {
			instance = new GameApplication();
		}
		return instance;
	}

	public static boolean mainProcess = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// appContext is set first so that the later init steps and static users such as the loadDB
		// methods can read it.
		appContext = getApplicationContext();
		instance = this;
		SdkManager.getInstance().init(getApplicationContext());
		createDirectories();
		HttpErrorHandler.setHandler(new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// This assumes msg.obj is an HttpStatusException; any other object throws
				// ClassCastException.
				ToastUtil.show(((HttpStatusException) msg.obj).getMessage());
				super.handleMessage(msg);
			}
		});
		MobclickAgent.updateOnlineConfig(this);
		// This stays false until onCreate reaches this line.
		mainProcess = AppUtils.isMainProcess(this);
		initImageLoader();

	}

	private void createDirectories() {
		// Any exception ends the sequence silently, leaving the remaining directories uncreated.
		try {
			File file = new File(ImageConfig.ROOT_DIR);
			if (file == null || !file.exists()) {
				file.mkdirs();
			}
			file = new File(ImageConfig.IMAGE_DIR);
			if (file == null || !file.exists()) {
				file.mkdirs();
			}
			file = new File(ImageConfig.CACHE_DIR);
			if (file == null || !file.exists()) {
				file.mkdirs();
			}
			file = new File(ImageConfig.DOWNLOAD_DIR);
			if (file == null || !file.exists()) {
				file.mkdirs();
			}
			file = new File(ImageConfig.DATA_DIR);
			if (file == null || !file.exists()) {
				file.mkdirs();
			}
			file = new File(ImageConfig.LOG_DIR);
			if (file == null || !file.exists()) {
				file.mkdirs();
			}
			file = new File(ImageConfig.TEMP_DIR);
			if (file == null || !file.exists()) {
				file.mkdirs();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Created when the class loads, so it is bound to the looper of the thread that first loads
	 * GameApplication.
	 */
	private static Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			Activity activity = (Activity) msg.obj;
			if (activity != null) {
				activity.finish();
			}
		}
	};

	private static Handler launchHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			LaunchRequest request = (LaunchRequest) msg.obj;
			// A request with a missing activity or intent is dropped without notice.
			if (request != null && request.activity != null && request.intent != null) {
				request.activity.startActivity(request.intent);
			}
		}
	};

	public static void finishActivityDelayed(final Activity activity) {
		Message msg = finishHandler.obtainMessage();
		msg.what = 0;
		msg.obj = activity;
		// The activity is finished 200 ms later, and it stays referenced by the queued message
		// until then.
		finishHandler.sendMessageDelayed(msg, 200);
	}

	public static void startActivityDelayed(final Activity activity, final Intent intent) {
		Message msg = launchHandler.obtainMessage();
		msg.what = 0;
		msg.obj = new LaunchRequest(activity, intent);
		launchHandler.sendMessageDelayed(msg, 200);
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(final Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * Holds strong references to the activity and intent until the delayed message is handled.
	 */
	static class LaunchRequest {
		public Activity activity;

		public Intent intent;

		public LaunchRequest(final Activity activity, final Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}
	}

	public void initImageLoader() {
		File cacheDir = f.a(getApplicationContext());
		e_2 config = new e_2.a(getApplicationContext())
				.a(480, 800)
				.b(480, 800, null)
				.a(3).b(4).a().b(new com.nostra13.universalimageloader.a.a.b.c()).a(QueueProcessingType.FIFO).a()
				.a(new com.nostra13.universalimageloader.a.b.a.f(2 * 1024 * 1024)).c(2 * 1024 * 1024).d(13).b(new c(cacheDir))
				.f(50 * 1024 * 1024).h(100).b().c();

		d_2.a().a(config);
	}
}
