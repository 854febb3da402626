/*
 * Base activity for community detail screens that shows a comment list with like, reply, report
 * and share actions. The list is backed by the shared `comments` list, which `CommentAdapter`
 * renders. A tool popup anchored on a row sends a like through `SupportCommentTask` or arms reply
 * state that a subclass reads when it posts. `openReplyActivity` starts the reply editor for a
 * result, and `onActivityResult` prepends the returned text locally and patches the cached JSON of
 * the first comment page. The login fields `userId` and `token` are reloaded in `onResume`, so
 * checks made before the first resume see null.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppUtils;
import com.evvenix.base.FileUtil;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.ImagePathUtil;
import com.evvenix.game.R;
import com.evvenix.game.listener.UserProfileClickListener;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.ShowCommentModel;
import com.evvenix.model.ShowCommentModel.CommentMasterModel;
import com.evvenix.model.ShowCommentModel.ReplayModel;
import com.evvenix.model.StatuModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.task.TaskExecutor;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.widget.XListView;
import com.evvenix.widget.facewidget.FaceConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CommunityBaseDetailActivity extends BaseActivity {
	protected XListView commentListView;
	protected EditText commentInput;

	/**
	 * Full-screen popup that holds the share channels; `showSharePopup` rewires its buttons on
	 * every call.
	 */
	protected PopupWindow sharePopup;// 弹出的分享窗口
	/**
	 * Small popup created in `initSharePopup`; this class only builds it and gives it no
	 * listeners.
	 */
	protected PopupWindow morePopup;
	/**
	 * Per-comment popup with like, reply and report actions; `showCommentToolPopup` rebinds it to
	 * the chosen comment each time it opens.
	 */
	protected PopupWindow toolPopup;
	protected LinearLayout upLayout;
	protected LinearLayout commentLayout;
	protected TextView upText;
	protected TextView upAnimationView;

	/**
	 * Set by `showSharePopup` to the share popup's main panel; despite its name it has nothing to
	 * do with replying.
	 */
	protected View replying;

	protected String userId;
	protected String token;
	/**
	 * Id of the item whose comments are shown; it feeds `CommentPostTask`, `openReplyActivity` and
	 * the cache URL.
	 */
	protected String itemId = "";
	/**
	 * Only the value `user_show` makes the cache updates in `onActivityResult` and
	 * `SupportCommentTask` build a real page URL.
	 */
	protected String itemType = "user_show";
	protected String picUrl;
	protected String desc;
	protected String title;

	protected Animation applaudAnimation; // 点赞动画
	protected CommentAdapter commentAdapter;

	/**
	 * Reply target captured from the comment the user chose; `onActivityResult` only reads the
	 * nickname and content, and only when the result code is 100.
	 */
	protected String replyUserId;
	protected String replyItemId;
	protected String replyNickname;
	protected String replyContent;
	/**
	 * One-based page counter; `SupportCommentTask` reads it when the task is constructed to pick
	 * which cached page to patch.
	 */
	protected int page = 1;
	protected ArrayList<CommentMasterModel> comments = new ArrayList<CommentMasterModel>();
	protected boolean replyingFlag = false; // 是否在回复
	/**
	 * Ids of comments liked in this activity instance; it is not persisted, so it is empty again
	 * on a new screen.
	 */
	protected Set<String> likedIds = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same animation object is reused by every successful like in `SupportCommentTask`.
		applaudAnimation = AnimationUtils.loadAnimation(this,
				R.anim.applaud_animation);
		// Looked up after `super.onCreate`, so the subclass must have set a content view
		// containing this id by then, or the field stays null.
		commentInput = (EditText) findViewById(R.id.comment);
		initSharePopup();
		initToolPopup();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so that a login done in `LoginActivity` takes effect on return;
		// the reply and like paths check these two fields.
		userId = UserPrefs.get("userid");
		token = UserPrefs.get("token");
	}
	


	/**
	 * Caps the displayed count: 9999 gives "9999", while 10000 and above give "9999+".
	 */
	protected String formatCount(int count) {
		if (count > 9999) {
			return "9999+";
		} else {
			return String.valueOf(count);
		}
	}

	/**
	 * Same cap as `formatCount`, but a null or non-numeric string yields an empty string, because
	 * the parse exception is caught.
	 */
	protected String formatCountFromString(String strCount) {
		String ret = "";
		try {
			int count = Integer.parseInt(strCount);
			if (count > 9999) {
				ret = "9999+";
			} else {
				ret = String.valueOf(count);
			}
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}

	/**
	 * Adds the increment before capping, for example "9998" with 2 gives 10000, shown as "9999+".
	 * An unparsable input gives "".
	 */
	protected String addCount(String strCount, int increment) {
		String ret = "";
		try {
			int count = Integer.parseInt(strCount);
			count += increment;
			if (count > 9999) {
				ret = "9999+";
			} else {
				ret = String.valueOf(count);
			}
		} catch (Exception e) {
			ret = "";
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The request code is not checked, so any returning activity with a "content" extra adds a
		// comment; result code 100 marks it as a reply.
		if (data != null) {
			String content = data.getStringExtra("content");
			// 回复不为空
			if (content != null) {
				// The local comment has an empty item id and no comment id, and starts at "0"
				// likes.
				CommentMasterModel masterModel = new CommentMasterModel();
				masterModel.setItem_id("");
				masterModel.setUser_id(userId);
				masterModel.setContent(content);
				masterModel.setNickname(UserPrefs.get("nickname"));
				masterModel.setUser_avatar(UserPrefs.get("avatar"));

				// This pattern matches what `Timestamp.valueOf` parses in `getView`, so the new
				// row shows a publish time.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				masterModel.setCreated(simpleDateFormat.format(new Date()));
				if (resultCode == 100 && replyNickname != null
						&& replyContent != null) {
					ReplayModel reply = new ReplayModel();
					reply.setContent(replyContent);
					reply.setNickname(replyNickname);
					masterModel.setTo(reply);
				}
				masterModel.setGood("0");

				// Builds a new list so the new comment lands at index 0, ahead of all loaded
				// comments.
				ArrayList<CommentMasterModel> list = new ArrayList<CommentMasterModel>();
				list.add(masterModel);
				list.addAll(comments);
				comments.clear();
				comments.addAll(list);
				// A fresh adapter is attached, which rebinds every visible row to the reordered
				// list.
				commentAdapter = new CommentAdapter();
				commentListView.setAdapter(commentAdapter);
				commentAdapter.notifyDataSetChanged();
				if (resultCode == 100) {
					ToastUtil.show("回复成功");
				} else {
					ToastUtil.show("评论成功");
				}
				try {
					// Targets the cached JSON of page 1 so a later cached load also starts with
					// the new comment; for other item types the URL stays empty.
					String page = "";
					if (itemType.equals("user_show")) {
						page = ApiClient.getShowCommentUrl(itemId, "1");
					}
					String fileName = FileUtil.getCacheFileName(page);
					File file = new File(FileUtil.CACHE_DIR + fileName);
					// The cache is only patched if the file already exists and is writable; any
					// parse or IO error is printed and ignored, leaving the on-screen list updated
					// anyway.
					if (file != null && file.exists() && file.isFile()
							&& file.canWrite()) {
						String result = FileUtil.readFile(file
								.getAbsolutePath());
						ShowCommentModel modelContent = JSON.parseObject(
								result, ShowCommentModel.class);
						if (modelContent != null) {
							if (modelContent.getData() != null) {
								modelContent.getData().add(0, masterModel);
								result = JSON.toJSONString(modelContent);
								FileUtil.writeFile(result,
										file.getAbsolutePath());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 动态设置ListView的高度
	 */
	public static void setListViewHeightByChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Makes the list as tall as all its rows so it can sit inside a scrolling parent. Every
		// row is inflated and measured, so the cost grows with the item count.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// A null convert view forces a fresh row each time, so row views are not shared
				// while measuring.
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);

				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			// Example: 3 rows of 100 px and a 2 px divider give 300 + 2 × 2 = 304 px.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	protected void initToolPopup() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mLayoutInflater.inflate(
				R.layout.comment_tool_poup, null);

		// Size is 200 × 70 dip, turned into pixels for the current density.
		toolPopup = new PopupWindow(contentView, dipToPx(this, 200),
				dipToPx(this, 70), true);
		toolPopup.setFocusable(true);
		toolPopup.setOutsideTouchable(true);
		// Focusable, outside-touchable and a background drawable together let a touch outside the
		// popup close it.
		toolPopup.setBackgroundDrawable(new BitmapDrawable());

		upLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_tool_up);
		commentLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_tool_comment);
		upText = (TextView) contentView
				.findViewById(R.id.textView_tool_up);
		upAnimationView = (TextView) contentView
				.findViewById(R.id.animation);
	}

	/**
	 * Rounds half up, for example at density 1.5, 33 dip gives 49.5 + 0.5 = 50 px.
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		int px = (int) (dip * density + 0.5f);
		return px;
	}

	protected void showCommentToolPopup(View view, int position) {
		// List positions are offset by two relative to `comments`, so position 2 maps to comment
		// 0; positions 0 and 1 and any past the end open nothing.
		int index = position - 2;
		if (index < 0 || index >= comments.size()) {// 如果点击的位置超出界限!
			return;
		}
		// Horizontal offset in raw pixels, for example a 600 px wide row gives (600 − 200) / 2 =
		// 200.
		int xoff = (view.getWidth() - 200) / 2; // 居中
		// Lifts the popup above the row's middle, for example a 100 px tall row gives −(50 + 120)
		// = −170.
		int yoff = -(view.getHeight() / 2 + 120);

		toolPopup.showAsDropDown(view, xoff, yoff);
		final CommentMasterModel comment = comments.get(index);
		// The index into `comments`, not the list position, is passed to the like task so it can
		// update the same entry.
		final String positionText = String.valueOf(index); // 评论位置
		upText.setText(comment.getGood() + "赞同");
		upLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: own comment, already liked, logged in, then not logged in.
				// Only the last branch closes the popup.
				if (userId != null && userId.equals(comment.getUser_id())) {
					ToastUtil.show("把顶留给别人吧！");
				} else if (likedIds.contains(comment.getId())) {
					ToastUtil.show("你已经支持过该评论了！");
				} else if (userId != null) {
					if (checkLoginAndNetwork()) {
						// 评论位置转为字符串
						new SupportCommentTask().execute(new String[] {
								"good", comment.getId(), positionText }); // 位置信息！
						// Recorded as soon as the request starts, so a second tap is refused
						// locally even before or without a server reply.
						likedIds.add(comment.getId());
					}
				} else if (userId == null) {
					AppUtils.startActivity(CommunityBaseDetailActivity.this,LoginActivity.class);
					toolPopup.dismiss();
				}
			}
		});

		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable()) {
					ToastUtil.show("网络连接不可用");
				}
				// Saving the target and setting `replyingFlag` only prepares the input; the post
				// itself happens elsewhere, and the offline toast above does not stop it.
				if (userId != null && token != null) {
					replyUserId = comment.getUser_id();
					replyItemId = comment.getId();
					replyNickname = comment.getNickname();
					replyContent = comment.getContent();
					replyingFlag = true;

					commentInput.setHint("回复：" + replyNickname); // 设置hint
					commentInput.setFocusable(true);
					commentInput.setFocusableInTouchMode(true);
					commentInput.requestFocus(); // 获取焦点
					// The keyboard is shown after a 100 ms delay, once the focus request has been
					// applied.
					commentInput.postDelayed(new Runnable() {
						@Override
						public void run() {
							ViewHolder.showSoftInput(CommunityBaseDetailActivity.this,commentInput);
						}
					}, 100);
				} else {
					AppUtils.startActivity(CommunityBaseDetailActivity.this,LoginActivity.class);
				}
				toolPopup.dismiss();
			}
		});

		View reportView = toolPopup.getContentView()
				.findViewById(R.id.layout_tool_report);
		reportView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putString("touserid", comment.getUser_id());
				data.putString("mItemId", comment.getId());
				data.putString("nickname", comment.getNickname());
				// Any non-null item type sends "comment", because the report concerns the comment
				// rather than the parent item.
				if (itemType != null) {
					data.putString("itemtype", "comment");
				}
				AppUtils.startActivity(CommunityBaseDetailActivity.this,ContentReportActivity.class,data);
				toolPopup.dismiss();
			}
		});
	}

	/**
	 * Returns true only when both login fields are set and the network is up; otherwise it toasts
	 * when offline or opens the login screen when not logged in.
	 */
	protected boolean checkLoginAndNetwork() {
		boolean ret = false;
		if (userId != null && token != null) {
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtil.show("网络连接不可用");
			} else {
				ret = true;
			}
		} else {
			AppUtils.startActivity(CommunityBaseDetailActivity.this,LoginActivity.class);
		}

		return ret;
	}

	/**
	 * 更新视图上的点赞数字
	 */
	public void updateGoodCount(int position, int count) {
		// Finds the row by the position tag set in `getView`; if that row is scrolled off, only
		// the model and popup change, and the new count shows on the next rebind.
		View view = commentListView
				.findViewWithTag(position);
		if (view != null) {
			TextView supportTextView;
			try {
				// Errors from a missing or mistyped view are swallowed, so the count update never
				// throws.
				supportTextView = (TextView) view
						.findViewById(R.id.tv_up);
				supportTextView.setText("" + count);
				supportTextView.setClickable(false);
			} catch (Exception e) {
			}

		}
		if (toolPopup != null && toolPopup.isShowing()) { // 如果弹窗在显示，则更新赞同数。
			upText.setText(count + "赞同");
		}
	}

	/**
	 * 分享弹出层初始化
	 */
	protected void initSharePopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.play_popup_share, null);
		sharePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 需要设置一下此参数，点击外边可消失
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		sharePopup.setFocusable(true);
		sharePopup.setOutsideTouchable(true);
		// The cancel button is wired once here; the channel buttons are wired on each
		// `showSharePopup` call.
		sharePopup.getContentView()
				.findViewById(R.id.cancel_share)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sharePopup != null && sharePopup.isShowing()) {
							sharePopup.dismiss();
						}
					}
				});

		View morePopupView = LayoutInflater.from(this).inflate(
				R.layout.popup_interact_more, null);
		morePopup = new PopupWindow(morePopupView,
				AppUtils.dipToPx(this, 70.0F),
				LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(true);
	}

	/**
	 * 显示分享弹层
	 */
	protected void showSharePopup(final String pictureUrl, final String title,
			final String desc, final String shareId, final String shareType) {
		if (sharePopup == null) {
			return;
		}
		// One bundle is shared by the qzone, tencent weibo and weibo buttons; each click
		// overwrites the channel and id keys before launching.
		final Bundle bundle = new Bundle();
		bundle.putString("SNS_INTENT_TYPE", shareType);
		bundle.putString("SNS_INTENT_USERID", UserPrefs.get("userid"));
		bundle.putString("SNS_INTENT_ID", shareId);
		bundle.putString("SNS_INTENT_TITLE", title);
		bundle.putString("SNS_INTENT_DESC", desc);

		View contentView = sharePopup.getContentView();
		replying = contentView.findViewById(R.id.popup_main);
		replying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is on the full-screen panel, so a tap on the dimmed area closes the
				// popup.
				if (replying.getVisibility() == View.VISIBLE) {
					sharePopup.dismiss();
				}
			}
		});

		contentView.findViewById(R.id.sns_qzone_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bundle.putString("SNS_INTENT_CHANNEL", "qzone");
						bundle.putString("SNS_INTENT_ID", shareId);
						// For the `companion` type the value is sent as a local path key instead
						// of a URL key.
						if (pictureUrl != null && !pictureUrl.equals("")) {
							if (!shareType.equals("companion")) {
								bundle.putString("SNS_INTENT_PICURL",
										pictureUrl);
							} else {
								bundle.putString("SNS_INTENT_PICPATH",
										pictureUrl);
							}
						}
						AppUtils.startActivity(CommunityBaseDetailActivity.this,SnsShareActivity.class, bundle);
						if (sharePopup != null && sharePopup.isShowing()) {
							sharePopup.dismiss();
						}
					}
				});

		contentView.findViewById(R.id.sns_weixin_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String picPath = "";
						if (pictureUrl != null) {
							// Index 1 of the returned array is used as the local file path of the
							// picture; an unknown share type leaves the link URL empty.
							String[] apth = ImagePathUtil.getLocalPaths(
									pictureUrl, 0);
							picPath = apth[1];
						}
						String url = "";
						if (shareType.equals("userplay")) {
							url = SnsShareActivity.USER_PLAY_SHARE_URL
									+ shareId;
						} else if (shareType.equals("companion")) {
							url = SnsShareActivity.COMPANION_SHARE_URL
									+ shareId;
						} else if (shareType.equals("user_show")) {
							url = SnsShareActivity.USER_SHOW_SHARE_URL
									+ shareId;
						}
						(new SnsShareActivity())
								.shareToWechat(
										CommunityBaseDetailActivity.this,
										false,
										title, desc, url, picPath);
						if (sharePopup != null && sharePopup.isShowing()) {
							sharePopup.dismiss();
						}
					}
				});

		contentView.findViewById(R.id.sns_tencentweibo_layout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bundle.putString("SNS_INTENT_CHANNEL", "tencentweibo");
						bundle.putString("SNS_INTENT_ID", shareId);
						// The local path is added only if that file exists, while the remote URL
						// is sent whenever it is non-null, so the receiver can get either or both.
						if (pictureUrl != null && !pictureUrl.equals("")) {
							String[] apth = ImagePathUtil.getLocalPaths(
									pictureUrl, 0);
							String picPath = apth[1];
							if (picPath != null && !picPath.equals("")) {
								File pathFile = new File(picPath);
								if (pathFile.exists()) {
									bundle.putString("SNS_INTENT_PICPATH",
											picPath);
								}
							}
						}
						if (pictureUrl != null) {
							bundle.putString("SNS_INTENT_PICURL", pictureUrl);
						}

						AppUtils.startActivity(CommunityBaseDetailActivity.this,SnsShareActivity.class,
								bundle);
						if (sharePopup != null && sharePopup.isShowing()) {
							sharePopup.dismiss();
						}
					}
				});

		contentView.findViewById(R.id.sns_weibo_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bundle.putString("SNS_INTENT_CHANNEL", "weibo");
						bundle.putString("SNS_INTENT_ID", shareId);
						// Same picture rules as the tencent weibo button above.
						if (pictureUrl != null && !pictureUrl.equals("")) {
							String[] apth = ImagePathUtil.getLocalPaths(
									pictureUrl, 0);
							String picPath = apth[1];
							if (picPath != null && !picPath.equals("")) {
								File pathFile = new File(picPath);
								if (pathFile.exists()) {
									bundle.putString("SNS_INTENT_PICPATH",
											picPath);
								}
							}
						}
						if (pictureUrl != null) {
							bundle.putString("SNS_INTENT_PICURL", pictureUrl);
						}
						AppUtils.startActivity(CommunityBaseDetailActivity.this,SnsShareActivity.class,
								bundle);
						if (sharePopup != null && sharePopup.isShowing()) {
							sharePopup.dismiss();
						}
					}

				});

		contentView.findViewById(R.id.sns_more_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hands plain text to the system chooser; for an unknown share type the
						// text is empty.
						Intent intent = new Intent(Intent.ACTION_SEND);
						String url = "";
						String shareText = "";
						if (shareType.equals("userplay")) {
							url = SnsShareActivity.USER_PLAY_SHARE_URL
									+ shareId;
							shareText = "DNF掌游宝玩法分享" + url;
						} else if (shareType.equals("companion")) {
							url = SnsShareActivity.COMPANION_SHARE_URL
									+ shareId;
							shareText = "DNF掌游宝玩家约战分享" + url;
						} else if (shareType.equals("user_show")) {
							url = SnsShareActivity.USER_SHOW_SHARE_URL
									+ shareId;
							shareText = "DNF掌游宝玩家真人show分享" + url;
						}

						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent, "分享"));

						// The share is reported on a background executor with channel "system", so
						// the network call stays off the UI thread.
						TaskExecutor.getInstance().execute(new Runnable() {

							@Override
							public void run() {
								ApiClient.reportShare(shareType, shareId,
										UserPrefs.getUserId(), "system");
							}
						});
					}

				});

		// Anchored on the decor view and centered, so it covers the whole window.
		sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
				0);
	}

	protected void openReplyActivity() {
		// The offline toast does not stop the flow; the reply screen still opens when logged in.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.show("网络连接不可用");
		}
		if (userId != null && token != null) {
			String[] pathList;
			Intent intent = new Intent();
			intent.putExtra("userid", userId);
			intent.putExtra("token", token);
			intent.putExtra("mItemId", itemId);
			intent.putExtra("itemtype", itemType);
			intent.putExtra("desc", desc);
			intent.putExtra("title", title);
			if (picUrl != null && !picUrl.equals("")) {
				pathList = ImagePathUtil.getLocalPaths(picUrl, 0);
				String picPath = pathList[1];
				if (picPath != null && !picPath.equals("")) {
					File pathFile = new File(picPath);
					// The local path extra is sent only when the file is present on disk; the
					// picture URL follows whenever it is non-null.
					if (pathFile.exists()) {
						intent.putExtra("picpath", picPath);
					}
				}
			}
			if (picUrl != null) {
				intent.putExtra("picurl", picUrl);
			}
			intent.putExtra("cattype", itemType);
			intent.setClass(CommunityBaseDetailActivity.this,
					CommentReplyActivity.class);
			// Request code 0; the text entered comes back through `onActivityResult`, where result
			// code 100 marks a reply.
			startActivityForResult(intent, 0);
		} else {
			AppUtils.startActivity(CommunityBaseDetailActivity.this,LoginActivity.class);
		}
	}

	/**
	 * Reads `comments` directly, so callers must call `notifyDataSetChanged` or reset the adapter
	 * after they change that list.
	 */
	protected class CommentAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getCommentAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; rows are found by the position tag set in `getView`, not by
			// item id.
			return 0;
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		public CommentMasterModel getCommentAt(int position) {
			return comments.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are recycled, so every field below is set on each call to clear values left
			// from a previous comment.
			if (convertView == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.show_comment_cell, parent, false);
			}
			TextView textViewName = (TextView) view
					.findViewById(R.id.textView_name);
			TextView textViewContent = (TextView) view
					.findViewById(R.id.textView_content);
			TextView textViewPublishTime = (TextView) view
					.findViewById(R.id.textView_publishtime);
			ImageView imageViewAvatar = (ImageView) view
					.findViewById(R.id.imageView_avatar);
			TextView tvUp = (TextView) view.findViewById(R.id.tv_up);

			LinearLayout replyLinearLayout = (LinearLayout) view
					.findViewById(R.id.replay_content);
			TextView replyNickname = (TextView) view
					.findViewById(R.id.textView_replay_name);
			TextView replyContent = (TextView) view
					.findViewById(R.id.textView_replay_content);

			CommentMasterModel comment = getCommentAt(position);

			// 点击进入玩家详细信息
			UserProfileClickListener userProfileClickListener = new UserProfileClickListener(
					CommunityBaseDetailActivity.this,
					comment.getUser_id());

			textViewName.setText(comment.getNickname());
			textViewName.setOnClickListener(userProfileClickListener);

			textViewContent.setText(FaceConverter.getInstance().convert(CommunityBaseDetailActivity.this,
					comment.getContent()));

			// 跟踪评论内容
			if (comment.getTo() == null) {
				replyLinearLayout.setVisibility(View.GONE);
			} else {
				replyLinearLayout.setVisibility(View.VISIBLE);
				replyNickname.setText("回复   " + comment.getTo().getNickname());
				replyContent.setText(FaceConverter.getInstance().convert(
						CommunityBaseDetailActivity.this,
						comment.getTo().getContent()));
			}

			// The layout's original colors are saved once under this key, so a recycled row greyed
			// for the user's own comment can be restored.
			if (tvUp.getTag(R.id.tv_up) == null) {
				tvUp.setTag(R.id.tv_up, tvUp.getTextColors());
			}
			if (userId != null && userId.equals(comment.getUser_id())) {
				// A fixed color marks the user's own comment, which that user may not like.
				tvUp.setTextColor(-10066330);
			} else {
				tvUp.setTextColor((ColorStateList) tvUp.getTag(R.id.tv_up));
			}
			tvUp.setText(comment.getGood());

			try {
				// Expects the "yyyy-MM-dd HH:mm:ss" form; seconds since the epoch are passed as
				// text to `AppUtils.formatTime`. A parse failure leaves the time view as it was.
				Timestamp ts = Timestamp.valueOf(comment.getCreated());
				Integer time_end = Integer.valueOf((int) (ts.getTime() / 1000L));
				String end = AppUtils.formatTime(time_end.toString()); // 将获取的时间，格式化;
				textViewPublishTime.setText(end);
			} catch (Exception e) {
				e.printStackTrace();
			}

			ImageLoader.getInstance().displayImage(comment.getUser_avatar(),
					imageViewAvatar, ImageConfig.DEFAULT_IMAGE_OPTIONS);
			imageViewAvatar.setOnClickListener(userProfileClickListener);

			// This tag is what `updateGoodCount` looks up with `findViewWithTag`.
			view.setTag(position);

			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	protected void onRefreshComplete(XListView mListView) {
		if (mListView != null) {
			// 恢复原样
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
		}
	}

	protected class CommentPostTask extends BaseAsyncTask<String, Void, Void> {
		private String text = "";

		public CommentPostTask() {
			this.setMode(0);
		}

		@Override
		protected Void doInBackground(String... parms) {
			// Posts the first parameter as a top-level comment using the current item and login
			// fields; a missing or null text sends nothing.
			if (parms != null && parms[0] != null) {
				text = parms[0];
				ApiClient.sendItemComment(itemType, userId,token, itemId, text);
			}
			return null;
		}
	}

	private class SupportCommentTask extends BaseAsyncTask<String, Void, Void> {
		private StatuModel status;
		private String text = "";
		private String commentId = "";

		private int position = 0; // 评论在列表中的位置
		private int goodCount = 0;
		/**
		 * Fixed when the task object is built, for example page 2 gives 1, and used as the cache
		 * page number.
		 */
		private int pageIndex = page - 1; // 当前页面索引

		public SupportCommentTask() {
			this.setMode(0);
		}

		@Override
		protected Void doInBackground(String... parms) {
			// Expects action, comment id and the index into `comments`; if any is missing,
			// `status` stays null and `onPostExecute` does nothing.
			if (parms != null && parms[0] != null && parms[1] != null
					&& parms[2] != null) {
				text = parms[0]; // action
				commentId = parms[1]; // 评论ID
				position = Integer.valueOf(parms[2]).intValue(); // 位置
				status = ApiClient.voteComment(userId,token,
						commentId, text);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// A false result means the server refused the vote as a repeat.
			if (status != null && status.isData()==false) {
				ToastUtil.show("你已经支持过该评论了！");
			} else if (status != null && status.isData() == true) {
				// 支持
				upAnimationView.setVisibility(View.VISIBLE); // 显示加一
				upAnimationView.startAnimation(applaudAnimation);
				Handler handler = new Handler();
				// The "+1" view is hidden after 300 ms.
				handler.postDelayed(new Runnable() { // 动画结束隐藏

							@Override
							public void run() {
								upAnimationView
										.setVisibility(View.GONE);
							}
						}, 300);

				try {
					// The count is increased locally by one from the model value rather than read
					// back from the server, then pushed to the row and popup.
					CommentMasterModel comment = comments.get(position);
					int count = Integer.parseInt(comment.getGood()); // 视图层数据
					goodCount = count + 1;
					comment.setGood(goodCount + "");

					// 更新视图
					updateGoodCount(position, goodCount);

					String page = "";
					if (itemType.equals("user_show")) {
						page = ApiClient.getShowCommentUrl(itemId, pageIndex
								+ "");
					}
					// Patches every cached entry with this comment id on that page so reloads from
					// cache keep the new count; errors are printed and ignored.
					String fileName = FileUtil.getCacheFileName(page);
					File file = new File(FileUtil.CACHE_DIR + fileName);
					if (file != null && file.exists() && file.isFile()
							&& file.canWrite()) {
						String result = FileUtil
								.readFile(file.getAbsolutePath());
						ShowCommentModel modelContent = JSON.parseObject(
								result, ShowCommentModel.class);
						if (modelContent != null) {
							if (modelContent.getData() != null) {
								ArrayList<CommentMasterModel> cachedComments = modelContent
										.getData();
								for (int i = 0; i < cachedComments.size(); i++) {
									if (cachedComments.get(i).getId()
											.equals(commentId)) {
										cachedComments
												.get(i)
												.setGood(
														String.valueOf(goodCount));
									}
								}
								result = JSON.toJSONString(modelContent);
								FileUtil.writeFile(result,
										file.getAbsolutePath());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
