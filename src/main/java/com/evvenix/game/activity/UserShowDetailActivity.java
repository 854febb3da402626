/*
 * Shows one user show item with its comment thread and lets the signed-in user like it, favourite
 * it, report or share it, and post comments or replies. onCreate reads the item id and the "from"
 * and "comment_id" extras, then LoadDetailTask fetches the detail; only after that succeeds does
 * bindHeader fill the list header, wire the action buttons, set the adapter and start
 * LoadCommentsTask. Comment paging, the comments list, the adapter and the reply fields are
 * inherited and shared by the tasks and click handlers here. Posting a comment needs network, a
 * login, non-blank text, an expired 10-second cooldown and a one-time confirmed notice stored in
 * shared preferences. When "from" equals MY_COMMENT, comments come from a user-specific call
 * anchored at comment_id until the header link switches to normal paging.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppUtils;
import com.evvenix.base.FileUtil;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.listener.UserProfileClickListener;
import com.evvenix.model.DataModel;
import com.evvenix.model.ShowCommentModel;
import com.evvenix.model.ShowCommentModel.CommentMasterModel;
import com.evvenix.model.ShowCommentModel.ReplayModel;
import com.evvenix.model.UserShowDetailModel;
import com.evvenix.model.UserShowModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 真人秀详情页
 */
public class UserShowDetailActivity extends CommunityBaseDetailActivity {

    /**
     * Starts as an empty model and is replaced by the server data in LoadDetailTask; bindHeader
     * and the button listeners read only the replaced model.
     */
    private UserShowModel showModel = new UserShowModel();
    private LoadingDialog loadingDialog;

    private View headerView;
    private Button moreButton;
    private PopupWindow noticePopup;
    /**
     * Set to false after each posted comment; handler sets it back to true 10000 ms later. While
     * false, the send button only shows a wait toast.
     */
    protected boolean canComment = true;// 评论间隔控制

    /**
     * When the "from" extra equals this value, LoadCommentsTask calls the user-specific comments
     * API with commentId instead of the public paged list, and the more-comments link is shown.
     */
    public static final String MY_COMMENT = "mycomment";
    /**
     * Cleared to "" by the more-comments link; an empty or null value makes LoadCommentsTask use
     * public paging and clear the list when it loads page 1.
     */
    private String from;
    private String commentId;
    /**
     * Header link shown only in MY_COMMENT mode; LoadCommentsTask hides it again after the first
     * non-empty load in normal mode.
     */
    private View moreCommentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inherited item fields are filled from the intent before any task runs, because every
        // API call here reads itemId and itemType.
        itemType = "user_show";
        itemId = getIntent().getStringExtra("id");
        desc = getIntent().getStringExtra("desc");
        title = getIntent().getStringExtra("title");
        picUrl = getIntent().getStringExtra("picurl");

        from = getIntent().getStringExtra("from");
        commentId = getIntent().getStringExtra("comment_id");
        setContentView(R.layout.activity_user_show_detail);

        commentListView = (XListView) findViewById(R.id.comment_listview);
        headerView = LayoutInflater.from(this).inflate(R.layout.user_show_detail_header, null);
        moreCommentsView = headerView.findViewById(R.id.more_comments);
        if (MY_COMMENT.equals(from)) {
            moreCommentsView.setVisibility(View.VISIBLE);
            moreCommentsView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resetting page to 1 and from to "" makes the next LoadCommentsTask take the
                    // public endpoint and, on success, clear the anchored comments before adding
                    // page 1.
                    page = 1;
                    from = "";
                    resetReplyState();
                    new LoadCommentsTask().executeTask();
                }
            });
        } else {
            moreCommentsView.setVisibility(View.GONE);
            moreCommentsView.setOnClickListener(null);
        }
        // The header is added here, before setupListView sets the adapter once the detail has
        // loaded; ListView needs header views added before setAdapter on older platform versions.
        commentListView.addHeaderView(headerView);
        ((TextView) findViewById(R.id.banner_title)).setText("真人show详情");
        ((Button) findViewById(R.id.banner_back)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks run in this order: network, login (inherited userId and token), then non-blank
        // text with the cooldown off. On the very first post the notice popup opens instead and
        // the text stays in the input, so the user must press send again after confirming.
        findViewById(R.id.send_comment).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 没有网络
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showShort("无网络连接，请检测后重试");
                    return;
                }
                if (userId != null && token != null) {
                    if (commentInput.getText() != null && !"".equals(commentInput.getText().toString().trim()) && canComment) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //隐藏软键盘
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        SharedPreferences sp = getSharedPreferences("COMMENT_TAG", 0);
                        boolean showed = sp.getBoolean("COMMENT_NOTICE", false);
                        if (!showed) {
                            showNoticePopup();
                        } else {
                            new PostCommentTask().executeTask(commentInput.getText().toString().trim());
                            commentInput.setText("");
                            canComment = false;
                            // The message's what value is never checked; any message to handler
                            // re-enables commenting, here after 10 seconds.
                            handler.sendEmptyMessageDelayed(0, 10000);
                        }
                    } else {
                        // If the text is blank while the cooldown is also on, the cooldown toast
                        // is the one shown.
                        if (!canComment) {
                            ToastUtil.showShort("请稍后再评论");
                        } else {
                            ToastUtil.showShort("请输入评论内容");
                        }
                    }
                } else {
                    AppUtils.startActivity(UserShowDetailActivity.this, LoginActivity.class);
                }
            }
        });
        // commentInput is assigned after the send listener is created; this works because the
        // listener reads the field only when clicked.
        commentInput = (EditText) findViewById(R.id.comment);
        setupNoticePopup();
        // Starts the only chain that leads to bindHeader; nothing in the header is bound until
        // this task succeeds.
        new LoadDetailTask().executeTask();
    }

    /**
     * 监听返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while in reply mode hides the keyboard and leaves reply mode without calling super,
        // so the activity stays open; a second back press then reaches super and closes it.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && replyingFlag && commentInput != null) {
            // 先判断软键盘是否已打开
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            resetReplyState();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Does nothing unless replyingFlag is set. Clearing replyUserId and replyItemId makes
     * PostCommentTask send a plain comment next time, and clearing replyNickname and replyContent
     * stops it from attaching a quoted reply.
     */
    private void resetReplyState() {
        if (replyingFlag && commentInput != null) {
            replyingFlag = false;
            commentInput.setHint("请输入评论内容");
            replyNickname = null;
            replyContent = null;
            replyUserId = null;
            replyItemId = null;
        }
    }

    /**
     * Runs once after the detail loads. It binds the user block, time, area and picture, then
     * calls setupActionButtons, setupListView and the first LoadCommentsTask in that order, so the
     * adapter exists before comments arrive.
     */
    private void bindHeader() {
        ImageView avatarImageView = (ImageView) headerView.findViewById(R.id.imageView_avatar);
        TextView nameTextView = (TextView) headerView.findViewById(R.id.textView_name);
        ImageView sexImageView = (ImageView) headerView.findViewById(R.id.imageView_sex);
        TextView publishTextView = (TextView) headerView.findViewById(R.id.textView_publishtime);
        TextView areaTextView = (TextView) headerView.findViewById(R.id.textView_bind);
        TextView descTextView = (TextView) headerView.findViewById(R.id.textView_desc); // 描述
        ImageView showImageView = (ImageView) headerView.findViewById(R.id.imageView_show);

        avatarImageView.setBackgroundResource(R.drawable.defaultimg);
        ImageLoader.getInstance().displayImage(showModel.getAvatar(), avatarImageView, ImageConfig.DEFAULT_IMAGE_OPTIONS);

        // One profile listener is shared by the avatar, the name and the area line, so all three
        // open the same user's profile.
        OnClickListener onClickListener = new UserProfileClickListener(UserShowDetailActivity.this, showModel.getUser_id());
        avatarImageView.setOnClickListener(onClickListener);
        nameTextView.setText(showModel.getNickname());
        nameTextView.setOnClickListener(onClickListener);
        // An empty drawable is set first so that a sex value other than "1" or "2", or a null one,
        // leaves no icon.
        sexImageView.setImageDrawable(new BitmapDrawable());
        if (showModel.getSex() != null) {
            if (showModel.getSex().equals("1")) {// 男
                sexImageView.setImageResource(R.drawable.male);
            } else if (showModel.getSex().equals("2")) {// 女
                sexImageView.setImageResource(R.drawable.female);
            }
        }
        try {
            // The created string is parsed in JDBC timestamp form (yyyy-mm-dd hh:mm:ss), converted
            // from milliseconds to whole seconds and passed as text to formatTime. A null or
            // differently formatted value throws, is caught, and leaves the publish time empty.
            Integer time = (int) (Timestamp.valueOf(showModel.getCreated()).getTime() / 1000);

            String timeStr = AppUtils.formatTime(time.toString());
            publishTextView.setText(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The area is split on single spaces and, if there are at least two parts, only the second
        // is kept: "a b" shows as "b", while "a" stays "a". The text becomes " (b) " followed by
        // the summoner value.
        String areaStr = showModel.getArea() == null ? "" : showModel.getArea();
        String[] areaarr = areaStr.split(" ");
        if(areaarr!=null && areaarr.length>1){
            areaStr = areaarr[1];
        }
        areaTextView.setText(" (" + areaStr + ") " + showModel.getSummoner());
        areaTextView.setOnClickListener(onClickListener);
        descTextView.setText(showModel.getDesc());
        // The small picture is shown in the header; tapping opens ShowImageActivity with the
        // full-size pic_url, and nothing happens when pic_url is null.
        showImageView.setImageResource(0);
        ImageLoader.getInstance().displayImage(showModel.getPic_url_small(), showImageView, ImageConfig.DEFAULT_IMAGE_OPTIONS);
        showImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String pic_url = showModel.getPic_url();
                if (pic_url != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pic_url);
                    AppUtils.startActivity(UserShowDetailActivity.this, ShowImageActivity.class, bundle);
                }
            }
        });

        setupActionButtons();
        setupListView();
        new LoadCommentsTask().executeTask();
    }

    /**
     * Pull-to-refresh is off and load-more is on; each load-more starts LoadCommentsTask with the
     * current page, which that task advances only after a non-empty result.
     */
    private void setupListView() {
        commentAdapter = new CommentAdapter();
        commentListView.setAdapter(commentAdapter);
        commentListView.setDividerHeight(1);
        commentListView.setPullRefreshEnable(false);
        commentListView.setPullLoadEnable(true);
        commentListView.setLoadListener(new XListView.LoadListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                new LoadCommentsTask().executeTask();
            }
        });
        // 显示评论悬浮窗
        commentListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCommentToolPopup(view, position);
            }
        });
    }

    /**
     * Like is one-way and favourite toggles; both update the button and showModel immediately and
     * send the request in the background without waiting for the result.
     */
    private void setupActionButtons() {
        final Button goodButton = (Button) headerView.findViewById(R.id.textView_good);
        final Button commentButton = (Button) headerView.findViewById(R.id.textView_comment);
        final Button favButton = (Button) headerView.findViewById(R.id.textView_fav);
        // Index 0 is the selected background and index 1 the unselected one. Both are read once
        // here, so the click listeners use the colours after the array is recycled.
        final TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.show_interact_bg, R.attr.show_interact_unselect_bg});
        final int selectedColor = typedArray.getColor(0, Color.WHITE);
        final int unselectedColor = typedArray.getColor(1, Color.WHITE);
        typedArray.recycle();

        // A non-zero user_good means this user already liked the item, so the button starts
        // highlighted and further clicks do nothing.
        if (showModel.getUser_good() != 0) {
            goodButton.setBackgroundColor(selectedColor);
            goodButton.setTextColor(getResources().getColor(R.color.white));
        }
        goodButton.setText("顶" + formatCountFromString(showModel.getGood()));
        goodButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLoginAndNetwork()) {
                    // The good count in showModel is not changed; the label is recomputed from the
                    // server count plus one, and user_good becomes 1 so a second click is ignored.
                    if (showModel.getUser_good() == 0) {
                        new InteractionTask().executeTask("good");
                        showModel.setUser_good(1);

                        goodButton.setBackgroundColor(selectedColor);
                        goodButton.setTextColor(getResources().getColor(R.color.white));
                        goodButton.setText("顶" + addCount(showModel.getGood(), 1));
                    }
                }
            }
        });
        commentButton.setText("评" + formatCountFromString(showModel.getComment()));
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInput.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ViewHolder.showSoftInput(UserShowDetailActivity.this, commentInput);
                    }
                }, 100);
            }
        });
        // Stored in a field because showMoreMenu anchors its drop-down under this button.
        moreButton = (Button) headerView.findViewById(R.id.textView_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        // user_fav decides both the highlight and the label: 0 shows "收藏", anything else shows
        // "已收藏" with the selected colour.
        if (showModel.getUser_fav() != 0) {
            favButton.setBackgroundColor(selectedColor);
            favButton.setTextColor(getResources().getColor(R.color.white));
        }
        if (showModel.getUser_fav() == 0) {
            favButton.setText("收藏");
        } else {
            favButton.setText("已收藏");
        }
        favButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLoginAndNetwork()) {
                    // Each click flips user_fav and sends "fav" or "defav" accordingly; if the
                    // request fails, InteractionTask only toasts and the local state stays
                    // flipped.
                    if (showModel.getUser_fav() == 0) {
                        favButton.setText("已收藏");
                        new InteractionTask().executeTask("fav");
                        favButton.setBackgroundColor(selectedColor);
                        favButton.setTextColor(getResources().getColor(R.color.white));
                        showModel.setUser_fav(1);
                    } else {
                        favButton.setText("收藏");
                        new InteractionTask().executeTask("defav");
                        favButton.setBackgroundColor(unselectedColor);
                        favButton.setTextColor(getResources().getColor(R.color.white));
                        showModel.setUser_fav(0);
                    }
                }
            }
        });
    }

    /**
     * Does nothing if the inherited morePopup is null. Its listeners are rebound on each call so
     * they read the current showModel, and the menu drops under moreButton shifted 10 dp to the
     * left.
     */
    protected void showMoreMenu() {
        if (morePopup != null) {
            ((Button) morePopup.getContentView().findViewById(R.id.textView_share)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shares the full-size picture with the fixed title and text, plus itemId and
                    // itemType, then closes the menu.
                    showSharePopup(showModel.getPic_url(),
                            "分享：DNF掌游宝玩家真人show",
                            "DNF掌游宝玩家真人show分享", itemId,
                            itemType);
                    morePopup.dismiss();
                }
            });
            ((Button) morePopup.getContentView().findViewById(R.id.textView_report)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the author id, item id, nickname and item type to
                    // ContentReportActivity, then closes both morePopup and toolPopup.
                    morePopup.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("touserid", showModel.getUser_id());
                    bundle.putString("mItemId", showModel.getId());
                    bundle.putString("nickname", showModel.getNickname());
                    if (itemType != null) {
                        bundle.putString("itemtype", itemType);

                    }
                    AppUtils.startActivity(UserShowDetailActivity.this, ContentReportActivity.class, bundle);
                    toolPopup.dismiss();
                }
            });
            morePopup.showAsDropDown(moreButton, -AppUtils.dipToPx(UserShowDetailActivity.this, 10.0F), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows a loading dialog, fetches the detail for itemId together with the stored user id, and
     * on success replaces showModel and calls bindHeader. A null result or null data toasts and
     * finishes the activity; the dialog is dismissed in both cases.
     */
    private class LoadDetailTask extends BaseAsyncTask<Void, Void, Void> {
        private UserShowDetailModel result;

        @Override
        protected void onPreExecuteTask() {
            loadingDialog = new LoadingDialog(UserShowDetailActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackgroundTask(Void... params) {
            result = ApiClient.getUserShowDetail(itemId, UserPrefs.getString("userid"));
            return null;
        }

        @Override
        protected void onPostExecuteTask(Void param) {
            if (result == null || result.getData() == null) {
                ToastUtil.showLong("查看的真人秀不存在或已删除！");
                UserShowDetailActivity.this.finish();
            } else {
                showModel= result.getData();
                bindHeader();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Loads one page of comments into the inherited comments list using the shared page counter.
     * After a non-empty page, page goes up by one, so loading page 1 with results leaves page at 2
     * for the next load-more.
     */
    private class LoadCommentsTask extends BaseAsyncTask<Void, Void, Void> {
        private ShowCommentModel result;

        @Override
        protected Void doInBackgroundTask(Void... params) {
            // In MY_COMMENT mode the page is passed as a string together with commentId and the
            // user's credentials; otherwise only itemId and the page number are sent.
            if (MY_COMMENT.equals(from)) {
                result = ApiClient.getMyShowComments(itemId, commentId, String.valueOf(page), userId, token);
            } else {
                result = ApiClient.getShowComments(itemId, page);
            }
            return null;
        }

        @Override
        protected void onPostExecuteTask(Void param) {
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                // Only normal mode clears the list on page 1, so the anchored comments are
                // replaced only after the more-comments link has reset page and from.
                if ("".equals(from) || from == null) {
                    moreCommentsView.setVisibility(View.GONE);
                    moreCommentsView.setOnClickListener(null);
                    if (1 == page) {// 第一页
                        comments.clear();
                    }
                }
                page++;
                comments.addAll(result.getData());
                commentAdapter.notifyDataSetChanged();
                // page - 1 equal to 1 means the page just loaded was the first one; in MY_COMMENT
                // mode the list then jumps to position comments.size().
                if (MY_COMMENT.equals(from) && 1 == page - 1) {
                    commentListView.setSelection(comments.size());
                }
            } else if (result != null && result.getData() != null && result.getData().size() == 0) {
                if (page > 1) {
                    ToastUtil.showShort("已经到最后咯");
                } else {
                    commentListView.setPullLoadEnable(false);
                }
            } else {
                ToastUtil.showShort("数据加载失败，请重试");
            }
            // Runs on every outcome so the list's loading footer is always finished.
            onRefreshComplete(commentListView);
        }
    }

    // 顶、收藏或取消收藏真人秀的异步任务
    private class InteractionTask extends BaseAsyncTask<String, Void, Void> {
        private DataModel result;

        @Override
        protected Void doInBackgroundTask(String... params) {
            // params[0] is the action, one of "good", "fav" or "defav"; itemId identifies the show
            // item.
            result = ApiClient.postDegree(userId, token, itemId, params[0]);
            return null;
        }

        @Override
        protected void onPostExecuteTask(Void param) {
            // Any code other than "200", or no response, counts as failure; the optimistic UI
            // change made by the caller is not undone.
            if (result == null || !"200".equals(result.getCode())) {
                ToastUtil.showShort("操作失败，请重试");
            }
        }
    }

    // 发表评论或回复的异步任务
    private class PostCommentTask extends BaseAsyncTask<String, Void, Void> {

        private String commentText = "";
        private DataModel result;

        @Override
        protected void onPreExecuteTask() {
        }

        @Override
        protected Void doInBackgroundTask(String... params) {
            // 回复
            if (params != null && params[0] != null && replyUserId != null && replyItemId != null) {
                commentText = params[0];
                if (itemType == null) {// 帖子评论
                    result = ApiClient.replyComment(userId, token, itemId, commentText, replyUserId, replyItemId);
                } else {
                    result = ApiClient.replyItemComment(itemType, userId, token, itemId, commentText, replyUserId, replyItemId);
                }
            } else if (params != null && params[0] != null) {// 评论
                commentText = params[0];
                if (itemType == null) {// 帖子评论
                    result = ApiClient.postComment(userId, token, itemId, commentText);
                } else {
                    result = ApiClient.sendItemComment(itemType, userId, token, itemId, commentText);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecuteTask(Void param) {

            // Each failure case toasts and returns before the list is touched; the input was
            // already cleared and the cooldown started by the send button.
            if (result == null) {
                ToastUtil.showShort("评论失败");
                return;
            }
            if (result != null) {
                if ("401".equals(result.getCode())) {
                    ToastUtil.showShort("请重新登录！");
                    return;
                }
                if ("800".equals(result.getCode())) {
                    ToastUtil.showShort("发布失败[错误代码:800]");
                    return;
                }
                if (result.getData() == null || "".equals(result.getData())) {
                    ToastUtil.showShort("评论失败");
                    return;
                }
            }

            // Builds a local copy of the posted comment from the current user's stored nickname
            // and avatar, stamped with the current time in the same yyyy-MM-dd HH:mm:ss form the
            // header parses. It is placed first by rebuilding comments with it at the front, and a
            // new adapter is set.
            if (commentText != null) {
                CommentMasterModel newComment = new CommentMasterModel();
                newComment.setItem_id("");
                newComment.setUser_id(userId);
                newComment.setContent(commentText);
                newComment.setNickname(UserPrefs.getString("nickname"));
                newComment.setUser_avatar(UserPrefs.getString("avatar"));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String sDate = format.format(new Date());
                newComment.setCreated(sDate);

                // The quoted reply is attached only when both replyNickname and replyContent are
                // set, matching the reply or comment toast chosen below.
                if (replyNickname != null && replyContent != null) {
                    ReplayModel replyModel = new ReplayModel();
                    replyModel.setContent(replyContent);
                    replyModel.setNickname(replyNickname);
                    newComment.setTo(replyModel);
                }
                newComment.setGood("0");
                List<CommentMasterModel> list = new ArrayList<CommentMasterModel>();
                list.add(newComment);
                list.addAll(comments);

                comments.clear();
                comments.addAll(list);

                commentAdapter = new CommentAdapter();
                commentListView.setAdapter(commentAdapter);
                commentAdapter.notifyDataSetChanged();
                if (replyNickname != null && replyContent != null) {
                    ToastUtil.showShort("回复成功");
                } else {
                    ToastUtil.showShort("评论成功");
                }
                // Runs after the toast choice because that choice reads replyNickname and
                // replyContent.
                resetReplyState();

                // 评论缓存一起做了刷新
                try {
                    // The cache file name comes from the page-1 comment URL for this item, so only
                    // that cached first page gets the new comment inserted at index 0. Missing,
                    // unreadable or unparsable cache files are skipped, and any exception is only
                    // printed.
                    String cacheFileName = FileUtil.getCacheFileName(itemType.equals("user_show") ? ApiClient.getShowCommentUrl(itemId, "1") : "");
                    File commentFile = new File(FileUtil.CACHE_DIR +cacheFileName);
                    if (commentFile != null && commentFile.exists() && commentFile.isFile() && commentFile.canWrite()) {
                        String commentJson = FileUtil.readFile(commentFile.getAbsolutePath());
                        ShowCommentModel commentModel = JSON.parseObject(commentJson, ShowCommentModel.class);
                        if (commentModel != null && commentModel.getData() != null) {
                            commentModel.getData().add(0, newComment);
                            FileUtil.writeFile(JSON.toJSONString(commentModel), commentFile.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used only to end the comment cooldown; every message it receives sets canComment back to
     * true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            canComment = true;
        }
    };

    /**
     * Builds a full-screen, focusable notice popup whose text is read from the comment_notice.txt
     * asset. Only the commit button writes COMMENT_NOTICE as true; closing the popup another way
     * leaves the flag false, so the notice appears again on the next send.
     */
    private void setupNoticePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int heigh = manager.getDefaultDisplay().getHeight();
        final View view = inflater.inflate(R.layout.popup_notice, null);
        noticePopup = new PopupWindow(view, -1, -1, true);
        noticePopup.setBackgroundDrawable(new BitmapDrawable());
        Button commitButton = (Button) view.findViewById(R.id.popup_commit);
        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticePopup != null && noticePopup.isShowing()) {
                    SharedPreferences sp = getSharedPreferences("COMMENT_TAG", 0);
                    // Once this flag is saved, the send button posts directly instead of opening
                    // the notice.
                    sp.edit().putBoolean("COMMENT_NOTICE", true).commit();
                    noticePopup.dismiss();
                }
            }
        });
        TextView title = (TextView) view.findViewById(R.id.popup_title);
        title.setText("掌游宝评论须知");
        TextView textView = (TextView) view.findViewById(R.id.popup_content);
        String content = AppUtils.readAsset(this, "comment_notice.txt");
        textView.setText(content);
    }

    /**
     * Shows the notice centred over the comment list; does nothing if setupNoticePopup has not
     * created it.
     */
    private void showNoticePopup() {
        if (noticePopup != null) {
            noticePopup.showAtLocation(commentListView, Gravity.CENTER, 0, 0);
        }
    }
}
