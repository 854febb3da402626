/*
 * Screen for writing a comment on an item, or a reply to another user's comment, with optional
 * cross-posting to Sina Weibo and Tencent Weibo through ShareSDK. initData reads the item, share
 * and reply fields from the intent extras and builds the share text, and onResume fills in userId
 * and token from the stored login when the intent lacked them. The send button checks network,
 * login, text and the canSend throttle, posts to each platform whose flag is "1", then starts
 * SendCommentTask, which returns the text to the caller and closes the screen on success. Platform
 * buttons flip those flags in UserPrefs, or start ShareSDK authorization whose callbacks come back
 * through platformHandler.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.task.TaskExecutor;
import com.evvenix.game.R;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.DataModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.share.ShareActivity;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.facewidget.FaceConverter;

import java.util.HashMap;

/**
 * Implements PlatformActionListener for the authorization started by the platform buttons; posted
 * shares report to the separate shareListener instead.
 */
public class CommentReplyActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	private String title;
	private String desc;
	private String picUrl;
	private String picPath;
	private String videoUrl;
	private String itemId;
	private String userId;
	private String token;
	/**
	 * When toUserId and toCommentId are both non-null, SendCommentTask sends a reply instead of a
	 * plain comment.
	 */
	private String toUserId;
	private String toNickname;
	private String toCommentId;
	/**
	 * A null itemType selects the generic comment endpoints; any other value selects the
	 * item-typed ones and is passed to them.
	 */
	private String itemType;
	private String catType;
	private RelativeLayout mainContent;

	public LoadingDialog loadingDialog;

	private EditText commentEdit;

	private Button sinaButton;
	private Button qzoneButton;
	private Button txButton;

	private PopupWindow noticePopup;

	/**
	 * "1" means new comments are also posted to that platform; initData and onClick overwrite
	 * these defaults from the BIND_tx and BIND_SINA prefs.
	 */
	private String tencentBound = "0";
	private String sinaBound = "0";

	/**
	 * Appended after the user's own text in every cross-post; set in initData from the title,
	 * description, item id and catType.
	 */
	private String shareText = "";

	private Platform[] platforms;

	/**
	 * Receives the results of share() in shareToSina and shareToTencent. Only a completed share
	 * acts: it closes the screen, while errors and cancels are just logged.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable arg2) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (platform.getName().equals(QZone.NAME)) {
					}
				}
			});
			Log.d("CommentReplyActivity", "onError");
			if (arg2 != null) {
				arg2.printStackTrace();
			}
		}

		@Override
		public void onComplete(Platform platform, int action, final HashMap<String, Object> arg2) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (platform.getName().equals(QZone.NAME) && arg2 != null && arg2.get("errCode") != null) {
					}
				}
			});

			Log.d("CommentReplyActivity", "onComplete action=" + action + " " + arg2.toString());
			// This finish runs apart from SendCommentTask, which also finishes the screen on
			// success, so a completed share can close the screen before the comment's response
			// arrives.
			finish();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Log.d("CommentReplyActivity", "onCancel");
		}

	};

	// 是否可以进行评论
	protected boolean canSend = true;

	/**
	 * initViews must run before initData, which writes the hint and button backgrounds into the
	 * views it looks up. initPopup must run before the delayed message, so noticePopup exists by
	 * the time showNotice runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_reply);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		initViews();
		initData();
		initPopup();

		initListeners();
		// 首次要提示一些规则
		if (!getSharedPreferences("COMMENT_TAG", Context.MODE_PRIVATE).getBoolean("COMMENT_NOTICE", false)) {
			Message msg = new Message();
			msg.what = 1;
			// Posted 600 ms later, after onCreate has returned, because showAtLocation needs
			// mainContent to be attached to a window.
			showNoticeHandler.sendMessageDelayed(msg, 600);
		}

		System.out.println("typeSina=====" + tencentBound + "typeSina==========" + sinaBound);
	}

	// 评论小提示
	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		View layout = inflater.inflate(R.layout.popup_notice, null);
		noticePopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		noticePopup.setBackgroundDrawable(new BitmapDrawable());

		Button sure = (Button) layout.findViewById(R.id.popup_commit);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noticePopup != null && noticePopup.isShowing()) {
					getSharedPreferences("COMMENT_TAG", Context.MODE_PRIVATE).edit().putBoolean("COMMENT_NOTICE", true).commit();
					noticePopup.dismiss();
				}
			}
		});
		((TextView) layout.findViewById(R.id.popup_title)).setText("掌游宝评论须知");
		((TextView) layout.findViewById(R.id.popup_content)).setText(FileUtils.getTextFromAssets(this, "comment_notice.txt"));
	}

	/**
	 * Only what == 1 shows the notice; any other message is ignored.
	 */
	Handler showNoticeHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					showNotice();
					break;
				default:
					break;
			}
		};
	};

	private void showNotice() {
		if (noticePopup != null) {
			noticePopup.showAtLocation(mainContent, Gravity.CENTER, 0, 0);
		}
	}

	// 防止重复提交评论
	Handler sendEnableHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			canSend = true;
		}
	};

	private void initViews() {
		commentEdit = (EditText) findViewById(R.id.comment);
		commentEdit.requestFocus();
		mainContent = (RelativeLayout) findViewById(R.id.main_content);
		qzoneButton = (Button) findViewById(R.id.send_qzone);
		sinaButton = (Button) findViewById(R.id.send_sina);
		txButton = (Button) findViewById(R.id.send_tx);
		qzoneButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		txButton.setOnClickListener(this);

	}

	private void initListeners() {
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noticePopup != null && noticePopup.isShowing()) {
					noticePopup.dismiss();
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CommentReplyActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});
		findViewById(R.id.send_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked first, so an offline user sees the network toast even when the text is
				// empty or they are logged out.
				if (!NetworkUtils.isNetworkAvailable()) {
					ToastUtil.show("网络连接不可用");
					return;
				}
				// userId and token come from the intent extras, or from the stored login once the
				// user has signed in. If either is missing, the login screen opens and nothing is sent.
				if (userId != null && token != null) {
					if (commentEdit.getText() != null && !"".equals(commentEdit.getText().toString().trim())
							&& canSend) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(CommentReplyActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

						// The shares run before the field is cleared on the next lines, because
						// shareToSina and shareToTencent read their text from commentEdit.
						if (sinaBound.equals("1")) {
							shareToSina();
						}
						if (tencentBound.equals("1")) {
							shareToTencent();
						}
						new SendCommentTask().start(commentEdit.getText().toString().trim());
						commentEdit.setText("");
						canSend = false;
						// 10 * 1000 ms, so canSend becomes true again ten seconds after this send.
						sendEnableHandler.sendEmptyMessageDelayed(0, 10 * 1000);
					} else if (!canSend) {
						ToastUtil.show("请稍后再评论");
					} else {
						ToastUtil.show("请输入评论内容");

					}

				} else {
					// 跳转登录页面
					AppUtils.startActivity(CommentReplyActivity.this, LoginActivity.class);
				}
			}
		});
	}

	/**
	 * Without a matching catType the share text stays "《title》desc url". With catType "heroplay",
	 * desc "abc" and itemId "42" it becomes "abc" + PLAY_SHARE_URL + "42". "recommend" and
	 * "third_url" keep just the description.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		catType = bundle.getString("cattype");
		desc = bundle.getString("desc");
		title = bundle.getString("title");
		picUrl = bundle.getString("picurl");
		picPath = bundle.getString("picpath");
		videoUrl = bundle.getString("videourl");
		itemId = bundle.getString("mItemId");
		userId = bundle.getString("userid");
		token = bundle.getString("token");
		toUserId = bundle.getString("touserid");
		toNickname = bundle.getString("tonickname");
		toCommentId = bundle.getString("tocommentid");
		itemType = bundle.getString("itemtype");
		System.out.println("desc" + desc + "title" + title);
		String url = ShareActivity.DEFAULT_SHARE_URL + itemId;
		shareText = "《" + title + "》" + desc + " " + url;

		// 回复跟评论的区别
		TextView tv_commnet = (TextView) this.findViewById(R.id.banner_title);

		// Only the banner title and hint depend on toNickname; SendCommentTask chooses reply or
		// comment from toUserId and toCommentId.
		if (toNickname != null) {
			tv_commnet.setText("回复");
			commentEdit.setHint("回复:" + toNickname);
		} else {
			tv_commnet.setText("评论");
		}
		// 评论不同板块的分享文字
		if (catType != null && catType.equals("talent")) {
			shareText = desc + " 更多精彩尽在DNF掌游宝http://www.game-portal.example/";
		} else if (catType != null && catType.equals("heroplay")) {
			shareText = desc + SnsShareActivity.PLAY_SHARE_URL + itemId;
		} else if (catType != null && catType.equals("userplay")) {
			shareText = desc + SnsShareActivity.USER_PLAY_SHARE_URL + itemId;
		} else if (catType != null && catType.equals("companion")) {
			shareText = desc + SnsShareActivity.COMPANION_SHARE_URL + itemId;
		} else if (catType != null && catType.equals("user_show")) {
			shareText = desc + SnsShareActivity.USER_SHOW_SHARE_URL + itemId;
		} else if (catType != null && catType.equals("recommend")) {
			shareText = desc;
		} else if (catType != null && catType.equals("record")) {
			shareText = desc + "更多精彩尽在DNF掌游宝http://www.game-portal.example/";
		} else if (catType != null && catType.equals("third_url")) {
			shareText = desc;
		}
		// Initializes ShareSDK before any getPlatform call in this class.
		ShareSDK.initSDK(this);
		// 新浪微博
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// 腾讯
		Platform txPlatform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		platforms = new Platform[] {
				sina, txPlatform
		};

		// Stored flags replace the "0" defaults; a null pref leaves the default in place.
		if (UserPrefs.getString("BIND_SINA") != null) {
			sinaBound = UserPrefs.getString("BIND_SINA");
		}
		if (UserPrefs.getString("BIND_tx") != null) {
			tencentBound = UserPrefs.getString("BIND_tx");
		}

		// Button images mirror the flags: the "on" image only when the flag is exactly "1".
		if (sinaBound.equals("1")) {
			sinaButton.setBackgroundResource(R.drawable.sns_sina_on);
		} else {
			sinaButton.setBackgroundResource(R.drawable.sns_sina_off);
		}
		if (tencentBound.equals("1")) {
			txButton.setBackgroundResource(R.drawable.sns_tencentweibo_on);
		} else {
			txButton.setBackgroundResource(R.drawable.sns_tencentweibo_off);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	};

	/**
	 * Once the user has logged in from the login screen, returning here picks up the stored userid
	 * and token, so the next send goes through.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (userId == null || token == null) {
			userId = UserPrefs.getString("userid");
			token = UserPrefs.getString("token");
		}

		// 如果集合为空就把表情添加到集合中
		if (FaceConverter.faces.size() == 0 || FaceConverter.facePages.size() == 0) {
			FaceConverter.getInstance().init(this.getApplication());
		}
		PageTracker.trackResume(this);
	}

	/**
	 * Handles the codes set by onComplete (1), onError (2) and onCancel (3) on this handler's
	 * thread. Every case closes the loading dialog. Success also turns on cross-posting for that
	 * platform, saves the flag and sends the binding to the server.
	 */
	protected Handler platformHandler = new Handler() {
		public void handleMessage(final Message msg) {
			final Platform plat = (Platform) msg.obj;
			String name = getPlatformDisplayName(plat);
			String platFormName = plat.getName();

			switch (msg.arg1) {
				case 1: {
					// 成功, bind成功
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					View[] args = findPlatformButtons(plat);
					// For QZone a button is found but neither branch matches, so no flag changes,
					// though the server binding below still runs.
					if (args != null && args.length == 1) {
						Button sns = (Button) args[0];
						if (SinaWeibo.NAME.equals(platFormName)) {
							sinaBound = "1";
							sns.setBackgroundResource(R.drawable.sns_sina_on);
							// Remove then put leaves the key holding the new value.
							UserPrefs.remove("BIND_SINA");
							UserPrefs.putString("BIND_SINA", sinaBound);
						} else if (TencentWeibo.NAME.equals(platFormName)) {
							tencentBound = "1";
							UserPrefs.remove("BIND_tx");
							sns.setBackgroundResource(R.drawable.sns_tencentweibo_on);
							UserPrefs.putString("BIND_tx", tencentBound);
						}
					}
					// The platform's own user id and token from its db are sent with this app's
					// stored userid, off the main thread.
					TaskExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							String userid = UserPrefs.getString("userid");
							ApiClient.bindSnsAccount(plat.getDb().getUserId(), userid, plat.getDb().getToken(), plat.getName());
						}
					});
				}
					break;
				case 2: {
					// 失败
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
					break;
				case 3: {
					// 取消
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
					break;
			}
		};
	};

	/**
	 * Returns a one-element array holding the matching Button for QZone, Sina Weibo or Tencent
	 * Weibo, or null for a null platform, a null or unknown name, or a view that is not a Button.
	 */
	private View[] findPlatformButtons(Platform plat) {
		if (plat != null) {
			String platFormName = plat.getName();
			if (platFormName != null) {
				View view = null;
				if (QZone.NAME.equals(platFormName)) {
					view = findViewById(R.id.send_qzone);
				} else if (SinaWeibo.NAME.equals(platFormName)) {
					view = findViewById(R.id.send_sina);
				} else if (TencentWeibo.NAME.equals(platFormName)) {
					view = findViewById(R.id.send_tx);
				}
				if (view != null && view instanceof Button) {
					return new View[] {
						view
					};
				}
			}
		}
		return null;
	}

	/**
	 * Returns the localized name for the three known platforms, the raw platform name for others,
	 * and null when the platform or its name is null.
	 */
	private String getPlatformDisplayName(Platform plat) {
		if (plat != null) {
			String platFormName = plat.getName();
			if (platFormName != null) {
				int id = 0;
				if (QZone.NAME.equals(platFormName)) {
					id = R.string.qzone;
				} else if (SinaWeibo.NAME.equals(platFormName)) {
					id = R.string.sinaweibo;
				} else if (TencentWeibo.NAME.equals(platFormName)) {
					id = R.string.tencentweibo;
				}
				return (id != 0) ? getResources().getString(id) : platFormName;
			}
		}
		return null;
	}

	/**
	 * Each callback only repackages its arguments into a Message, with arg1 as the outcome code,
	 * arg2 as the action and obj as the platform, so the dialog and buttons are changed on
	 * platformHandler's thread.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = arg0;
		platformHandler.sendMessage(msg);

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		platformHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg0;
		platformHandler.sendMessage(msg);
	}

	/**
	 * Maps the three platform button ids to ShareSDK platforms; any other id yields null.
	 */
	private Platform getPlatformById(int viewId) {
		String name = null;
		switch (viewId) {
			case R.id.send_qzone: {
				name = QZone.NAME;
			}
				break;
			case R.id.send_sina: {
				name = SinaWeibo.NAME;
			}
				break;
			case R.id.send_tx: {
				name = TencentWeibo.NAME;
			}
				break;
		}

		if (name != null) {
			return ShareSDK.getPlatform(this, name);
		}
		return null;
	}

	/**
	 * Flags are re-read first, so a change saved elsewhere is respected. If the platform is
	 * already authorized, the flag flips: sinaBound "1" becomes "0" with the off image, and "0"
	 * becomes "1". QZone, or a flag holding any other value, changes nothing. An unauthorized
	 * platform starts authorization instead, and platformHandler sets the flag to "1" when it
	 * succeeds.
	 */
	@Override
	public void onClick(View v) {
		Platform plat = getPlatformById(v.getId());

		if (UserPrefs.getString("BIND_SINA") != null) {
			sinaBound = UserPrefs.getString("BIND_SINA");
		}
		if (UserPrefs.getString("BIND_tx") != null) {
			tencentBound = UserPrefs.getString("BIND_tx");
		}

		if (plat != null) {
			View[] args = findPlatformButtons(plat);
			if (args != null && args.length == 1) {
				Button sns = (Button) args[0];
				if (plat.isValid()) {
					final String name = getPlatformDisplayName(plat);
					String platFormName = plat.getName();
					System.out.println("name" + platFormName + "typeTX" + tencentBound);
					if (SinaWeibo.NAME.equals(platFormName) && sinaBound.equals("1")) {
						sinaBound = "0";
						UserPrefs.remove("BIND_SINA");
						sns.setBackgroundResource(R.drawable.sns_sina_off);
						UserPrefs.putString("BIND_SINA", sinaBound);
					} else if (TencentWeibo.NAME.equals(platFormName) && tencentBound.equals("1")) {
						tencentBound = "0";
						UserPrefs.remove("BIND_tx");
						sns.setBackgroundResource(R.drawable.sns_tencentweibo_off);
						UserPrefs.putString("BIND_tx", tencentBound);
					}
					// 添加新浪微博绑定
					else if (SinaWeibo.NAME.equals(platFormName) && sinaBound.equals("0")) {
						sinaBound = "1";
						UserPrefs.remove("BIND_SINA");
						sns.setBackgroundResource(R.drawable.sns_sina_on);
						UserPrefs.putString("BIND_SINA", sinaBound);
					}
					// 添加腾讯微博绑定
					else if (TencentWeibo.NAME.equals(platFormName) && tencentBound.equals("0")) {
						tencentBound = "1";
						UserPrefs.remove("BIND_tx");
						sns.setBackgroundResource(R.drawable.sns_tencentweibo_on);
						UserPrefs.putString("BIND_tx", tencentBound);
					}

				} else {
					plat.setPlatformActionListener(this);
					// 没有绑定则授权登录，需要手动登录
					if (loadingDialog == null)
						loadingDialog = new LoadingDialog(CommentReplyActivity.this);
					loadingDialog.show();
					// Starts ShareSDK authorization; the result reaches onComplete, onError or
					// onCancel of this activity, registered just above.
					plat.showUser(null);
				}
			}
		}
	}

	/**
	 * Post text is the tag prefix, the trimmed comment, "--" and shareText. A non-empty picUrl is
	 * used first, then a non-empty picPath, otherwise the post has no image.
	 */
	private void shareToTencent() {
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = "#DNF#" + commentEdit.getText().toString().trim() + "--" + shareText;
		if (picUrl != null && !picUrl.equals("")) {
			sp.imageUrl = picUrl;
		} else if (picPath != null && !picPath.equals("")) {
			sp.imagePath = picPath;
		}
		// 获取指定的Platform对象
		Platform platform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		platform.setPlatformActionListener(shareListener);
		platform.share(sp);
		hideKeyboard();

		// The share is reported to the server with channel "tencentweibo" on a background thread,
		// without waiting for the share's result.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ApiClient.reportShare(catType, itemId, userId, "tencentweibo");
			}
		});
	}

	/**
	 * 分享到新浪微博
	 */
	private void shareToSina() {
		// Same text and image rules as shareToTencent; only the platform and the reported channel
		// "weibo" differ.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = "#DNF#" + commentEdit.getText().toString().trim() + "--" + shareText;
		if (picUrl != null && !picUrl.equals("")) {
			sp.imageUrl = picUrl; // 分享网络图片
		} else if (picPath != null && !picPath.equals("")) {
			sp.imagePath = picPath;// 分享本地图片
		}

		// 获取指定的Platform对象
		Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		platform.setPlatformActionListener(shareListener);
		platform.share(sp);
		hideKeyboard();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ApiClient.reportShare(catType, itemId, userId, "weibo");
			}
		});
	}

	/**
	 * Hides the keyboard of whichever view currently has focus.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(CommentReplyActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Returns true for every key code, so no key reaches the default handling. Only back acts: it
	 * closes the popup, dialog and keyboard, then the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (noticePopup != null && noticePopup.isShowing()) {
				noticePopup.dismiss();
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(CommentReplyActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		}
		return true;
	}

	/**
	 * 发布评论
	 */
	private class SendCommentTask extends BaseAsyncTask<String, Void, Void> {
		/**
		 * Written in runInBackground and read in onPostRun; stays null when params[0] is null, and
		 * onPostRun then does nothing.
		 */
		private DataModel response;
		/**
		 * Sent back to the caller as the "content" extra.
		 */
		private String commentText = "";

		@Override
		protected void onPreRun() {

		}

		/**
		 * A reply needs both toUserId and toCommentId; otherwise the text is posted as a comment.
		 * In each case a null itemType picks the generic endpoint, so one of four ApiClient calls
		 * runs.
		 */
		@Override
		protected Void runInBackground(String... params) {
			// 回复
			if (params != null && params[0] != null && toUserId != null && toCommentId != null) {
				commentText = params[0];
				if (itemType == null) {
					response = ApiClient.replyComment(userId, token, itemId, commentText, toUserId, toCommentId);
				} else {
					response = ApiClient.replyItemComment(itemType, userId, token, itemId, commentText, toUserId, toCommentId);
				}

			} else if (params != null && params[0] != null) {// 评论
				commentText = params[0];
				if (itemType == null) {
					response = ApiClient.postComment(userId, token, itemId, commentText);
				} else {
					response = ApiClient.sendItemComment(itemType, userId, token, itemId, commentText);
				}
			}
			return null;
		}

		@Override
		protected void onPostRun(Void result) {
			// "401" asks for a new login and "800" reports that code; any other code counts as
			// success only when data is non-empty. The result is 100 when toUserId is non-null and
			// 101 otherwise, which can give 100 for a text that was posted as a comment because
			// toCommentId was null.
			if (response != null) {
				if ("401".equals(response.getCode())) {
					ToastUtil.show("请重新登录！");
				} else if ("800".equals(response.getCode())) {
					ToastUtil.show("发布失败[错误代码:800]");
				} else {
					if (response.getData() != null && !"".equals(response.getData())) {
						if (toUserId != null) {
							Intent data = new Intent();
							data.putExtra("content", commentText);
							setResult(100, data);
							CommentReplyActivity.this.finish();
						} else {// 评论
							Intent data = new Intent();
							data.putExtra("content", commentText);
							setResult(101, data);
							CommentReplyActivity.this.finish();
						}
					} else {
						// The screen stays open; the field is already cleared, and canSend comes
						// back on after the ten-second delay.
						ToastUtil.show("评论失败");
					}
				}
			}
		}

	}
}
