package com.evvenix.advert.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page that a tapped advert leads to (extra VIEWTEMPLET_PARAM_WEBURL).
 */
public class AdvertWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
	}
}
