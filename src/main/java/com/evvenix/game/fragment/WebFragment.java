/*
 * Hosts a WebView that loads a URL given in the fragment arguments, shows a loading dialog while
 * pages load, and shows a bundled error page when a load fails. Share data lives in shareBundle.
 * readArguments seeds it, page script overwrites it through the "android" bridge (initShareInfo
 * and userConfirm), and loadShareInfo or shareToSns read it when a share is sent. A share click
 * first runs the page's getShareInfo script, then waits 500 ms on handler before reading
 * shareBundle, so a reply from the page can land first. A chrome client moves fullscreen content
 * such as video into customViewContainer, switching to landscape and back. Lifecycle callbacks
 * pause, resume, blank and destroy the WebView.
 */
package com.evvenix.game.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.activity.LoginActivity;
import com.evvenix.game.activity.SnsShareActivity;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fragment built on BaseFragment whose view fields are set in onActivityCreated, so members that
 * use webView, handler or webStateHelper assume that method has already run.
 */
public class WebFragment extends BaseFragment {
    private FrameLayout customViewContainer;
    private VideoView videoView;
    /**
     * Non-null only while the chrome client shows a custom view; isCustomViewShowing reads it and
     * onHideCustomView clears it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private CustomViewChromeClient chromeClient;
    private WebView webView;
    private String title = "";
    private String url = "";
    /**
     * Holds share fields under SNS_INTENT_* keys and is passed whole to SnsShareActivity, so every
     * key written here or by the page is forwarded.
     */
    private Bundle shareBundle = new Bundle();
    private String shareUrl;
    private String sharePicUrl;
    private String shareDesc;
    public LoadingDialog pageHelper;
    private LoadingDialog webStateHelper;
    /**
     * Set only by page script through userConfirm; when non-empty it replaces the share URL and,
     * on the WeChat path, gets a userid parameter appended.
     */
    private String confirmedShareUrl;
    private PopupWindow sharePopup;
    private View popupMainView;
    private Handler handler;
    private String userId;

    /**
     * A message with what 1, sent from PageViewClient.onReceivedError, replaces the page with the
     * error.html asset; any other what value is ignored.
     */
    protected Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
               case 1:
            	   String mimeType = "text/html";
                   String encoding = "utf-8";
                   // readAssetText returns null if the asset can't be opened or read.
                   String html = readAssetText("error.html");
                   webView.loadData(html, mimeType, encoding);
                   break;
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent and stored in rootView before delegating to
		// BaseFragment.onCreateView, whose result is the view returned here.
		rootView = inflater.inflate(R.layout.activity_web_view, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the hidden state changes, the host activity's sliding menu is set with
		// setCanSliding(true, false).
		activity.getSlidingMenu().setCanSliding(true, false);
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: webStateHelper and handler must exist before configureWebView starts
		// loading, because PageViewClient callbacks and share clicks use them, and readArguments
		// must set url before configureWebView loads it.
		super.onActivityCreated(savedInstanceState);
		((TextView) rootView.findViewById(R.id.cattype)).setText("");
        webStateHelper = new LoadingDialog(getActivity());
        handler = new Handler();

        customViewContainer = (FrameLayout) rootView
                .findViewById(R.id.video_view);
        webView = (WebView) rootView.findViewById(R.id.alb_detail);

        rootView.findViewById(R.id.banner_back).setVisibility(View.GONE);
        rootView.findViewById(R.id.banner_menu).setVisibility(View.VISIBLE);

        // userId is read only once here; starting LoginActivity through the bridge does not update
        // it in this fragment.
        userId = UserPrefs.getUserId();
        readArguments();

        initSharePopup();

        configureWebView();
        
        // The more-options button belongs to the activity, not rootView. Each click builds a new
        // focusable popup with four actions.
        getActivity().findViewById(R.id.more_options).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View contentView = getActivity().getLayoutInflater().inflate(R.layout.more_option_layout, null);
				final PopupWindow popup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				popup.setTouchable(true);
				popup.setOutsideTouchable(true);
				// setOutsideTouchable only takes effect once a background is set; a drawable with
				// a null bitmap supplies one with no visible image.
				popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
				// 设置好参数之后再show
				popup.showAsDropDown(v);
				
				contentView.findViewById(R.id.third_web).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the argument url in an external app. If no app handles it,
						// startActivity throws, a toast is shown, and the popup stays open because
						// dismiss is skipped.
						try {
		                    Intent intent = new Intent(Intent.ACTION_VIEW);
		                    intent.setData(Uri.parse(url));
		                    startActivity(intent);
							
							popup.dismiss();
						} catch (Exception e) {
            				ToastUtil.showToast("无可用浏览器，请下载后重试");
							e.printStackTrace();
						}
					}
				});
				
				contentView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reload bypasses the cache and always loads the url from the
						// arguments, not the page the user has since navigated to inside the
						// WebView.
						webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			            webView.loadUrl(url);
						popup.dismiss();
					}
				});
				
				// The go-back entry and its divider are made visible for this popup before the
				// entry is wired.
				contentView.findViewById(R.id.refresh_divider).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.go_back).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						webView.goBack();
						popup.dismiss();
					}
				});
				
				contentView.findViewById(R.id.share_url).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the share sheet with type third_url, then closes this menu.
						showSharePopup("third_url");
						popup.dismiss();
					}
				});
			}
		});
	}

	private void configureWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Page script reaches JavaScriptInterface under the name android. Network images are
        // blocked until onPageFinished unblocks them, so a page's text can render before its
        // images load.
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "android");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 加载图片阻塞
        webView.getSettings().setBlockNetworkImage(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new PageViewClient());
        chromeClient = new CustomViewChromeClient();
        webView.setWebChromeClient(chromeClient);
        
        webView.setDownloadListener(new ExternalDownloadListener());
        // 加载需要显示的网页
        webView.loadUrl(url);

        // JavaScript is needed by the bridge, by the getShareInfo calls in injectShareInfo and by
        // the video script in onShowCustomView, which also checks getJavaScriptEnabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    private void readArguments() {
        // Without arguments, url and title stay empty strings; with arguments, either can be null
        // if its key is missing.
        TextView cattype = (TextView) rootView.findViewById(R.id.cattype);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            url = bundle.getString("url");
            title = bundle.getString("title");

            // Seeds shareBundle with the argument title and url and a fixed description;
            // initShareInfo from the page can later overwrite all of these.
            shareBundle.putString("SNS_INTENT_TITLE", title);
            shareBundle.putString("SNS_INTENT_SHAREURL", url);
            shareBundle.putString("SNS_INTENT_DESC", "CF掌游宝分享");
            // A null title or the placeholder "详情" shows a fixed label instead of the title.
            if (title != null && !title.equals("详情")) {
                cattype.setText(title);
            } else {
                cattype.setText("掌游宝");
            }
        }

    }

    /**
     * Runs the page's getShareInfo with userId, or demo_user when userId is empty, and the share
     * type as quoted strings; for example userId 42 and type weixin give
     * javascript:getShareInfo('42','weixin'). Any reply the page makes through initShareInfo
     * arrives later, which is why share clicks wait 500 ms before reading shareBundle.
     */
    private void injectShareInfo(String shareType) {
        if (TextUtils.isEmpty(userId)) {
            webView.loadUrl("javascript:getShareInfo('demo_user','" + shareType + "')");
        } else {
            webView.loadUrl("javascript:getShareInfo('" + userId + "','" + shareType + "')");
        }

        if (!TextUtils.isEmpty(shareType)) {
            // Only play_audio also starts the page element with id audio; every type, play_audio
            // included, calls getShareInfo first.
            if ("play_audio".equals(shareType)) {
                String script = "javascript:(function(){\n" +
                        "document.getElementById(\"audio\").play();" +
                        "})();";
                webView.loadUrl(script);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Loading about:blank replaces the page, so its scripts and media stop before the
            // WebView is destroyed.
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    private void shareToSns(String shareType, String media) {
        // Records the channel and type, then starts SnsShareActivity with the whole bundle,
        // including anything initShareInfo wrote; the share popup closes afterwards if it is still
        // open.
        shareBundle.putString("SNS_INTENT_CHANNEL", media);
        shareBundle.putString("SNS_INTENT_TYPE", shareType);
        AppUtils.startActivity(getActivity(), SnsShareActivity.class, shareBundle);
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    private void loadShareInfo() {
        // Copies shareBundle into the fields the WeChat and "more" handlers read. title is
        // overwritten too, so a title from initShareInfo replaces the argument title. An empty
        // SNS_INTENT_SHAREURL falls back to the loaded url.
        sharePicUrl = shareBundle.getString("SNS_INTENT_PICURL");
        title = shareBundle.getString("SNS_INTENT_TITLE");
        shareDesc = shareBundle.getString("SNS_INTENT_DESC");
        if (TextUtils.isEmpty(shareBundle.getString("SNS_INTENT_SHAREURL"))) {
        	shareUrl = url;
        } else {
        	shareUrl = shareBundle.getString("SNS_INTENT_SHAREURL");
        }
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        // Pauses the WebView's processing while the fragment is paused; onResume below resumes it.
        webView.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

	/**
	 * Joins the asset's lines with no separator, so lines "a" and "b" give "ab"; returns null if
	 * opening or reading fails. The reader may be closed in both the try and the finally; a second
	 * close of a BufferedReader does nothing, and any exception from it is ignored.
	 */
	public String readAssetText(String filename) {
        String ret = null;
        BufferedReader br = null;
        try {
            InputStreamReader isr = new InputStreamReader(getResources().getAssets().open(filename));
            br = new BufferedReader(isr);
            String line;
            ret = "";
            while ((line = br.readLine()) != null) {
                ret += line;
            }
            if (br != null) {
                br.close();
            }
            if (isr != null) {
                isr.close();
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * 初始化分享的PopupWindow
     */
    private void initSharePopup() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.play_popup_share, null);
        // The popup fills the window and is focusable, with a background and outside touches
        // enabled so that touches outside dismiss it. Only cancel is wired here; showSharePopup
        // wires the share targets each time it runs.
        sharePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.getContentView().findViewById(R.id.cancel_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
            }

        });
    }

    /**
     * @param shareType 分享类型
     */
    public void showSharePopup(final String shareType) {

        // A URL confirmed by the page takes priority as SNS_INTENT_SHAREURL for the targets that
        // read shareBundle.
        if (!TextUtils.isEmpty(confirmedShareUrl)) {
            shareBundle.putString("SNS_INTENT_SHAREURL", confirmedShareUrl);
        }
        // The delayed runnables below capture pageUrl as url was when the popup opened.
        final String pageUrl = url;
        // Replacing the placeholder title changes the title field for the rest of the fragment,
        // not only for this share.
        if ("详情".equals(title)) {
            title = "CF掌游宝分享";
        }
        if (sharePopup != null) {
            shareBundle.putString("SNS_INTENT_TYPE", shareType);
            // The WeChat path below falls back to ic_launcher.png in ImageConfig.IMAGE_DIR when no
            // picture is set.
            AppUtils.copyAssets(getActivity(), "info/pic", ImageConfig.IMAGE_DIR);
            View layout = sharePopup.getContentView();
            popupMainView = layout.findViewById(R.id.popup_main);
            // Each call replaces the listeners set by the previous call rather than adding more; a
            // tap on the main area closes the popup.
            popupMainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupMainView.getVisibility() == View.VISIBLE) {
                        sharePopup.dismiss();
                    }
                }
            });

            layout.findViewById(R.id.sns_qzone_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    injectShareInfo("qzone");
                    // Gives the page 500 ms to answer getShareInfo through initShareInfo before
                    // shareToSns reads shareBundle.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToSns(shareType, "qzone");
                        }

                    }, 500);
                }
            });

            layout.findViewById(R.id.sns_weixin_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    injectShareInfo("weixin");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadShareInfo();
                            String link;
                            String picUrl;
                            boolean hasPic;
                            if (!TextUtils.isEmpty(confirmedShareUrl)) {
                                // Appends userid with & or ? depending on whether a query is
                                // present; for example p?a=1 with userId 7 becomes p?a=1&userid=7,
                                // and p becomes p?userid=7.
                                link = confirmedShareUrl + (confirmedShareUrl.contains("?") ? "&" : "?") + "userid=" + userId;

                            } else {
                                link = shareUrl;
                            }

                            // When the page has supplied no picture, hasPic is false and the local
                            // icon path is used.
                            if (!TextUtils.isEmpty(sharePicUrl)) {
                                picUrl = sharePicUrl;
                                hasPic = true;
                            } else {
                                hasPic = false;
                                picUrl = ImageConfig.IMAGE_DIR + "ic_launcher.png";
                            }

                            // SnsShareActivity is instantiated directly so its
                            // shareToWechatMoments method can be called, not started as an
                            // activity; both pageUrl and link are passed.
                            new SnsShareActivity().shareToWechatMoments(getActivity(), hasPic, title, pageUrl, link, picUrl);
                            // Dismissal is skipped once the activity is finishing, because this
                            // runs 500 ms after the click.
                            if (sharePopup != null && sharePopup.isShowing() && !getActivity().isFinishing()) {
                                sharePopup.dismiss();
                            }
                        }

                    }, 500);
                }
            });

            layout.findViewById(R.id.sns_tencentweibo_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    injectShareInfo("tencentweibo");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToSns(shareType, "tencentweibo");
                        }

                    }, 500);
                }

            });
            layout.findViewById(R.id.sns_weibo_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    injectShareInfo("weibo");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareToSns(shareType, "weibo");
                        }

                    }, 500);
                }

            });
            layout.findViewById(R.id.sns_more_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	injectShareInfo("more");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadShareInfo();
                            String shareInfo;

                            // Sends plain text made of the page URL and the share URL joined by
                            // one space, through the system chooser.
                            shareInfo = pageUrl + " " + shareUrl;
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, "分享"));
                        }

                    }, 500);
                }

            });
            // Anchored to the decor view at the bottom; with MATCH_PARENT size it covers the
            // window.
            sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Drives the loading dialog and the error page, and keeps navigation inside this WebView.
     */
    class PageViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed load is stopped and cleared, then messageHandler loads error.html.
            view.stopLoading();
            view.clearView();
            Message m = messageHandler.obtainMessage();
            m.what = 1;
            messageHandler.sendMessage(m);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer instead of loading. Every branch returns true, so the
            // WebView never follows a link by itself; each load goes through view.loadUrl here.
            if (url.startsWith("tel:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // tmast:// links are swallowed, everything else loads inside this WebView
            if (!url.contains("tmast://")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.requestFocus();
            // Re-enables the network images blocked in configureWebView and hides the loading
            // dialog. It then calls injectShareInfo twice, so getShareInfo runs twice on each
            // finished page: once with type more and once with play_audio, which also starts the
            // audio element.
            view.getSettings().setBlockNetworkImage(false);
            webStateHelper.hideLoading();
            
            injectShareInfo("more");
            injectShareInfo("play_audio");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the loading dialog on every page start, including loads begun from
            // shouldOverrideUrlLoading; onPageFinished hides it.
            webStateHelper.showLoading();
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Swaps the WebView for fullscreen custom views in customViewContainer and back. It also
     * listens for completion and errors on a VideoView it takes over.
     */
    public class CustomViewChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private View loadingView;
        private Bitmap defaultPoster;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Poster and loading view are each created once, on first request, and then reused.
            if (defaultPoster == null) {
                defaultPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
            }
            return defaultPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (loadingView == null) {
                loadingView = LayoutInflater.from(GameApplication.appContext).inflate(R.layout.loading, null);
            }
            return loadingView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Landscape, fullscreen, and hiding the WebView and banner happen before the duplicate
            // check, so a request made while a view is already showing still applies them and only
            // reports its own callback as hidden.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            webView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.game_banner).setVisibility(View.GONE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if (view instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) view;
                // A focused VideoView is detached from the frame, made the activity's whole
                // content view and started. For a focused SurfaceView with JavaScript on, a script
                // is added so that the page's first video element calls
                // _VideoEnabledWebView.notifyVideoEnd() when it ends.
                if (frame.getFocusedChild() instanceof VideoView) {
                    videoView = (VideoView) frame.getFocusedChild();
                    frame.removeView(videoView);
                    getActivity().setContentView(videoView);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    videoView.start();
                } else {
                    if (webView != null && webView.getSettings().getJavaScriptEnabled() && frame.getFocusedChild() instanceof SurfaceView) {
                        String js = "javascript:";
                        js += "var _ytrp_html5_video_last;";
                        js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                        js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        js += "_VideoEnabledWebView.notifyVideoEnd();";
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                        js += "}";
                        webView.loadUrl(js);
                    }
                }
            }
            // In every branch the frame is added to the container and its callback kept, so
            // onHideCustomView can remove and release them.
            customViewContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            customViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is showing. Otherwise it stops a taken-over
            // VideoView, returns to portrait, removes the view, and restores the WebView, the
            // banner and a non-fullscreen window.
            if (customView == null) {
                return;
            }
            if (videoView != null) {
                videoView.stopPlayback();
            }
            //退出全屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            // The callback is not called when its class name contains .chromium.
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            webView.setVisibility(View.VISIBLE);
            try {
                // An exception here is logged, and the fullscreen flag is still cleared below.
                getActivity().findViewById(R.id.game_banner).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * Empty override: page titles don't change the header label that readArguments set.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // 播放完成

        }

        /**
         * Stops playback and returns false, which under the MediaPlayer contract lets the
         * completion listener be called as well.
         */
        @Override
        public boolean onError(MediaPlayer mp, int arg1, int arg2) {
            // 处理播放中的异常
            if (videoView != null) {
                videoView.stopPlayback();
            }
            return false;
        }
    }

    /**
     * Hands each download URL to an external app through ACTION_VIEW, ignoring the other
     * parameters; a toast shows when no app can open it.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				ToastUtil.showToast("无可用浏览器，请下载后重试");
				e.printStackTrace();
			}
        }
    }

    public boolean isCustomViewShowing() {
        // True from onShowCustomView until onHideCustomView clears the view.
        return customView != null;
    }

    public void hideCustomView() {
        // Goes through the same path as a hide started by the WebView, so nothing happens when no
        // custom view is showing.
        chromeClient.onHideCustomView();
    }

    public class JavaScriptInterface {
        private Context context;

        public JavaScriptInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void userConfirm(String url) {
            // Kept for the next showSharePopup and the WeChat link.
            confirmedShareUrl = url;
        }

        @JavascriptInterface
        public void requestLogin() {
            AppUtils.startActivity(getActivity(), LoginActivity.class);
        }

        @JavascriptInterface
        public void initShareInfo(String picurl, String shareurl, String title, String desc) {
            // Overwrites all four share fields, null values included; loadShareInfo and shareToSns
            // read them on the next share.
            shareBundle.putString("SNS_INTENT_TITLE", title);
            shareBundle.putString("SNS_INTENT_DESC", desc);
            shareBundle.putString("SNS_INTENT_PICURL", picurl);
            shareBundle.putString("SNS_INTENT_SHAREURL", shareurl);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; no views are adjusted here.
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横屏1");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls WebView.onPause again through reflection when the fragment stops; the three
        // reflection failures are logged and ignored, and onResume resumes the WebView later.
        try {
            Class webViewClass = webView.getClass();
            Method method = webViewClass.getMethod("onPause");
            Object object = webView;
            method.invoke(object, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
