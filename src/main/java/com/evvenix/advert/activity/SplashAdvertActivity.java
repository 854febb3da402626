/*
 * Runs the launch splash screen. It either forwards to the class named in MAIN_ACTIVITY_CLASS
 * after a short delay (skip mode), or asks AdvertManager for an advert and shows its cover image
 * with a skip countdown. Three timers share the activity's fields: autoJumpTimer forwards if no
 * image arrives in time, advertShowTimer holds the image back for a few 100 ms ticks, and
 * countdownTimer starts only after the image loads. advertLoaded and advertShowSeconds let the
 * image listener and advertShowTask agree on who makes the image visible: whichever finishes
 * second does it. Skip clicks, load failures, request failures and countdown end all funnel into
 * jumpToMain, which stops two of the timers and starts the target activity.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ImageConfig;
import com.evvenix.advert.R;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.DownLoadDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.callback.AdvertCallBack;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DeviceUtils;
import com.evvenix.net.NetworkUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAdvertActivity extends Activity implements AdvertCallBack {
    /**
     * Passed to both reportShow and reportClick, so every report uses this same id.
     */
    public static final String DEFAULT_ADVERT_ID = "0";
    /**
     * Fully qualified class name that startMainActivity hands to
     * ActivityUtils.startActivityByClassName.
     */
    private static final String MAIN_ACTIVITY_CLASS = "com.evvenix.game.activity.MainActivity";
    /**
     * Config key read by getSplashTime; its value is parsed as whole seconds for the skip
     * countdown.
     */
    private static final String SPLASH_TIME_CONFIG_KEY = "f_advert_splash_time";

    private long startTime;
    private TextView jumpTextView;
    private RelativeLayout jumpButton;
    private ImageView advertImageView;
    private AdvertManager advertManager;
    /**
     * Each timer field is set to null once cancelled, and later code checks for null first,
     * because scheduling on a cancelled java.util.Timer throws IllegalStateException.
     */
    private Timer countdownTimer = new Timer();
    private Timer autoJumpTimer = new Timer();
    private Timer advertShowTimer = new Timer();
    private String downloadTitle;

    /**
     * Default of 3 is replaced by getSplashTime in onCreate, and it is also the fallback
     * getSplashTime returns when parsing fails.
     */
    private int countdownSeconds = 3;
    /**
     * Counts one-second ticks, so it drops below zero on the sixth tick, about 6 s after onCreate,
     * unless the timer is cancelled first.
     */
    private int autoJumpSeconds = 5;//自动跳转的时间
    /**
     * Despite the name, this is decremented every 100 ms, so it reaches 0 after about 0.5 s.
     */
    private int advertShowSeconds = 5;//活动广告显示的时间
    /**
     * Height divided by width (16:9 portrait); a 1080 px wide screen gives an image height of 1920
     * px.
     */
    private static final float ASPECT_RATIO = 1.7777778f;
    /**
     * Set only in onLoadingComplete; advertShowTask makes the image visible only when this is
     * already true.
     */
    private boolean advertLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_advert);

        if (!AdvertManager.SPLASH_SKIP.equals(AdvertManager.getSplashMode())) {
            // Read before the image loads because onLoadingComplete prints this value as the first
            // countdown label.
            countdownSeconds = getSplashTime();
            if (autoJumpTimer != null) {
                autoJumpTimer.schedule(autoJumpTask, 1000, 1000);
            }
            if (advertShowTimer != null) {
                advertShowTimer.schedule(advertShowTask, 100, 100);
            }
            initViews();
            loadAdvert();                   //加载广告
        } else {
            // Skip mode: the message is posted 500 ms later to handler, which runs on the main
            // thread where the activity was constructed and forwards without touching any advert
            // code.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }).start();
        }
    }

    /**
     * 初始化广告界面
     */
    public void initViews() {
        // The manager is created and given this activity as its callback here, so initViews must
        // run before loadAdvert, which calls advertManager.requestAdvert.
        advertManager = new AdvertManager(this);
        advertManager.setAdvertCallBack(this);
        advertManager.init();

        advertImageView = (ImageView) findViewById(R.id.advert_content);

        // The image is sized to full screen width with a 16:9 height; see ASPECT_RATIO for the
        // numbers.
        ViewGroup.LayoutParams layoutParams = advertImageView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(this);
        layoutParams.height = (int) (DeviceUtils.getScreenWidth(this) * ASPECT_RATIO);

        jumpButton = (RelativeLayout) findViewById(R.id.jump_btn);
        jumpTextView = (TextView) findViewById(R.id.advert_jump);
        // Skip button: stops the countdown and fallback timers so no pending tick forwards a
        // second time, then forwards without a download URL.
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消计时器
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer.purge();
                    countdownTimer = null;
                }
                if (autoJumpTimer != null) {
                    autoJumpTimer.cancel();
                    autoJumpTimer.purge();
                    autoJumpTimer = null;
                }
                jumpToMain(null);
            }
        });
    }

    /**
     * 加载广告
     * 联网失败和没有网络都直接跳转，
     */
    public void loadAdvert() {
        //检查是否能联网
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The outcome comes back through onMaterialsLoaded or onAdvertFailed, since this
            // activity is the registered AdvertCallBack.
            advertManager.requestAdvert();
        } else {
            jumpToMain(null);
        }
    }


    /**
     * 获取素材回调
     *
     * @param materialsDetailBean 素材详情数据
     */
    @Override
    public void onMaterialsLoaded(MaterialsDetailBean materialsDetailBean, final String s) {
        // Any exception in this block, such as a null image list, lands in the catch and forwards,
        // so a malformed response never leaves the splash stuck.
        try {
            String materials = "";
            if (null != materialsDetailBean) {
                String type = materialsDetailBean.getType();
                //判断广告素材类型
                if (AdvertManager.MATERIAL_TYPE_IMAGE.equals(type)) {
                    List<ImageDetailBean> img = materialsDetailBean.getImg();
                    // The URL of the last image named "封面" wins; if no image has that name,
                    // materials stays empty and the branch below forwards immediately.
                    for (ImageDetailBean imageBean : img) {
                        materials = "封面".equals(imageBean.getName()) ? imageBean.getUrl() : materials;
                    }
                }
                if (!TextUtils.isEmpty(materials)) {
                    //闪屏界面使用的加载图片的库
                    ImageLoader.getInstance().displayImage(materials, advertImageView, ImageConfig.DEFAULT_IMAGE_OPTIONS, new ImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            jumpToMain(null);
                        }

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            jumpToMain(null);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Once the image is ready, the 6 s fallback timer is stopped and the
                            // skip countdown takes over deciding when to leave.
                            advertLoaded = true;
                            if (autoJumpTimer != null) {
                                autoJumpTimer.cancel();
                                autoJumpTimer.purge();
                                autoJumpTimer = null;
                            }
                            //活动广告的读秒已结束时显示广告图片
                            if (advertShowSeconds <= 0) {
                                advertImageView.setVisibility(View.VISIBLE);
                                advertManager.reportShow(DEFAULT_ADVERT_ID);
                                Log.e("onLoadingComplete", "aa");
                            }
                            jumpTextView.setText(countdownSeconds + " " + getResources().getString(R.string.jump));
                            jumpTextView.setVisibility(View.VISIBLE);
                            if (countdownTimer != null) {
                                // The countdown ticks every 1.1 s, first tick 1.1 s after the
                                // image loads.
                                countdownTimer.schedule(countdownTask, 1100, 1100);
                            }
                        }
                    });
                } else {
                    jumpToMain(null);
                }
                // `s` is the id passed to this callback and is used to look up the click target; a
                // missing detail or empty target content simply forwards.
                advertImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdvertDetailBean advertDetailBean = advertManager.getAdvertDetail(s);
                        if (advertDetailBean == null) {
                            jumpToMain(null);
                            return;
                        }
                        String jumpUrl = advertDetailBean.getTarget_content();
                        String jumpType = advertDetailBean.getTarget_type();
                        if (TextUtils.isEmpty(jumpUrl)) {
                            jumpToMain(null);
                            return;
                        }
                        if (!TextUtils.isEmpty(jumpType)) {
                            // For download targets, only the first download entry counts; only a
                            // URL-type entry with a URL that passes isValidUrl forwards with that
                            // URL, and every other case forwards without one.
                            if (AdvertManager.TARGET_TYPE_DOWNLOAD.equals(jumpType)) {
                                List<DownLoadDetailBean> download = advertDetailBean.getDownload();
                                DownLoadDetailBean downLoadDetailBean = download == null || download.isEmpty() ? null : download.get(0);
                                if (downLoadDetailBean != null) {
                                    String dst_type = downLoadDetailBean.getDst_type();
                                    if (AdvertManager.DST_TYPE_URL.equals(dst_type)) {
                                        if (!TextUtils.isEmpty(jumpUrl)) {
                                            boolean checkURL = advertManager.isValidUrl(jumpUrl);
                                            if (checkURL) {
                                                jumpToMain(jumpUrl);
                                            } else {
                                                jumpToMain(null);
                                            }
                                        } else {
                                            jumpToMain(null);
                                        }
                                    } else {
                                        jumpToMain(null);
                                    }
                                } else {
                                    jumpToMain(null);
                                }
                            } else if (AdvertManager.TARGET_TYPE_URL.equals(jumpType) || AdvertManager.TARGET_TYPE_WEB.equals(jumpType)) {
                                Intent intentToWeb = new Intent(SplashAdvertActivity.this, AdvertWebViewActivity.class);
                                intentToWeb.putExtra("VIEWTEMPLET_PARAM_WEBURL", jumpUrl.trim());
                                intentToWeb.putExtra("type", "advert_splash");
                                ActivityUtils.startActivity(SplashAdvertActivity.this, intentToWeb);
                            }
                        } else {
                            jumpToMain(null);
                        }
                        Log.e("jump_url", "" + jumpUrl);
                        // Reached on every click path, including those where jumpToMain already
                        // ran, because finish does not stop the rest of this method.
                        advertManager.reportClick(DEFAULT_ADVERT_ID);

                        //取消计时器
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer.purge();
                            countdownTimer = null;
                        }
                        if (autoJumpTimer != null) {
                            autoJumpTimer.cancel();
                            autoJumpTimer.purge();
                            autoJumpTimer = null;
                        }
                        // Ends the splash after the click, so Back from the opened page does not
                        // return here.
                        SplashAdvertActivity.this.finish();
                    }
                });
            } else {
                jumpToMain(null);
            }
        } catch (Exception e) {
            jumpToMain(null);
        }
    }

    @Override
    public boolean handleAdvertEvent(String s) {
        // Returns false for every event, whatever string is passed.
        return false;
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onAdvertFailed(String reason) {
        jumpToMain(null);
    }


    /**
     * 跳转到主页
     *
     * @param url 下载地址，可为空
     */
    public void jumpToMain(String url) {
        // Optional extras for the next activity: a trimmed "download_url" and "download_title",
        // each added only when non-empty.
        Bundle params = new Bundle();
        //取消倒数的计时器
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
        if (autoJumpTimer != null) {
            autoJumpTimer.cancel();
            autoJumpTimer.purge();
            autoJumpTimer = null;
        }
        //进入主页
        if (!TextUtils.isEmpty(url)) {
            params.putString("download_url", url.trim());
        }
        if (!TextUtils.isEmpty(downloadTitle)) {
            params.putString("download_title", downloadTitle);
        }
        Log.e("-----time----", autoJumpSeconds + "");
        startMainActivity(params);
    }

    /**
     * 进入主页
     */
    public void startMainActivity(Bundle params) {
        // Finishes right after starting so the splash is not left on the back stack.
        ActivityUtils.startActivityByClassName(this, MAIN_ACTIVITY_CLASS, params);
        this.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed, so the user cannot leave the splash with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁manager
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null in skip mode because initViews never runs there.
        if (advertManager != null) {
            advertManager.destroy();
        }
    }

    /**
     * Only skip mode posts to this handler; the message content is ignored and it always forwards.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jumpToMain(null);
        }
    };

    private TimerTask countdownTask = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Trace with 3: the first tick shows 2, and the second tick shows 1 and queues
                    // a forward 200 ms later. With a configured 1, the first tick shows 0,
                    // forwards and cancels. With 0 or less, the label is not updated but a forward
                    // is still queued.
                    countdownSeconds -= 1;
                    if (jumpTextView != null) {
                        if (countdownSeconds >= 0) {
                            jumpTextView.setText(countdownSeconds + " " + getResources().getString(R.string.jump));
                        }

                        if (countdownSeconds <= 1) {
                            jumpTextView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jumpToMain(null);
                                }
                            }, 200);
                        }
                        if (countdownSeconds < 1 && countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer.purge();
                            countdownTimer = null;
                        }
                    }
                }
            });
        }
    };
    //自动跳转的定时器
    private TimerTask autoJumpTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Trace: 5 becomes 4, 3, 2, 1, 0 and then -1 on the sixth tick, which cancels
                    // this timer and forwards.
                    autoJumpSeconds -= 1;
                    if (autoJumpSeconds < 0 && autoJumpTimer != null) {
                        autoJumpTimer.cancel();
                        autoJumpTimer.purge();
                        autoJumpTimer = null;
                        jumpToMain(null);
                    }
                }
            });
        }
    };

    //显示活动广告的定时器
    private TimerTask advertShowTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After five 100 ms ticks the value reaches 0 and this timer stops itself; the
                    // image is shown here only if it has already loaded, otherwise
                    // onLoadingComplete shows it.
                    advertShowSeconds -= 1;
                    if (advertShowSeconds <= 0) {
                        if (advertShowTimer != null) {
                            advertShowTimer.cancel();
                            advertShowTimer.purge();
                            advertShowTimer = null;
                        }
                        if (advertLoaded && advertImageView != null && advertManager != null) {
                            Log.e("task", "aa");
                            advertImageView.setVisibility(View.VISIBLE);
                            advertManager.reportShow(DEFAULT_ADVERT_ID);
                        }
                    }
                }
            });
        }
    };

    /**
     * 返回闪屏时间
     */
    public int getSplashTime() {
        // A null or non-numeric config value makes Integer.valueOf throw, so the current
        // countdownSeconds (3 unless already changed) is kept; "5" gives a 5 s countdown.
        String splashTime = UcmManager.getInstance().getConfig(SPLASH_TIME_CONFIG_KEY);
        int countTime = 0;
        try {
            countTime = Integer.valueOf(splashTime);
        } catch (Exception e) {
            countTime = countdownSeconds;
        }
        return countTime;
    }
}
