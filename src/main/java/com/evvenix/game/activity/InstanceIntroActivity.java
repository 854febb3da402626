/*
 * Shows an instance-introduction web page in a WebView for the instance id passed as the
 * "subinsid" extra. The base address is chosen by ConfigDefine's API type. Network images stay
 * blocked until the page finishes, at which point GameWebViewClient unblocks them, calls the
 * page's night or day JavaScript function and switches the ViewAnimator back from its loading
 * child.
 */
package com.evvenix.game.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.ConfigDefine;
import com.evvenix.UMengAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.activity.BaseActivity;

/**
 * @brief 副本介绍Activity
 */
public class InstanceIntroActivity extends BaseActivity {

    private ViewAnimator viewAnimator;
    private WebView webView;
    /**
     * Read from the intent and placed into the page's ins_id query parameter.
     */
    private String subinsid = "";  //副本ID
    /**
     * Created on the main thread, so the mask-hiding runnable also runs there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_intro);
        hiddenAcitonBar();
        viewAnimator = (ViewAnimator) findViewById(R.id.load_animator);
        TextView title = (TextView) findViewById(R.id.banner_title);
        title.setText("副本介绍");
        subinsid = getIntent().getStringExtra("subinsid");
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.instance_intro_webview);

        webView.setBackgroundColor(getResources().getColor(R.color.b_2));
        webView.setScrollBarStyle(0);
        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //设置缓存  作用：一重新进入页面利用缓存加载，快，二断网的时候也能加载
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Images are deferred so the page text renders first; onPageFinished unblocks them.
        webView.getSettings().setBlockNetworkImage(true);
        //设置Web视图
        webView.setWebViewClient(new GameWebViewClient());

        final DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        String url;
        // An API type of "1" selects the test host; any other value selects the main host.
        if ("1".equals(ConfigDefine.getAPI_TYPE())) {
            url = "http://frontend.test.example/instances/detail?ins_id=" + subinsid + "&game=dnf";
        } else {
            url = "http://dnf.api.example/instances/detail?ins_id=" + subinsid + "&game=dnf";
        }
        System.out.println("instance url:" + url);
        webView.loadUrl(url);

        //延迟隐藏遮罩
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The mask is hidden 500 ms after onCreate, whether or not the page has finished
                // loading.
                findViewById(R.id.mask).setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    /**
     * @brief 浏览器配置类
     */
    class GameWebViewClient extends WebViewClient {

        /**
         * On a load error the page is replaced with a bundled asset error page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            view.clearView();
            view.loadUrl("file:///android_asset/error.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完页面再加载图片
            webView.getSettings().setBlockNetworkImage(false);
            // Calls the page's nightModel or dayModel function so the page matches the app theme;
            // the page must define these functions.
            if (ThemeUtil.isNight()) {
                webView.loadUrl("javascript:nightModel()");
            } else {
                webView.loadUrl("javascript:dayModel()");
            }

            Log.d("TAG", "接口为：" + url);

            // Child 0 is restored 200 ms after the finish, undoing the switch to child 1 made in
            // onPageStarted.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewAnimator.setDisplayedChild(0);
                }
            }, 200);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Child 1 is shown each time any page starts loading, including followed links and the
            // error page.
            viewAnimator.setDisplayedChild(1);

        }

    }
}
