/*
 * Hosts a game web page in a WebView and connects it to native sharing, login and full-screen
 * video. onCreate reads the launch extras, builds the share popup, configures and loads the
 * WebView, then wires the banner buttons. The page calls back through the "android" JavaScript
 * interface, which fills shareBundle and sets loggedin and confirmedShareUrl. The native side
 * calls the page's initUserInfo and getShareInfo functions after each load and before each share.
 * shareBundle is the single store of title, description, picture and link that share,
 * loadShareInfo and shareTo read and SnsShareActivity receives.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

public class WebPlayActivity extends BaseActivity {

	/**
	 * Page address from the "url" extra. Refresh and onResume reload it, the menu opens it
	 * externally, and loadShareInfo falls back to it as the share link. It becomes null if the
	 * Intent has extras but no "url" key.
	 */
	private String url = "";

	private LoadingDialog loadingHelper;

	/**
	 * Outgoing share payload keyed by SNS_INTENT_* names. readIntentExtras, initShareInfo, share
	 * and shareTo write into it, and shareTo passes it whole to SnsShareActivity.
	 */
	private Bundle shareBundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		loadingHelper = new LoadingDialog(this);
		// Runs on the UI thread; the share channel buttons use it to delay their work by 500 ms.
		handler = new Handler();
		video_View = (FrameLayout) findViewById(R.id.video_view);
		webView = (WebView) findViewById(R.id.alb_detail);
		// Read once here; onResume refreshes it only after the page has confirmed login and the id
		// is still empty.
		userid = UserPrefs.getUserId();
		// readIntentExtras must come first: initWebView loads url and setupShareTips reads
		// naviScreen, both of which it sets.
		readIntentExtras();
		initSharePopup();
		initWebView();
		setupShareTips();
		findViewById(R.id.banner_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Steps back through page history first. Only at the first page does it
						// defer to AppUtils.handleBack, whose return value is kept as type for the
						// next back press.
						if (webView != null && webView.canGoBack())
							webView.goBack();
						else
							type = AppUtils.handleBack(WebPlayActivity.this, type);
					}
				});
		findViewById(R.id.more_options).setOnClickListener(
				new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// The menu is inflated anew on each tap, so every listener below captures
						// this popup instance and dismisses it.
						View view = getLayoutInflater().inflate(
								R.layout.more_option_layout, null);
						@SuppressWarnings("deprecation")
						final PopupWindow popup = new PopupWindow(view,
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, true);
						popup.setTouchable(true);
						popup.setOutsideTouchable(true);
						// The popup gets a background drawable, built from a null bitmap, together
						// with outside-touchable so that taps outside it can close it.
						popup.setBackgroundDrawable(new BitmapDrawable(
								getResources(), (Bitmap) null));
						popup.showAsDropDown(v);
						view.findViewById(R.id.third_web).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
											// If no app handles ACTION_VIEW, startActivity throws
											// and the toast is shown; the popup then stays open
											// because dismiss is skipped.
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW);
											browserIntent.setData(Uri
													.parse(url));
											startActivity(browserIntent);
											popup.dismiss();
										} catch (Exception e) {
											ToastUtil.showToast("无可用浏览器，请下载后重试");
										}
									}
								});
						view.findViewById(R.id.refresh).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Reloads the launch url with caching off, not the page
										// currently shown after in-page navigation.
										webView.getSettings().setCacheMode(
												WebSettings.LOAD_NO_CACHE);
										webView.loadUrl(url);
										popup.dismiss();
									}
								});
						view.findViewById(R.id.go_back).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										webView.goBack();
										popup.dismiss();
									}
								});
						view.findViewById(R.id.share_url).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// loggedin only turns true through the page's userConfirm.
										// Before that the share type is "third_url". Afterwards a
										// user id is needed: without one the login screen opens
										// and no share popup appears; with one the id goes into
										// the bundle and the type is "live_url".
										if (!loggedin) {
											share("third_url");
										} else {
											if (TextUtils.isEmpty(userid)) {
												AppUtils.startActivity(
														WebPlayActivity.this,
														LoginActivity.class);
											} else {
												shareBundle
														.putString(
																"SNS_INTENT_USERID",
																UserPrefs
																		.getUserId());
												share("live_url");
											}
										}
										popup.dismiss();
									}
								});
					}
				});
	}

	/**
	 * Shows the share tip overlay once per naviScreen key. It stays hidden when there is no key or
	 * the stored flag for the key is false. Tapping it hides it and stores false, so later visits
	 * with the same key skip it.
	 */
	private void setupShareTips() {
		final View tipsView = findViewById(R.id.share_tips_layout);
		if (TextUtils.isEmpty(naviScreen)) {
			tipsView.setVisibility(View.GONE);
		} else {
			if (!isTipEnabled(naviScreen)) {
				tipsView.setVisibility(View.GONE);
			} else {
				tipsView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tipsView.setVisibility(View.GONE);
						setTipEnabled(naviScreen, false);
					}
				});
				tipsView.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isTipEnabled(String key) {
		// A key that was never stored reads as true, so each new screen key starts with the tip
		// shown.
		return getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(key,
				true);
	}

	private void setTipEnabled(String key, boolean enabled) {
		// commit writes synchronously, so the flag is on disk before the click handler returns.
		getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
				.putBoolean(key, enabled).commit();
	}

	/**
	 * Preference file that holds the per-screen tip flags.
	 */
	public static final String PREFS_NAME = "webplay_sp";

	private void initWebView() {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Exposes JavaScriptInterface to page scripts as the global "android"; only its
		// @JavascriptInterface methods are reachable.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "android");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Network images stay blocked until onPageFinished lifts the block, so text renders before
		// pictures arrive.
		webView.getSettings().setBlockNetworkImage(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Kept in a field so hideCustomView and the back key can end full-screen video through the
		// same client.
		chromeClient = new VideoChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setDownloadListener(new ExternalDownloadListener());
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	}

	/**
	 * Hands every download link to whichever app handles ACTION_VIEW instead of downloading inside
	 * the WebView; a failure shows a toast and logs the exception.
	 */
	private class ExternalDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(url));
				startActivity(browserIntent);
			} catch (Exception e) {
				ToastUtil.showToast("无可用浏览器，请下载后重试");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Also seeds shareBundle with the title, url and a fixed description, so a share works even if
	 * the page never calls initShareInfo. The header shows the title unless it is null or the
	 * placeholder text checked below. A missing navi_screen leaves naviScreen null, which hides
	 * the tips, and type defaults to 0.
	 */
	private void readIntentExtras() {
		TextView cattypeTv = (TextView) findViewById(R.id.cattype);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle ex = getIntent().getExtras();
			url = ex.getString("url");
			title = ex.getString("title");
			shareBundle.putString("SNS_INTENT_TITLE", title);
			shareBundle.putString("SNS_INTENT_SHAREURL", url);
			shareBundle
					.putString("SNS_INTENT_DESC", "DNF掌游宝分享");
			if (title != null && !title.equals("详情")) {
				cattypeTv.setText(title);
			} else {
				cattypeTv.setText("掌游宝");
			}
			naviScreen = ex.getString(NAVI_SCREEN_KEY);
			type = ex.getInt("type", 0);
		}
	}

	/**
	 * Calls the page's getShareInfo(user, action), with 'guest_user' when no id is known. For
	 * example, userid "42" and action "weixin" give javascript:getShareInfo('42','weixin'). The
	 * "play_audio" action also starts the element whose id is "audio".
	 */
	private void notifyShare(String action) {
		if (TextUtils.isEmpty(userid))
			webView.loadUrl("javascript:getShareInfo('guest_user','" + action
					+ "')");
		else
			webView.loadUrl("javascript:getShareInfo('" + userid + "','"
					+ action + "')");
		if (!TextUtils.isEmpty(action) && "play_audio".equals(action)) {
			webView.loadUrl("javascript:(function(){\n"
					+ "document.getElementById(\"audio\").play();" + "})();");
		}
	}

	/**
	 * Built once in initSharePopup; share() re-attaches its channel listeners each time it opens.
	 */
	private PopupWindow sharePopup;
	private View popupMainView;
	/**
	 * Link supplied by the page through userConfirm; when set, it overrides the share link and
	 * gets the userid parameter on the WeChat path.
	 */
	private String confirmedShareUrl;
	private boolean loggedin;
	private String userid;
	private String naviScreen;
	public LoadingDialog sharer;
	private WebView webView;

	/**
	 * Message 1 replaces the page with assets/error.html. onReceivedError posts it so the
	 * replacement load runs from the handler rather than inside the error callback.
	 */
	protected Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String errorMsg = readAsset("error.html");
				webView.loadData(errorMsg, "text/html", "utf-8");
				break;
			default:
				break;
			}
		}
	};
	private Handler handler;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Loading a blank page before destroy stops whatever the page was running.
		if (webView != null) {
			webView.loadUrl("about:blank");
			webView.destroy();
		}
	}

	/**
	 * Records the channel and type in the bundle, launches SnsShareActivity with it, and closes
	 * the share popup.
	 */
	private void shareTo(final String action, final String shareto) {
		shareBundle
				.putString("SNS_INTENT_CHANNEL", shareto);
		shareBundle.putString("SNS_INTENT_TYPE", action);
		AppUtils.startActivity(this, SnsShareActivity.class, shareBundle);
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}
	
	/**
	 * Copies the bundle into the fields that the WeChat and "more" paths read. The share link
	 * falls back to url when the bundle holds an empty or null one.
	 */
	private void loadShareInfo() {
		picurl = shareBundle.getString("SNS_INTENT_PICURL");
		title = shareBundle.getString("SNS_INTENT_TITLE");
		shareDesc = shareBundle.getString("SNS_INTENT_DESC");
		if (TextUtils.isEmpty(shareBundle
				.getString("SNS_INTENT_SHAREURL")))
			shareUrl = url;
		else
			shareUrl = shareBundle
					.getString("SNS_INTENT_SHAREURL");
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers the return from LoginActivity: once the page has confirmed login but no id was
		// known, the new id is read and the page is reloaded without cache, so onPageFinished
		// passes the id to initUserInfo.
		if (loggedin && TextUtils.isEmpty(userid)) {
			userid = UserPrefs.getUserId();
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.loadUrl(url);
		}
		PageTracker.trackResume(this);
	}

	/**
	 * Keeps every navigation inside this WebView, swaps in the asset error page on load errors,
	 * and drives the loading dialog and page callbacks.
	 */
	class PageWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Stops and clears the failed page, then lets messageHandler load the error page.
			view.stopLoading();
			view.clearView();
			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer and a failure there is only logged. Every other link is
			// loaded in this WebView, and returning true keeps it from opening outside.
			if (url.startsWith("tel:")) {
				try {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webView.requestFocus();
			try {
				// Passes the user id, avatar and nickname to the page's initUserInfo, or guest
				// placeholders when no id is known; any exception is ignored.
				if (TextUtils.isEmpty(userid))
					webView.loadUrl("javascript:initUserInfo('guest_user',' ',' ')");
				else
					webView.loadUrl("javascript:initUserInfo('" + userid
							+ "','" + UserPrefs.getUserInfo("avatar") + "','"
							+ UserPrefs.getUserInfo("nickname") + "')");
			} catch (Exception e) {
			}
			// Closes the dialog opened in onPageStarted, lifts the image block from initWebView,
			// then notifies the page with "more" and starts its audio.
			loadingHelper.dismiss();
			webView.getSettings().setBlockNetworkImage(false);
			notifyShare("more");
			notifyShare("play_audio");
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, so such a page never displays; the error is
			// only logged.
			handler.cancel();
			Log.d("LOL TEST", "Web Page onReceivedSslError!");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingHelper.show();
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Intent extra key; its value also serves as the preference key for the share tip.
	 */
	public static final String NAVI_SCREEN_KEY = "navi_screen";
	public static final String NAVI_DIVI_KEY = "navi_divi";

	/**
	 * Builds the full-screen share popup once, with only the cancel button wired; share() adds the
	 * channel handlers each time it is shown.
	 */
	@SuppressWarnings("unused")
	private void initSharePopup() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.play_popup_share, null);
		sharePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setFocusable(true);
		sharePopup.setOutsideTouchable(true);
		sharePopup.getContentView().findViewById(R.id.cancel_share)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sharePopup != null && sharePopup.isShowing()) {
							sharePopup.dismiss();
						}
					}
				});
	}

	/**
	 * Applies the page-confirmed link, swaps the placeholder title, and re-registers every channel
	 * listener so each one captures this call's type. The asset pictures are copied into IMAGE_DIR
	 * so the default icon path used below exists. Each channel first notifies the page, then waits
	 * 500 ms before reading the bundle, leaving time for any initShareInfo call the page makes to
	 * land there. Nothing happens if sharePopup is null.
	 */
	public void share(final String type) {
		if (!TextUtils.isEmpty(confirmedShareUrl)) {
			shareBundle.putString("SNS_INTENT_SHAREURL",
					confirmedShareUrl);
		}
		if ("详情".equals(title)) {
			title = "DNF掌游宝分享";
		}
		if (sharePopup != null) {
			shareBundle.putString("SNS_INTENT_TYPE", type);
			AppUtils.copyAssets(this, "info/pic", ImageConfig.IMAGE_DIR);
			View view = sharePopup.getContentView();
			popupMainView = view.findViewById(R.id.popup_main);
			popupMainView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the popup's main area closes it.
					if (popupMainView.getVisibility() == View.VISIBLE)
						sharePopup.dismiss();
				}
			});
			view.findViewById(R.id.sns_qzone_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyShare("qzone");
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									shareTo(type, "qzone");
								}
							}, 500);

						}
					});
			view.findViewById(R.id.sns_weixin_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyShare("weixin");
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									loadShareInfo();
									// The link gets the userid parameter with "?" or "&" depending
									// on whether it already has a query. For example, "page?a=1"
									// and userid 42 give "page?a=1&userid=42", while "page" gives
									// "page?userid=42". Without a confirmed link, shareUrl is used
									// unchanged.
									String shareURL = !TextUtils
											.isEmpty(confirmedShareUrl) ? confirmedShareUrl
											+ (confirmedShareUrl.contains("?") ? "&" : "?")
											+ "userid="
											+ userid
											: shareUrl;
									// Falls back to the launcher icon copied into IMAGE_DIR at the
									// start of share().
									String pic = !TextUtils.isEmpty(picurl) ? picurl
											: ImageConfig.IMAGE_DIR + "ic_launcher.png";
									new SnsShareActivity()
											.shareToWechatMoments(
													WebPlayActivity.this, false,
													title, shareDesc, shareURL,
													pic);
									if (sharePopup != null
											&& sharePopup.isShowing()) {
										sharePopup.dismiss();
									}
								}
							}, 500);
						}
					});
			view.findViewById(R.id.sns_tencentweibo_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyShare("tencentweibo");
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									shareTo(type, "tencentweibo");
								}
							}, 500);

						}
					});

			view.findViewById(R.id.sns_weibo_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyShare("weibo");
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									shareTo(type, "weibo");
								}
							}, 500);
						}
					});
			view.findViewById(R.id.sns_more_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyShare("more");
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// Shares plain text made of the description directly followed
									// by the link, with no separator, through the system chooser.
									loadShareInfo();
									final String shareHead = shareDesc;
									String sharetext = shareHead + shareUrl;
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setType("text/plain");
									intent.putExtra(Intent.EXTRA_TEXT,
											sharetext);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(Intent
											.createChooser(intent, "分享"));
								}
							}, 500);
						}
					});
			// Shown over the whole window, anchored to the bottom of the decor view.
			sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	private String title = "";
	private int type = 0;
	private VideoChromeClient chromeClient;
	private VideoView videoView;
	private FrameLayout video_View;
	private View customView;
	private CustomViewCallback customViewCallback;
	private String shareDesc;
	private String shareUrl;
	private String picurl;

	/**
	 * Joins the asset's lines with no newline between them. Returns null when the asset cannot be
	 * opened or read; the finally block closes the reader again on every path.
	 */
	public String readAsset(String name) {
		String data = null;
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(name));
			bufReader = new BufferedReader(inputReader);
			data = "";
			for (String line = null; (line = bufReader.readLine()) != null;)
				data += line;
			if (bufReader != null)
				bufReader.close();
			if (inputReader != null)
				inputReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

	/**
	 * Runs full-screen HTML video: switches to landscape full screen, hides the page and banner,
	 * and moves the page's custom view into the video_view container until onHideCustomView undoes
	 * each step.
	 */
	public class VideoChromeClient extends WebChromeClient implements
			OnCompletionListener, MediaPlayer.OnErrorListener {
		private View loadingVideo;
		private Bitmap bm;

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			webView.setVisibility(View.GONE);
			findViewById(R.id.game_banner).setVisibility(View.GONE);
			// A second custom view is refused at once through its callback, although the page and
			// banner are already hidden above.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// When the custom view holds a focused VideoView, that view is taken out and made the
			// whole content view, playing directly. onHideCustomView later detects this and
			// restores the original layout.
			if (view instanceof FrameLayout) {
				FrameLayout frameLayout = (FrameLayout) view;
				View focusedChild = frameLayout.getFocusedChild();
				if (focusedChild instanceof VideoView) {
					videoView = (VideoView) frameLayout.getFocusedChild();
					frameLayout.removeView(videoView);
					setContentView(videoView);
					videoView.setOnCompletionListener(this);
					videoView.setOnErrorListener(this);
					videoView.start();
				}
			}

			video_View.addView(view);
			customView = view;
			customViewCallback = callback;
			video_View.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {

			// Nothing to undo when no custom view is showing, so repeated calls from the back key
			// are harmless.
			if (customView == null) {
				return;
			}
			try {
				if (videoView != null)
					videoView.stopPlayback();
			} catch (Exception e) {
				Log.e("TAG", "WebPlayActivity:" + "onHideCustomView", e);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// After the VideoView replaced the content, video_view is no longer found, so the
			// container's parent is set back as the content view.
			if (findViewById(R.id.video_view) != video_View)
				setContentView((View) video_View.getParent());
			customView.setVisibility(View.GONE);
			try {

				video_View.removeView(customView);

			} catch (Exception ex) {
				Log.e("TAG", "WebPlayActivity:" + "onHideCustomView", ex);
			}
			customView = null;
			video_View.setVisibility(View.GONE);

			// The callback is only told the view is hidden when its class name lacks ".chromium.".
			if (customViewCallback != null
					&& !customViewCallback.getClass().getName()
							.contains(".chromium.")) {
				customViewCallback.onCustomViewHidden();
			}

			webView.setVisibility(View.VISIBLE);
			try {
				findViewById(R.id.game_banner).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster is decoded once and reused.
			if (bm == null) {
				bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_img);
			}
			return bm;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// The progress view is inflated once and reused.
			if (loadingVideo == null) {
				loadingVideo = LayoutInflater.from(WebPlayActivity.this)
						.inflate(R.layout.loading, null);
			}
			return loadingVideo;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Releases the player; returning false lets MediaPlayer go on to report completion.
			mp.release();
			return false;
		}
	}

	public boolean isCustomViewShowing() {
		return customView != null;
	}

	public void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("webview", "   现在是竖屏1");
		}
	}

	/**
	 * Back goes through page history first and also ends any full-screen video. At the first page
	 * it closes the video and finishes the activity, or otherwise defers to AppUtils.handleBack.
	 * Back always returns true; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				hideCustomView();
				webView.goBack();
			} else {
				if (isCustomViewShowing()) {
					hideCustomView();
					this.finish();
				} else {
					type = AppUtils.handleBack(this, type);
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Calls WebView.onPause by reflection to pause page processing while the activity is
			// not visible; lookup or call failures are only logged.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by page scripts on a thread other than the UI thread; besides requestLogin, which
	 * starts LoginActivity, it only sets fields and bundle entries that the UI code reads later.
	 */
	public class JavaScriptInterface {

		private Context context;

		public JavaScriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void userConfirm(String shareurl) {
			// Marks the page as logged in and stores the link that share() and the WeChat path
			// prefer.
			loggedin = true;
			confirmedShareUrl = shareurl;
		}

		@JavascriptInterface
		public void requestLogin() {
			AppUtils.startActivity(WebPlayActivity.this, LoginActivity.class);
		}

		@JavascriptInterface
		public void initShareInfo(String picurl, String shareurl, String title,
				String desc) {
			// Replaces all four share values; null arguments overwrite the stored ones, and an
			// empty link makes loadShareInfo fall back to url.
			shareBundle.putString("SNS_INTENT_TITLE", title);
			shareBundle.putString("SNS_INTENT_DESC", desc);
			shareBundle.putString("SNS_INTENT_PICURL", picurl);
			shareBundle.putString("SNS_INTENT_SHAREURL", shareurl);
		}

	}

}
