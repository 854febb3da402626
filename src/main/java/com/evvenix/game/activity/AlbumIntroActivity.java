/*
 * Shows an album introduction page in a WebView. The URL is built from the server base URL, the
 * album id passed in the intent extras under catwordid, the app version and the screen width in
 * dip. initBanner must run before loadIntro so that the id is in place when the URL is built.
 * While a page loads, the ViewAnimator shows child 1. After the page finishes, network images are
 * unblocked, a theme script is loaded and child 0 is shown 200 ms later.
 */
package com.evvenix.game.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.util.ThemeManager;

public class AlbumIntroActivity extends BaseActivity {

	private WebView webView;
	public LoadingDialog shareHelper;
	private String catWordId = "";
	private Handler handler = new Handler();

	private ViewAnimator loadAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_intro);

		loadAnimator = (ViewAnimator) findViewById(R.id.load_animator);
		// Child 1 is shown from the start, so the loading state is visible before the first
		// onPageStarted.
		loadAnimator.setDisplayedChild(1);

		initBanner();
		loadIntro();
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The mask view is hidden half a second after creation, whatever the page is doing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.mask).setVisibility(View.GONE);
			}
		}, 500);

	}

	private void loadIntro() {
		webView = (WebView) findViewById(R.id.instance_intro_webview);
		webView.setBackgroundColor(getResources().getColor(R.color.main_bg));

		webView.setScrollBarStyle(0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Network images stay blocked until onPageFinished turns them back on, so the text appears
		// first.
		webView.getSettings().setBlockNetworkImage(true);
		webView.setWebViewClient(new IntroWebViewClient());
		String url = "";

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dw = AppUtils.pxToDip((float) metrics.widthPixels);

		// The result has the shape baseUrl/mobiles/vlist/<catwordid>?v_=<version>&dw=<width in
		// dip>.
		url = ApiClient.baseUrl + "/mobiles/vlist/" + catWordId + "?v_=" + AppUtils.getAppVersion() + "&dw=" + dw;
		System.out.println("intro url:" + url);
		webView.loadUrl(url);

	}

	private void initBanner() {
		((TextView) findViewById(R.id.banner_title)).setText("专辑介绍");

		// Without extras, catWordId keeps its empty default.
		if (getIntent() != null && getIntent().getExtras() != null)
			catWordId = getIntent().getExtras().getString("catwordid");
	}

	class IntroWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On a load error, the bundled error.html asset replaces the failed page.
			view.stopLoading();
			view.clearView();
			view.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open inside this same WebView rather than being handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			ThemeManager.init(AlbumIntroActivity.this);
			webView.loadUrl(ThemeManager.getThemeScriptUrl());
			webView.getSettings().setBlockNetworkImage(false);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadAnimator.setDisplayedChild(0);
				}
			}, 200);

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadAnimator.setDisplayedChild(1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

}
