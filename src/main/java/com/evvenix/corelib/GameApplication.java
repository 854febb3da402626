/*
 * Sets up process-wide services when the Android application starts. onCreate stores the
 * application context in static fields and records itself as the shared instance. It then
 * initializes the SDK manager, creates the storage folders, and installs a handler that shows HTTP
 * errors as toasts. It reads the no-image setting into a static flag and configures the image
 * loader. Two static handlers let any caller finish or start an activity 200 ms later. The class
 * also keeps the current activity and can look up the running process name.
 */
package com.evvenix.corelib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.net.HttpErrorHandler;
import com.evvenix.net.HttpStatusException;
import com.evvenix.sdk.SdkManager;
import com.evvenix.game.util.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class GameApplication extends Application {

	public static final String TAG = "GameApplication";

	private Activity currentActivity = null;

	public static Context appContext;

	public static Context mContext;

	/** The splash screen class, set by the launcher activity. */
	public static Class<?> splashClass;

	public static GameApplication instance = null;

	/**
	 * Returns the object that onCreate stored. If this is called before onCreate runs, it builds a
	 * new instance, and onCreate later replaces that instance with the one the system created.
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
		appContext = getApplicationContext();
		mContext = appContext;
		// From this point on, getInstance returns the instance the system created rather than
		// building one.
		instance = this;
		SdkManager.getInstance().init(getApplicationContext());
		createDirectories();
		// The Handler is created on the thread running onCreate, so every toast runs on that
		// thread's looper. Each message sent to it must carry an HttpStatusException in obj,
		// because handleMessage casts obj without checking.
		HttpErrorHandler.setHandler(new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				ToastUtil.show(((HttpStatusException) msg.obj).getMessage());
				super.handleMessage(msg);
			}
		});
		MobclickAgent.updateOnlineConfig(this);
		// The field holds the stored no-image mode, which the settings and the article menu flip.
		mainProcess = AppUtils.isNoPicMode(this);
		initImageLoader();

	}

	/**
	 * Creates each ImageConfig folder only if it is missing; mkdirs also creates any missing
	 * parent folders. The result of mkdirs is not checked and any exception is swallowed, so a
	 * folder that cannot be made is skipped silently.
	 */
	private void createDirectories() {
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
	 * Created when the class is first loaded, so it is bound to the looper of the thread that
	 * loads the class. A message whose obj is null is ignored.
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

	/**
	 * Runs startActivity only when the request, its activity and its intent are all non-null;
	 * otherwise it does nothing.
	 */
	private static Handler launchHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			LaunchRequest request = (LaunchRequest) msg.obj;
			if (request != null && request.activity != null && request.intent != null) {
				request.activity.startActivity(request.intent);
			}
		}
	};

	/**
	 * Queues the activity so that finish() runs 200 ms later instead of during the current call.
	 */
	public static void finishActivityDelayed(final Activity activity) {
		Message msg = finishHandler.obtainMessage();
		msg.what = 0;
		msg.obj = activity;
		finishHandler.sendMessageDelayed(msg, 200);
	}

	/**
	 * Wraps the activity and the intent in a LaunchRequest, because a Message carries only one
	 * object in obj; the launch happens 200 ms later.
	 */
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
	 * Holds the two values a delayed launch needs in the single obj slot of a Message.
	 */
	static class LaunchRequest {
		public Activity activity;

		public Intent intent;

		public LaunchRequest(final Activity activity, final Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}
	}

	/**
	 * Must run before any image is loaded through ImageLoader; onCreate calls it once. Decoded
	 * images are capped at 480x800 and the memory LRU cache is given 2 * 1024 * 1024 = 2,097,152
	 * bytes. Downloads run on 3 threads in FIFO order, and disk file names are MD5 hashes of the
	 * image URIs.
	 */
	public void initImageLoader() {
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null)
				.threadPoolSize(3).threadPriority(4).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13).diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
	}

	/** The name of the process that runs this code, or null when the system does not list it. */
	public static String getCurProcessName(Context context) {
		// Compares each running process's pid with this one. The list is fetched once for the null
		// check and again for the loop.
		int pid = Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
