/*
 * Base screen for one topic's detail page. It builds a header area, a comment list, a bottom
 * toolbar with up, down and comment counts, an edit bar and a video container, and leaves content
 * fetching, adapter setup, comment sending and header or list updates to subclasses through
 * abstract methods. Requests go out through TopicDao and VideoWorkerDao with integer ids, and both
 * report back to onSuccess and onError, which switch on those ids to update the header, toolbar,
 * list, favourite state or sending state. Actions that need login start a login route with a
 * request code, and onActivityResult resumes the same action once the user is logged in. Shared
 * flags such as mIsSending, mFetchingList, mIsVideoShow and mIsFullIsScreen link the send dialog,
 * loading state, video entry and orientation handling.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.VideoBean;
import com.evvenix.component.controler.VideoDownloadInfoDataManager;
import com.evvenix.game.activity.OfflineManagerActivity;
import com.evvenix.base.AppEngine;
import com.evvenix.game.activity.PhotoChooseActivity;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.guess.bean.GuessBetBean;
import com.evvenix.module.guess.ui.widget.BetInputView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.ImageUploadHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.AbstractCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.CommentClickListener;
import com.evvenix.module.sns.topic.listener.ContentDetailListener;
import com.evvenix.module.sns.topic.utils.EditLayoutUtils;
import com.evvenix.module.sns.topic.widget.ContentDetail;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.report.dao.VideoWorkerDao;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBackListener;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ScreenUtil;
import com.evvenix.support.component.util.StatusBarUtil;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.slidr.Slidr;
import com.evvenix.support.lib.slidr.model.SlidrInterface;
import com.evvenix.game.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements many listener interfaces so the upload helper, comment adapter, content detail view,
 * toolbar, video helper, share manager and both DAOs can all call back into this one activity.
 */
@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
public abstract class ContentDetailNewActivity extends BaseActivity implements ImageUploadHelper.ImageUploadListener,
		CommentClickListener, ContentDetailListener, ToolBarLayout.OnResizeListener,
		TopicVideoPlayHelper.TopicVideoListener, ShareContentListener, PlatformCallBackListener, IRequestStatusListener,
		IPullToRefreshRetryListener {
	// Also the tag that sendCancelListener passes to mTopicDao.cancelRequest when a send is
	// cancelled.
	protected static final String TAG = "ContentDetailActivity";
	public static final String FROM_GETUI = "from_getui";
	protected static final String FROM_MESSAGE = "message";
	public static final String CONTENT_ID = "topic_id";
	// Report types stored in mReportType; report() reads topic fields for REPORT_TYPE_FEEDS and
	// the given comment's fields for any other value.
	public static final String REPORT_TYPE_COMMENT = "1";
	public static final String REPORT_TYPE_2ND_COMMENT = "2";
	public static final String REPORT_TYPE_FEEDS = "3";
	// onSuccess matches these request ids as the literals 1001, 1002 and 1003, so changing a value
	// here does not change which case handles it.
	public static final int REQUEST_CONTENT_ONLY = 1001;
	public static final int REQUEST_ALL_DATA = 1002;
	public static final int REQUEST_ACTION = 1003;
	public static final int FETCH_COMMENTS_DELAY = 500;
	// Measured once in onCreate and reused as the video container height in landscape; being
	// static, every instance shares the last value written.
	public static int mScreenWidth;
	protected ShareManager mShareManager;
	protected PullToRefreshBase.Mode mPListMode = PullToRefreshBase.Mode.DISABLED;
	protected TopicDao mTopicDao;
	protected RelativeLayout mMainView;
	protected ToolBarLayout mToolBarLayout;
	protected LinearLayout mToolBarBottomLayout;
	protected TextView toolUpBar;
	protected TextView toolDownBar;
	protected TextView toolCommentBar;

	protected FrameLayout mHeaderWraper;
	protected ListView mPullRefreshListView;
	protected ImageUploadHelper mImageUploadHelper;
	// Null until a subclass stores fetched content; favTopic skips its request while it is null.
	protected TopicContentBean mTopicContentBean = null;
	protected Params mParams;
	protected TopicCommentsBean mTopicCommentsBean = null;
	protected EditBar mEditBar;
	protected ContentDetail mContentDetail = null;
	// Defaults to the topic type, and onReport sets it back to that type before every topic
	// report.
	protected String mReportType = REPORT_TYPE_FEEDS;
	protected VideoWorkerDao mVideoWorkerDao;
	protected String mContentId;
	// Set back to "0" when the user retries a failed load, so comment fetching starts again from
	// that value.
	protected String mLastFloor = "0";
	protected boolean mIsOperateUp = false;
	// Pressed and default arrows; only the pressed ones are applied here, when a vote is shown.
	protected Drawable upPImage, upDImage, downPImage, downDImage;
	protected Animation mUpAnimation;
	// True while in landscape full screen; the back key uses it to return to portrait before
	// finishing.
	protected boolean mIsFullIsScreen = false;
	// Texts shown in place of a count when that count is zero.
	protected String mUpHint = "";
	protected String mDownHint = "";
	protected String mCommentHint = "";
	// Parsed from the action response and increased locally after a vote, so the bar shows the new
	// count without a refetch.
	protected int mUpCount = 0;
	protected int mDownCount = 0;
	protected int mCommentCount = 0;
	// Filled by request 102 results; if either is non-empty when back is pressed, they are
	// returned to the caller with result code 201.
	protected String mUpStatus = "";
	protected String mDownStatus = "";
	// Upper bound on comment length, enforced by truncation in the edit text's afterTextChanged.
	protected int mMaxCommentCount = GlobalDefine.MAX_COMMENT_COUNT;
	// Returned as "pos" with the vote result so the caller can tell which topic changed.
	protected int mTopicPos = 0;
	protected String mFrom = "";
	// Decides whether the favourite menu sends "0" (remove) or "1" (add); refreshed from the
	// content bean in onPrepareOptionsMenu.
	protected boolean isFav;
	// Cleared when requests 1002 or 100 finish or fail, and when a null result arrives.
	protected boolean mFetchingList = false;
	// Blocks a second send while one is pending; set in doSendComment and cleared by
	// resetSendingStatus or by cancelling the send dialog.
	protected boolean mIsSending = false;
	// Remembered by onMenuFav so the favourite response (id 105) can swap its icon.
	protected MenuItem favMenu;
	protected LoadingProgressUtil mLoadingProgressUtil = null;
	protected int mCurrPos = 0;
	protected int mCurr2ndPos = 0;
	protected CommentBean mCurrComment = null;
	protected PopupWindow mPopupWindow = null;
	protected AbstractCommentsAdapter mCommentsListAdapter = null;
	// Stays null when swipe-back is off or attach returns null, and every use checks for that.
	protected SlidrInterface slidrInterface;

	// Read once in onCreate, so a subclass must change it before super.onCreate runs to affect
	// swipe-back.
	protected boolean mSlidrSupported = true;

	// Created with the looper of the thread that builds the activity; onGuessBetClick posts
	// through it so view changes run there.
	protected Handler mDelayHandler = new Handler();
	// Attached only by showSending; cancelling the send dialog drops requests tagged with TAG,
	// forgets uploaded image ids, resets the send time limit and allows a new send.
	DialogInterface.OnCancelListener sendCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			mTopicDao.cancelRequest(TAG);
			mImageUploadHelper.clearUploadIds();
			SendTimeLimitHelper.getInstance().resetLimitTime(1);
			mIsSending = false;
		}
	};

	private int MAX_PARSE_VIDEO_COUNT = 2;
	private int mParseCount = 0;

	// Strips script and style blocks together with their bodies first, then any other tag, then
	// whitespace; removing tags first would leave script and style bodies behind as text. For
	// "<p>a <b>b</b></p>" the tag pass gives "a b" and the whitespace pass gives "ab". Any
	// exception, such as a null input, leaves the initial empty string as the result.
	protected static String htmlToText(String inputString) {
		String htmlStr = inputString; // 含html标签的字符串
		String textStr = "";
		try {
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
			String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
			String regEx_space = "\\s*|\t|\r|\n";// 定义空格回车换行符
			Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			Matcher m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll(""); // 过滤script标签

			Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			Matcher m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll(""); // 过滤style标签

			Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			Matcher m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); // 过滤html标签

			Pattern p_space = Pattern.compile(regEx_space);
			Matcher m_space = p_space.matcher(htmlStr);
			htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
			textStr = htmlStr;
		} catch (Exception e) {
		}
		return textStr;// 返回文本字符串
	}

	// Order matters: the layout must be set before any findViewById, DAO listeners are set before
	// anything can fetch, createListener runs before initVideoFrame (which attaches
	// mClickListener), and initToolBar runs before Slidr excludes mToolBarLayout.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_new);
		mShareManager = new ShareManager(this);
		mTopicDao = new TopicDao(this);
		mVideoWorkerDao = new VideoWorkerDao();
		mTopicDao.setListener(this);
		mVideoWorkerDao.setListener(this);
		setActionBar();
		getSupportActionBar().setTitle(getString(R.string.detail));
		// Forces the action bar overflow button to show.
		setOverflowShowingAlways();
		mImageUploadHelper = new ImageUploadHelper(this, this);
		createListener();
		initToolBar();
		initVideoFrame();
		initListView();
		mParseCount = 0;
		// Stored before any orientation change can read it in setOrientationLandspace.
		mScreenWidth = ScreenUtil.getScreenWidth(this);
		mUpAnimation = AnimationUtils.loadAnimation(this, R.anim.up_animate);
		if (mSlidrSupported) {
			slidrInterface = Slidr.attach(this);
			if (slidrInterface != null) {
				slidrInterface.excludeView(mToolBarLayout);
			}
		}
	}

	// Releases the player, dismisses a showing popup, frees the web view and deletes photo cache
	// files before super.onDestroy.
	@Override
	public void onDestroy() {
		releasePlayer();
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

		if (mContentDetail != null) {
			mContentDetail.releaseWebView();
		}
		PhotoChooseActivity.deleteCacheFile();
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the getIsRegist check.
		if (mTopicVideoPlayHelper != null && mTopicVideoPlayHelper.getIsRegist()) {
			mTopicVideoPlayHelper.unregisterNetworkReceiver();
		}
		super.onDestroy();
	}

	private ScrollView mScrollView;

	// Header setup and adapter setup both need the views found here, and the adapter is left to
	// the subclass's initListAdapter.
	private void initListView() {
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mPullRefreshListView = (ListView) findViewById(R.id.comment_list);
		initHeaders();
		initListAdapter();
		getListView().setDivider(null);
		// Touching the list closes the bet view when it is shown, or otherwise collapses the
		// comment editor; returning false lets the list still scroll.
		getListView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mBetInputView != null && mBetInputView.getVisibility() == View.VISIBLE) {
					resetBottomLayout();
				} else {
					resetCommentLayout();
                }
				return false;
			}
		});

	}

	// Protected so a subclass can bind a different bottom area; getBottomY needs it to have run.
	protected void initBottomLayout() {
		mBottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
	}

	/**
	 * 获取底部编辑区域在屏幕上的Y坐标
	 * 
	 * @return
	 */
	protected int getBottomY() {
        int[] location = new int[2];
        mBottomLayout.getLocationOnScreen(location);
        int y = location[1];
		return y;
	}

	protected ViewGroup mVideoContainerLayout;
	protected TopicVideoPlayHelper mTopicVideoPlayHelper;
	// True between addVideoView and removeVideoView; the download manager entry stays hidden while
	// it is true.
	protected boolean mIsVideoShow;

	protected RelativeLayout downloadManageLayout;
	protected BetInputView mBetInputView;
	protected FrameLayout mBottomLayout;

	/**
	 * 初始化视频布局
	 */
	protected void initVideoFrame() {
		mVideoContainerLayout = (LinearLayout) findViewById(R.id.video_container);
		mTopicVideoPlayHelper = new TopicVideoPlayHelper(this, mVideoContainerLayout, null);
		mTopicVideoPlayHelper.setTopicVideoListener(this);
		mVideoContainerLayout.addView(mTopicVideoPlayHelper.getContentView());
		downloadManageLayout = (RelativeLayout) findViewById(R.id.download_manage);
		downloadManageLayout.setOnClickListener(mClickListener);
	}

	private View.OnClickListener mClickListener;

	private void createListener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.download_manage) { // 下载管理
					// The result comes back under VIDEO_DOWNLOAD_REQUEST, where onActivityResult
					// refreshes the download entry and icon.
					ActivityUtils.next(ContentDetailNewActivity.this, OfflineManagerActivity.class, null, VIDEO_DOWNLOAD_REQUEST);
				}
			}
		};
	}

    // Restarts video only if onPause stopped it, and excludes the container from swipe-back again
    // so horizontal drags reach the player.
    @Override
    protected void onResume() {
        super.onResume();
        if (mTopicVideoPlayHelper != null && mTopicVideoPlayHelper.isPause()) {
            mTopicVideoPlayHelper.restartVideoView();
            mTopicVideoPlayHelper.setPause(false);
            if (slidrInterface != null) {
                slidrInterface.excludeView(mVideoContainerLayout);
            }
		}
	}

    // Only a playing video is released and flagged as paused, which is what onResume checks before
    // restarting.
    @Override
    protected void onPause() {
        super.onPause();
        if (mTopicVideoPlayHelper != null && mTopicVideoPlayHelper.isPlaying()) {
			releasePlayer();
			mTopicVideoPlayHelper.setPause(true);
		}
	}

	public ListView getListView() {
		return mPullRefreshListView;
	}

	public static final int VIDEO_DOWNLOAD_REQUEST = 1000;

	// Shows the download manager entry only when the current video is already downloaded and the
	// player is not showing. For a downloaded video with mIsVideoShow false the entry is visible;
	// after addVideoView sets it true, the entry is gone.
	protected void showEnterDownloadManageView() {
		if (mContentDetail != null) {
			VideoBean videoBean = mContentDetail.getVideoBean();
			if (videoBean != null) {
				boolean isDownedVideo = VideoDownloadInfoDataManager.getInstance().isDownloadedByVideoId(videoBean.getId());
				if (isDownedVideo && mIsVideoShow == false) { // 当前视频已下载
					downloadManageLayout.setVisibility(View.VISIBLE);
				} else {
					downloadManageLayout.setVisibility(View.GONE);
				}
                mContentDetail.changeDownloadIcon();
			}
		}

	}

	// Uses reflection to call setOptionalIconsVisible on the framework MenuBuilder so overflow
	// items show icons, and syncs the favourite icon and isFav from is_fav, where "1" means
	// favourited. Any exception from the reflection or from reading the content bean is printed,
	// and super still prepares the menu.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			if ("MenuBuilder".equals(menu.getClass().getSimpleName())) {
				Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
				m.setAccessible(true);
				m.invoke(menu, true);
				for (int i = 0; i < menu.size(); i++) {
					MenuItem item = menu.getItem(i);
					if (R.id.menu_fav == item.getItemId()) {
						if ("1".equals(mTopicContentBean.getData().getIs_fav())) {
							item.setIcon(R.drawable.topic_detail_operate_fav);
							isFav = true;
						} else {
							item.setIcon(R.drawable.topic_detail_operate_unfav);
							isFav = false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onPrepareOptionsMenu(menu);
	}

	// Sets the private sHasPermanentMenuKey field to false so the overflow button appears even on
	// devices with a menu key; a failure is only printed.
	private void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Hides the keyboard, but swaps the edit bar back to the toolbar row only when the edit bar is
	// shown and empty, so a typed draft stays on screen. With "hi" typed, the keyboard closes and
	// the edit bar remains.
	protected void resetCommentLayout() {
		EditLayoutUtils.adjustLayout(this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
		KeyboardUtil.hideKeyboard(mEditBar.getEditText());
		if (mEditBar.getVisibility() == View.VISIBLE && mEditBar.getEditText().getText().toString().isEmpty()) {
			mToolBarBottomLayout.setVisibility(View.VISIBLE);
			mEditBar.setVisibility(View.GONE);
		}
	}

    /**
     * 重置底部按钮为默认状态
     */
    protected void resetBottomLayout() {
        resetCommentLayout();
        mToolBarBottomLayout.setVisibility(View.VISIBLE);
        mEditBar.setVisibility(View.GONE);
        if (mBetInputView != null) {
            mBetInputView.setVisibility(View.GONE);
        }
    }

	// Subclass hooks: onRequestRetry calls fetchFullContent, updateHeader receives ids 1001
	// (content only) and 1002, updateList receives id 100, and onSendComment runs after
	// doSendComment has passed its checks and shown the send dialog.
	protected abstract void fetchFullContent(String topicId, boolean isForceRefresh);

	protected abstract void fetchComments(String lastFloor, boolean isPullDown);

	protected abstract void initListAdapter();

	protected abstract void onSendComment();

	protected abstract void updateList(BaseBean result);

	protected abstract void updateHeader(boolean isContentOnly, BaseBean result);

	protected abstract void updateContentCache(boolean isFav);

	// The response arrives in onSuccess under REQUEST_ACTION and is applied by updateToolBar.
	protected void fetchTopicActions() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[topicId]", mContentId);
		mTopicDao.fetchTopicActions(params, REQUEST_ACTION, true, true);
	}

	// Empty hook, called after each request 102 result has updated mUpStatus or mDownStatus.
	protected void cacheUpDownActions() {

	}

	private void initHeaders() {
		mHeaderWraper = (FrameLayout) this.findViewById(R.id.web_header_layout);

		// Touching the header collapses an empty comment editor; returning false keeps the touch
		// going to the header's children.
		mHeaderWraper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetCommentLayout();
				return false;
			}
		});
	}

	private void initToolBar() {
		Resources resources = this.getResources();
		// 调整上下箭头
		upPImage = resources.getDrawable(R.drawable.global_up_big_p);
		// setCompoundDrawables draws with each drawable's own bounds, so the bounds are set once
		// here from the intrinsic minimum size.
		upPImage.setBounds(0, 0, upPImage.getMinimumWidth(), upPImage.getMinimumHeight());
		upDImage = resources.getDrawable(R.drawable.global_up_big_d);
		upDImage.setBounds(0, 0, upDImage.getMinimumWidth(), upDImage.getMinimumHeight());
		downPImage = resources.getDrawable(R.drawable.global_down_big_p);
		downPImage.setBounds(0, 0, downPImage.getMinimumWidth(), downPImage.getMinimumHeight());
		downDImage = resources.getDrawable(R.drawable.global_down_big_d);
		downDImage.setBounds(0, 0, downDImage.getMinimumWidth(), downDImage.getMinimumHeight());

		mEditBar = (EditBar) this.findViewById(R.id.editBar);
		// Starts hidden so the toolbar row shows first.
		mEditBar.setVisibility(View.GONE);
		mMainView = (RelativeLayout) findViewById(R.id.container);

		mToolBarLayout = (ToolBarLayout) this.findViewById(R.id.toolbar);
		mToolBarLayout.setOnResizeRelativeListener(this);
		mToolBarLayout.setEditText(this, (LinearLayout) this.findViewById(R.id.root_layout), mEditBar.getEditText());

		// bottom
		initBottomLayout();

		// Passes true so a logged-out user is sent to the login route.
		mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSendComment(true);
			}
		});

		// afterTextChanged strips U+FFFC, the object replacement character, or else cuts the text
		// to mMaxCommentCount, and keeps the cursor within the new length. setText re-enters this
		// watcher, so text with both problems is stripped on one pass and cut on the next. With a
		// limit of 10 and 12 characters pasted, cursor at 12, the text becomes the first 10
		// characters with the cursor at 10.
		mEditBar.getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int selection = mEditBar.getEditText().getSelectionEnd();
				String str = s.toString();
				if (str.contains("\ufffc")) {
					str = str.replace("\ufffc", "");
					mEditBar.getEditText().setText(str);
					int i = Math.min(selection, str.length());
					mEditBar.getEditText().setSelection(i);
				} else if (mMaxCommentCount < str.length()) {
					str = str.substring(0, mMaxCommentCount);
					mEditBar.getEditText().setText(str);
					int i = Math.min(selection, mMaxCommentCount);
					mEditBar.getEditText().setSelection(i);
				}
			}
		});

		toolUpBar = (TextView) this.findViewById(R.id.toolbar_topic_up);
		toolDownBar = (TextView) this.findViewById(R.id.toolbar_topic_down);
		// Tag 0 means not yet voted and 1 means voted; upTopicClick and downTopicClick parse it to
		// refuse a second vote.
		toolUpBar.setTag(0);
		toolDownBar.setTag(0);
		// Records an analytics event, then either shows a no-network toast, votes, or starts login
		// with code 104, which onActivityResult turns back into upTopicClick.
		toolUpBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ContentDetailNewActivity.this, "topic_up");
				if (!NetworkUtil.isNetworkAvailable(ContentDetailNewActivity.this)) {
					NetworkUtil.showNoNetworkToast(ContentDetailNewActivity.this);
				} else if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
					upTopicClick();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("topicid", mContentId);
					bundle.putInt("from", 104);
					AppEngine.getInstance().getModuleRouter().startForResult(ContentDetailNewActivity.this, 0, bundle, 104);
				}
			}
		});

		// Same flow as the up bar, with login code 107 leading back to downTopicClick.
		toolDownBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ContentDetailNewActivity.this, "topic_down");
				if (!NetworkUtil.isNetworkAvailable(ContentDetailNewActivity.this)) {
					NetworkUtil.showNoNetworkToast(ContentDetailNewActivity.this);
				} else if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
					downTopicClick();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("topicid", mContentId);
					bundle.putInt("from", 107);
					AppEngine.getInstance().getModuleRouter().startForResult(ContentDetailNewActivity.this, 0, bundle, 107);
				}
			}
		});

	}

	// Checks run in order: login, empty input (no text and no compressed images), network, then
	// the send time limit and mIsSending. onActivityResult passes false after the login route
	// returns, so a user who still is not logged in is not sent to login again.
	protected void doSendComment(boolean callLogin) {
		if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
			if (callLogin) {
				Bundle bundle = new Bundle();
				bundle.putString("topicid", mContentId);
				bundle.putInt("from", 108);
				AppEngine.getInstance().getModuleRouter().startForResult(this, 0, bundle, 108);
			}
		} else if (mEditBar.getEditText().getText().toString().isEmpty() && mImageUploadHelper.getCompressedImages().isEmpty()) {
			ToastUtil.showToast(getApplicationContext(), getString(R.string.comment_empty));
		} else if (!NetworkUtil.isNetworkAvailable(this)) {
			NetworkUtil.showNoNetworkToast(this);
		} else if (SendTimeLimitHelper.getInstance().isTopicCommentEnable() && !mIsSending) {
			SendTimeLimitHelper.getInstance().countdownLimitTime(1);
			showSending();
			mIsSending = true;
			onSendComment();
		} else {
			ToastUtil.showToast(this, getString(R.string.comment_too_often));
		}
	}

	// Parses the three counts, shows each count or its hint when zero, and marks a prior vote by
	// tagging the bar, showing the pressed arrow and disabling the opposite bar. A non-numeric
	// count throws and skips every later step, so the bars keep their previous state.
	protected void updateToolBar(final TopicActionBean topicActionBean) {
		try {
			mUpCount = Integer.parseInt(topicActionBean.getData().getGood_count());
			mDownCount = Integer.parseInt(topicActionBean.getData().getBad_count());
			mCommentCount = Integer.parseInt(topicActionBean.getData().getComment_count());
			if (mUpCount > 0) {
				toolUpBar.setText(String.valueOf(mUpCount));
			} else {
				toolUpBar.setText(mUpHint);
			}

			if (mDownCount > 0) {
				toolDownBar.setText(String.valueOf(mDownCount));
			} else {
				toolDownBar.setText(mDownHint);
			}

			if (mCommentCount > 0) {
				// Shows the server's count string as received.
				toolCommentBar.setText(topicActionBean.getData().getComment_count());
			} else {
				toolCommentBar.setText(mCommentHint);
			}

			if (topicActionBean.getData().had_good()) {
				toolUpBar.setTag(1);
				toolUpBar.setCompoundDrawables(upPImage, null, null, null);
				toolDownBar.setClickable(false);
			} else {
				toolUpBar.setTag(0);
			}

			if (topicActionBean.getData().had_bad()) {
				toolDownBar.setTag(1);
				toolDownBar.setCompoundDrawables(downPImage, null, null, null);
				toolUpBar.setClickable(false);
			} else {
				toolDownBar.setTag(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// A tag of 1 only shows a toast. Otherwise the bar is updated before the request returns:
	// pressed arrow, tag 1, up bar disabled, action 1 sent, and the count shown one higher, so
	// mDownCount 4 displays 5.
	protected void downTopicClick() {
		try {
			int upOrDown = Integer.parseInt(toolDownBar.getTag().toString());
			if (1 == upOrDown) {
				ToastUtil.showToast(this, "您已经踩过了");
			} else {
				toolDownBar.setCompoundDrawables(downPImage, null, null, null);
				toolDownBar.setTag(1);
				toolUpBar.setClickable(false);
				operateTopicItem(1, "0");
				toolDownBar.setText(String.valueOf((mDownCount + 1)));
				mDownCount += 1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// Mirrors downTopicClick with action 0, disabling the down bar and playing mUpAnimation on the
	// up bar.
	protected void upTopicClick() {
		try {
			int isUpType = Integer.parseInt(toolUpBar.getTag().toString());
			if (1 == isUpType) {
				ToastUtil.showToast(this, "您已经点过赞了");
			} else {
				toolUpBar.setCompoundDrawables(upPImage, null, null, null);
				toolDownBar.setClickable(false);
				toolUpBar.setTag(1);
				// 提交up或down状态
				operateTopicItem(0, "0");
				toolUpBar.setText(String.valueOf((mUpCount + 1)));
				mUpCount += 1;
				toolUpBar.startAnimation(mUpAnimation);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// Target type "0" marks the topic itself, while upTopicItem uses "1" for a comment; the reply
	// comes back to onSuccess as id 102.
	protected void operateTopicItem(int action, String status) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[target_type]", "0");
		params.put("params[target_id]", mContentId);
		params.put("params[action]", String.valueOf(action));
		mTopicDao.upTopic(params, 102, -1);
	}

	@Override
	public void OnResizeRelative(final int w, final int h, int oldw, int oldh) {

	}

	// Exceptions from releasing are printed so callers such as onDestroy and onPause continue.
	protected void releasePlayer() {
		try {
			if (mTopicVideoPlayHelper != null) {
				mTopicVideoPlayHelper.releaseVideo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Opens the commenter's profile through module route 1 with that user's id.
	@Override
	public void onUserAvatarClick(CommentBean commentBean) {
		Bundle bundle = new Bundle();
		bundle.putString("user_id", commentBean.getUser_id());
		AppEngine.getInstance().getModuleRouter().start(this, 1, bundle);
	}

	// Position of the comment last tapped for an up vote, kept so login result 111 can repeat the
	// vote; -1 means none yet.
	private int mUpPos = -1;

	@Override
	public void onCommentUpClick(int position) {
		mUpPos = position;
		if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
			upTopicItem(position, mCommentsListAdapter.getItem(position).getIs_up());
		} else {
			AppEngine.getInstance().getModuleRouter().startForResult(this, 0, null, 111);
		}
	}

	// Empty by default; subclasses override these comment hooks as needed.
	@Override
	public void onCommentCountClick(int position) {

	}

	@Override
	public void onCommentItemClick(int position) {

	}

	@Override
	public void onCommentItemLongClick(int position, CommentBean comment, View item) {

	}

	@Override
	public void onSecondCommentItemClick(int floor, int position) {

	}

	@Override
	public void onSecondCommentLongClick(int floor, int position, CommentBean comment, View item) {

	}

	@Override
	public void onCommentDelClick(int position) {

	}

	// Sends request 106 with the position attached; onSuccess reads that position back from the
	// result's params to update the row.
	private void upTopicItem(int position, String status) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[target_type]", "1");
		params.put("params[target_id]", mCommentsListAdapter.getItem(position).getId());
		params.put("params[action]", "0");
		mTopicDao.upComment(params, 106, position, status);
	}

	// Starts again from the first comment floor and reloads content without forcing a refresh.
	@Override
	public void onRequestRetry() {
		mLastFloor = "0";
		fetchFullContent(mContentId, false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
	}

	// Results for a finishing activity are ignored. A null result clears the sending state, list
	// fetching and loading dialog whatever the request was.
	@Override
	public void onSuccess(int id, BaseBean result) {
		if (isFinishing()) {
			return;
		}
		if (result == null) {
			resetSendingStatus();
			mFetchingList = false;
			hideLoading();
			return;
		}
		switch (id) {
		case 1001:
			updateHeader(true, result);
			break;
		case 1002:
			updateHeader(false, result);
			mFetchingList = false;
			hideLoading();
			break;
		case 1003:
			updateToolBar((TopicActionBean) result);
			break;
		case 100:
			hideLoading();
			updateList(result);
			break;
		// Toggles the comment's up state locally from the values held by the adapter: good_count
		// "3" with is_up "0" becomes "4" and "1", and "3" with "1" becomes "2" and "0". If the
		// count fails to parse, is_up stays unread as "", neither branch runs and only the list is
		// refreshed.
		case 106:
			if (result.getParams() != null) {
				int position = (Integer) result.getParams();
				int goodCount = 0;
				String isUpOrDown = "";
				try {
					goodCount = Integer.parseInt(mCommentsListAdapter.getItem(position).getGood_count());
					isUpOrDown = mCommentsListAdapter.getItem(position).getIs_up();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if ("0".equals(isUpOrDown)) {
					goodCount++;
					mCommentsListAdapter.getItem(position).setGood_count(String.valueOf(goodCount));
					mCommentsListAdapter.getItem(position).setIs_up("1");
				} else if ("1".equals(isUpOrDown)) {
					goodCount--;
					mCommentsListAdapter.getItem(position).setGood_count(String.valueOf(goodCount));
					mCommentsListAdapter.getItem(position).setIs_up("0");
				}

				mCommentsListAdapter.notifyDataSetChanged();
			}
			break;
		case 109: // report
			ToastUtil.showToast(getApplicationContext(), getString(R.string.report_success));
			break;
		// A params value of "-2" stores arg1 as mDownStatus; any other value sets mUpStatus to ""
		// when it was "0", or else to the params value.
		case 102:
			if (result != null) {
				String upDownType = (String) result.getParams();
				String status = result.getArg1();
				if (!"-2".equals(upDownType)) {
					if ("0".equals(mUpStatus)) {
						mUpStatus = "";
					} else {
						mUpStatus = (String) result.getParams();
					}
				} else {
					mDownStatus = status;
				}
				cacheUpDownActions();
			}
			break;
		// Params carry the status favTopic sent, so "1" means now favourited; the menu icon,
		// content bean and cached content are updated to match.
		case 105:
			if ("1".equals(result.getParams())) {
				if (favMenu != null) {
					favMenu.setIcon(R.drawable.topic_detail_operate_fav);
				}
				mTopicContentBean.getData().setIs_fav("1");
				ToastUtil.showToast(getApplicationContext(), getString(R.string.fav_success));
			} else {
				if (favMenu != null) {
					favMenu.setIcon(R.drawable.topic_detail_operate_unfav);
				}
				mTopicContentBean.getData().setIs_fav("0");
				ToastUtil.showToast(getApplicationContext(), getString(R.string.cancel_fav_success));
			}
			updateContentCache(false);
			break;
		}
	}

	// Both dialogs share one LoadingProgressUtil, so each call resets cancelable and the cancel
	// listener. The send dialog can be cancelled and then runs sendCancelListener.
	protected void showSending() {
		if (mLoadingProgressUtil == null) {
			mLoadingProgressUtil = new LoadingProgressUtil(this);
		}
		mLoadingProgressUtil.show(getString(R.string.sending_comment));
		mLoadingProgressUtil.setCancelable(true);
		mLoadingProgressUtil.setOnCancelListener(sendCancelListener);
	}

	// Not cancelable, and the listener is cleared so a leftover send listener cannot fire for a
	// load.
	protected void showLoading() {
		if (mLoadingProgressUtil == null) {
			mLoadingProgressUtil = new LoadingProgressUtil(this);
		}
		mLoadingProgressUtil.show(getString(R.string.attation_loading));
		mLoadingProgressUtil.setCancelable(false);
		mLoadingProgressUtil.setOnCancelListener((DialogInterface.OnCancelListener) null);
	}

	protected void hideLoading() {
		if (mLoadingProgressUtil != null) {
			mLoadingProgressUtil.hide();
		}
	}

	// Every failed request resets the sending state first, even ones that were not sends.
	@Override
	public void onError(VolleyError error, int id) {
		if (isFinishing()) {
			return;
		}
		resetSendingStatus();

		switch (id) {
		case 100:
		case 1002:
			mFetchingList = false;
			hideLoading();
			break;
		case 111:
			// Request 111 failures show the video helper's error dialog.
			if (mTopicVideoPlayHelper != null) {
				mTopicVideoPlayHelper.showVideoErrorDilaog();
			}
			break;
		}
	}

	protected void resetSendingStatus() {
		SendTimeLimitHelper.getInstance().resetLimitTime(1);
		hideLoading();
		mIsSending = false;
	}

	// Status "1" adds and "0" removes a favourite; it travels with request 105 and returns as the
	// result's params.
	private void favTopic(String status) {
		if (mTopicContentBean != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[target_id]", mTopicContentBean.getData().getId());
			params.put("params[target_type]", "0");
			mTopicDao.favTopic(params, 105, status);
		}
	}

	// Each code resumes the action that asked for login, after checking login again because the
	// user may have backed out. Code 108 calls doSendComment(false), which checks login itself
	// without reopening it, and code 101 calls jsLoginCallback in the content web view.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 106) {
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				favTopic("1");
				// Set at once so isFav and the menu icon read "1" the next time the menu is
				// prepared.
				mTopicContentBean.getData().setIs_fav("1");
			}
		} else if (requestCode == 104) {
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				upTopicClick();
			}
		} else if (requestCode == 107) {
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				downTopicClick();
			}
		} else if (requestCode == 111) {
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				if (mUpPos == -1) {
					return;
				}
				String statusUpOrDown = mCommentsListAdapter.getItem(mUpPos).getIs_up();
				upTopicItem(mUpPos, statusUpOrDown);
			}
		} else if (requestCode == 108) {
			doSendComment(false);
		} else if (requestCode == VIDEO_DOWNLOAD_REQUEST) {
			showEnterDownloadManageView();
			mContentDetail.changeDownloadIcon();
		} else if (requestCode == 101) {
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				mContentDetail.getWebView().loadUrl("javascript:jsLoginCallback()");
			}
		}
	}

	// Back first closes the keyboard, edit bar or bet view, then leaves landscape, then finishes;
	// when a vote status exists it finishes with result 201 carrying both statuses and the topic
	// position.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (KeyboardUtil.isKeyboardShown(this) || mEditBar.getVisibility() == View.VISIBLE || (mBetInputView != null && mBetInputView.getVisibility() == View.VISIBLE)) {
                resetBottomLayout();
				return true;
			}
			if (mIsFullIsScreen) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mTopicVideoPlayHelper.resetScreen();
				return false;
			}

			if (TextUtils.isEmpty(mUpStatus) && TextUtils.isEmpty(mDownStatus)) {
				finish();
				return true;
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("upStatus", mUpStatus);
				bundle.putString("downStatus", mDownStatus);
				bundle.putInt("pos", mTopicPos);
				ActivityUtils.setResultAndFinish(this, 201, bundle);
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	// Does nothing without network. Topic reports take id, title, content and author from the
	// topic, so comment may be null; other types read them from the comment and also pass its
	// image count.
	public void report(CommentBean comment) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			try {
				Intent intent = new Intent();
				intent.setClass(this, ReporterActivity.class);
				String targetId, title, content, userName;
				if (REPORT_TYPE_FEEDS.equals(mReportType)) {
					targetId = mContentId;
					title = getBriefContent();
					content = mTopicContentBean.getData().getContent();
					userName = mTopicContentBean.getData().getUser_name();
				} else {
					targetId = comment.getId();
					title = comment.getTitle();
					content = comment.getContent();
					userName = comment.getUser_name();
					intent.putExtra("imagesize", comment.getImage_count());
				}
				intent.putExtra("type", mReportType);
				intent.putExtra("targetId", targetId);
				intent.putExtra("report_title", title);
				intent.putExtra("report_content", content);
				intent.putExtra("report_name", userName);
				ActivityUtils.next(getCurrentActivity(), intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Gives the share manager an empty model until the content detail view exists.
	@Override
	public ShareContentModel getShareContent(ShareEnum.PlatformType paramPlatformType) {
		if (mContentDetail != null) {
			return mContentDetail.getShareContent(paramPlatformType);
		}
		return new ShareContentModel();
	}

	// Title used as the report title; subclasses can supply other brief text.
	protected String getBriefContent() {
		return mTopicContentBean.getData().getTitle();
	}

	@Override
	public void onPlatformAction(ShareEnum.ActionType paramActionType, ShareEnum.PlatformType paramPlatformType) {
		if (mContentDetail != null) {
			mContentDetail.onPlatformAction(paramActionType, paramPlatformType);
		}
	}

	@Override
	public void onCompressingFinished(List<String> imgIdList, boolean compressResult) {
	}

	// Android only calls this when the activity handles orientation changes itself; otherwise it
	// is recreated instead.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏，默认竖屏
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setOrientationLandspace();
		} else {
			setOrientaionPortrait();
		}
	}

	// Restores the 200dp video height, action bar, content, toolbar row, status bar and edit bar,
	// clears full screen and tells the video helper. When a bet view exists the toolbar row is
	// hidden again.
	public void setOrientaionPortrait() {
		ViewGroup.LayoutParams lp = mVideoContainerLayout.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 200.0F));
		} else {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ScreenUtil.dip2px(this, 200.0F);
		}
		mVideoContainerLayout.setLayoutParams(lp);
		showAcitonBar();
        showListView();
        if (mToolBarBottomLayout != null) {
			mToolBarBottomLayout.setVisibility(View.VISIBLE);
		}
		if (mBetInputView != null) {
			mToolBarBottomLayout.setVisibility(View.GONE);
		}
		mIsFullIsScreen = false;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StatusBarUtil.restoreStatusBar(this);
		mEditBar.setVisibility(View.VISIBLE);
		mTopicVideoPlayHelper.setOrientaionPortrait();
	}

	// Hides the keyboard first, then clears FLAG_FORCE_NOT_FULLSCREEN, which would otherwise
	// override FLAG_FULLSCREEN. A container without params gets match-parent params, while
	// existing params take mScreenWidth as their height.
	public void setOrientationLandspace() {
		KeyboardUtil.hideKeyboard(mEditBar.getEditText());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mIsFullIsScreen = true;
		ViewGroup.LayoutParams lp = mVideoContainerLayout.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = mScreenWidth;
		}
		mVideoContainerLayout.setLayoutParams(lp);
		hiddenAcitonBar();
        hideListView();
        if (mToolBarBottomLayout != null) {
			mToolBarBottomLayout.setVisibility(View.GONE);
		}
		if (mBetInputView != null) {
			mToolBarBottomLayout.setVisibility(View.GONE);
		}
		mEditBar.setVisibility(View.GONE);
		mTopicVideoPlayHelper.setOrientationLandspace();
	}

	/**
	 * 显示ListView和head
	 */
	protected void showListView() {
		findViewById(R.id.scrollView_webview).setVisibility(View.VISIBLE);
    }

	/**
	 * 隐藏ListView和head
	 */
	protected void hideListView() {
		findViewById(R.id.scrollView_webview).setVisibility(View.GONE);
    }

	// Marks the video as shown and excludes the container from swipe-back so drags reach the
	// player. The scroll by offset is posted with a 200 ms delay, so it runs after this visibility
	// change rather than in the same pass. The fade keeps its end state until onAnimationEnd
	// clears it, and the download entry is hidden because mIsVideoShow is now true.
	@Override
	public void addVideoView(final int offset) {
		mIsVideoShow = true;
		mVideoContainerLayout.setVisibility(View.VISIBLE);
		downloadManageLayout.clearAnimation();
		if (slidrInterface != null) {
			slidrInterface.excludeView(mVideoContainerLayout);
		}
		mVideoContainerLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.smoothScrollBy(0, offset);
			}
		}, 200);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.video_alpha_animate);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mVideoContainerLayout.clearAnimation();
			}
		});
		mVideoContainerLayout.startAnimation(animation);
		showEnterDownloadManageView();
	}

	// Reverses addVideoView: clears the flag, hides the container, lets swipe-back use it again
	// and refreshes the download entry, which may now show.
	@Override
	public void removeVideoView() {
		mIsVideoShow = false;
		mVideoContainerLayout.setVisibility(View.GONE);
		showEnterDownloadManageView();
		if (slidrInterface != null) {
			slidrInterface.includeView(mVideoContainerLayout);
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.video_close_alpha_animate);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mVideoContainerLayout.startAnimation(animation);
		showEnterDownloadManageView();
	}

	// Ignored while the video container is visible.
	@Override
	public void onVideoInit(VideoBean videoBean, String url) {
		if (mVideoContainerLayout.getVisibility() != View.VISIBLE) {
			mTopicVideoPlayHelper.onVideoInit(videoBean, url);
		}
	}

	// Ignored while the video container is visible.
	@Override
	public void onPlayClick(int position) {
		if (mVideoContainerLayout.getVisibility() != View.VISIBLE) {
			mTopicVideoPlayHelper.onPlayClick(position);
		}
	}

	@Override
	public void onVideoEnd() {
		releasePlayer();
	}

	@Override
	public boolean checkVideoView() {
		return mTopicVideoPlayHelper.checkVideoView();
	}

	// Sends the deletion with request id 103, keyed by the content id.
	@Override
	public void onDeleteTopic() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[dynamicId]", mContentId);
		mTopicDao.delFeeds(params, 103, -1);
	}

	@Override
	public void onChangeListOrder() {

	}

	@Override
	public void onVideoDownloadBarChanged() {
		showEnterDownloadManageView();
	}

	// Parses the bet selection from JSON; a parse failure leaves it null and nothing happens.
	// IsOpen "0" shows a not-opened toast, IsBetting "0" shows a closed toast, and otherwise the
	// editor and toolbar row are hidden and the bet view shows the selection. The analytics event
	// fires only when the bet view turns visible.
	@Override
	public void onGuessBetClick(final String json) {
		mDelayHandler.post(new Runnable() {
			@Override
			public void run() {
				GuessBetBean selection = null;
				try {
					selection = JSON.parseObject(json, GuessBetBean.class);
				} catch (Exception e) {
				}
				if (selection != null) {
					if ("0".equals(selection.getIsOpen())) {
						ToastUtil.showToast(ContentDetailNewActivity.this, "本场竞猜还未开盘");
						resetBottomLayout();
					} else if ("0".equals(selection.getIsBetting())) {
						ToastUtil.showToast(ContentDetailNewActivity.this, "本场竞猜已封盘");
						resetBottomLayout();
					} else {
						if (mBetInputView != null) {
							EditLayoutUtils.adjustLayout(ContentDetailNewActivity.this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
							KeyboardUtil.hideKeyboard(mEditBar.getEditText());
							mToolBarBottomLayout.setVisibility(View.GONE);
							mEditBar.setVisibility(View.GONE);
							mBetInputView.setGuessData(selection);
							if (mBetInputView.getVisibility() != View.VISIBLE) {
								mBetInputView.setVisibility(View.VISIBLE);
								MobclickAgent.onEvent(ContentDetailNewActivity.this, "topic_Guess", "show_BetView");
							}
						}
					}
				}
			}
		});
	}

	// Logged-out users go to login with code 106, and onActivityResult then always adds the
	// favourite rather than toggling it.
	protected void onMenuFav(MenuItem item) {
		MobclickAgent.onEvent(ContentDetailNewActivity.this, "topic_collect");
		this.favMenu = item;
		if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
			if (isFav) {
				favTopic("0");
			} else {
				favTopic("1");
			}
		} else {
			AppEngine.getInstance().getModuleRouter().startForResult(this, 0, null, 106);
		}
	}

	// Resets the report type so report(null) takes the topic branch.
	protected void onReport() {
		MobclickAgent.onEvent(ContentDetailNewActivity.this, "topic_report");
		mReportType = REPORT_TYPE_FEEDS;
		report(null);
	}

}
