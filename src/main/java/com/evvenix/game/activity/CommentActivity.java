/*
 * Shows a paged list of comments for one item and lets a logged-in user post a comment or reply,
 * like a comment, or open a report screen, copying posts and likes into the on-disk comment cache.
 * LoadCommentsTask advances the shared page counter and appends each page to the comments list
 * that CommentAdapter renders. Tapping a row opens a tool popup whose actions set the reply
 * fields, start LikeTask, or launch the report activity. PostCommentTask reads those reply fields
 * to choose between a reply and a plain post, then clears them through resetReplyState. Posting
 * needs a one-time notice confirmation stored in shared preferences and is followed by a
 * ten-second cooldown run by sendHandler.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppUtils;
import com.evvenix.base.FileCacheManager;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.game.listener.UserProfileClickListener;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.model.CommentModel;
import com.evvenix.model.CommentModel.CommentMasterModel;
import com.evvenix.model.CommentModel.ReplayModel;
import com.evvenix.model.DataModel;
import com.evvenix.model.StatuModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.evvenix.widget.XListView.LoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CommentActivity extends BaseActivity
{
    /**
     * Value of the "from" extra that selects my-comments mode: the keyboard starts hidden, a
     * clickable header row is added, and pages load through the user-scoped API starting from a
     * given comment.
     */
    public static final String MY_COMMENT_SOURCE = "mycomment";

    private String itemId = "";

    private String itemType;

    private XListView listView;

    private CommentAdapter adapter;

    /**
     * Next page number to request; LoadCommentsTask increments it in the background, so once a
     * load finishes, page - 1 is the page just fetched.
     */
    private int page = 1;

    /**
     * Set from the size of the last page; while false, the load-more listener starts no task and
     * pull-load stays disabled.
     */
    private boolean hasMore = true;

    private UserPrefs userDatabase;

    private String userId;

    private String token;

    private String nickname;

    private String avatar;

    private Animation applaudAnimation;

    private LinearLayout upLayout, commentLayout;

    private TextView upCountView, animationView;

    private EditText commentInput;

    /**
     * Backing list for CommentAdapter, shared by all tasks: new posts go to the front, loaded
     * pages to the end, and tool-popup indexes and LikeTask positions point into it.
     */
    private ArrayList<CommentMasterModel> comments = new ArrayList<CommentMasterModel>();

    /**
     * Cleared when a comment is sent and set again by sendHandler after the delay, so any send
     * inside that window only shows a wait message.
     */
    protected boolean canComment = true;

    private PopupWindow noticePopup, toolPopup;

    public LoadingDialog loadingDialog;

    /**
     * Only checked for null in the report action, and since it starts non-null, every report
     * carries the comment item type.
     */
    private String reportType = "item";

    /**
     * True only while the input is bound to a reply target; the back key handler and
     * resetReplyState act only when it is set.
     */
    private boolean isReplying = false;

    /**
     * The four reply fields are filled together from the tool popup and cleared together by
     * resetReplyState, while commentId is the starting comment taken from the intent for
     * my-comments loads.
     */
    private String replyUserId, replyNickname, replyContent, replyCommentId, commentId;

    private View headerView;

    /**
     * Reset to an empty string when the my-comments header is tapped, which switches later loads
     * to the ordinary item API and removes the header.
     */
    private String from;

    private View rootView;

    /**
     * Ids liked during this activity's life, checked before starting a LikeTask so a repeated tap
     * shows a message without a network call; the set is not persisted.
     */
    private Set<String> likedCommentIds = new HashSet<String>();

    private LikeTask likeTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Read before any view is built because it decides the soft input mode applied next.
        from = bundle.getString("from");
        if (MY_COMMENT_SOURCE.equals(from))
        {
            // In my-comments mode the keyboard starts hidden; otherwise the window default
            // applies, and initViews requests focus on the input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        else
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        }
        rootView = getLayoutInflater().inflate(R.layout.activity_comment, null);
        // Inflated in every mode but attached to the list only in my-comments mode.
        headerView = getLayoutInflater().inflate(R.layout.comments_list_header, null);
        setContentView(rootView);

        applaudAnimation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
        itemId = bundle.getString("ITEMID");
        itemType = bundle.getString("itemtype");
        commentId = bundle.getString("comment_id");

        loadUserInfo();
        initViews();
        // Runs after initViews because the task's onFinish uses listView, adapter and headerView
        // created there.
        new LoadCommentsTask().start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        // Back while a reply is active cancels the reply instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && isReplying && commentInput != null)
        {
            if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive())
            {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            resetReplyState();
            // Returning false without calling super keeps the activity open.
            result = false;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void resetReplyState()
    {
        // Does nothing when no reply is active, so calling it after a plain post leaves the input
        // hint untouched.
        if (isReplying && commentInput != null)
        {
            isReplying = false;
            commentInput.setHint("请输入评论内容");
            replyNickname = null;
            replyContent = null;
            replyUserId = null;
            replyCommentId = null;
        }
    }

    private void loadUserInfo()
    {
        userDatabase = new UserPrefs(this);
        // Fields are filled only when a user id is stored; otherwise they stay null, which the
        // send, like and reply handlers treat as logged out.
        if (UserPrefs.get("userid") != null)
        {
            userId = UserPrefs.get("userid");
            token = UserPrefs.get("token");
            nickname = UserPrefs.get("nickname");
            avatar = UserPrefs.get("avatar");
        }
        userDatabase.close();
    }

    private void initViews()
    {
        ((TextView) this.findViewById(R.id.banner_title)).setText("评论");
        commentInput = (EditText) this.findViewById(R.id.comment);
        commentInput.requestFocus();
        // Theme attributes supply the divider and selector; the array is recycled only after both
        // drawables are read.
        final TypedArray styledAttributes = obtainStyledAttributes(new int[] {R.attr.item_divider, R.attr.item_selector });
        listView = (XListView) findViewById(R.id.comment_listview);
        listView.setDivider(styledAttributes.getDrawable(0));
        listView.setSelector(styledAttributes.getDrawable(1));
        styledAttributes.recycle();
        listView.setDividerHeight(2);
        // Pull-to-refresh is off, so new pages come only from load-more at the bottom of the list.
        listView.setPullRefreshEnable(false);
        listView.setLoadListener(new LoadListener()
        {

            @Override
            public void onRefresh()
            {
            }

            @Override
            public void onLoadMore()
            {
                if (hasMore)
                {
                    new LoadCommentsTask().start();
                }
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id)
            {
                int index;
                // the extra header shifts the positions in the "my comments" view
                if (MY_COMMENT_SOURCE.equals(from))
                {
                    index = position -1;
                }
                else
                {
                    index = position;
                }
                // showToolPopup subtracts one more, so row position p maps to comments index p - 1
                // normally and p - 2 in my-comments mode; for example, position 3 in my-comments
                // mode selects comments[1].
                showToolPopup(view, index);
            }
        });

        if (MY_COMMENT_SOURCE.equals(from))
        {
            listView.addHeaderView(headerView);
            headerView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Restarting from page 1 with from cleared makes that load's onFinish remove
                    // the header and clear the list, because page - 1 equals 1.
                    page = 1;
                    from = "";
                    resetReplyState();
                    new LoadCommentsTask().start();
                }
            });
        }
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);

        // The back button hides the keyboard before finishing; it uses the current focus's window
        // token.
        findViewById(R.id.banner_back).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });

        findViewById(R.id.send_comment).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The network check comes first, so the login screen is never opened while
                // offline.
                if (!NetworkUtils.isNetworkAvailable())
                {
                    ToastUtil.show("无网络连接，请检测后重试");
                    return;
                }
                if (userId == null || token == null)
                {
                    AppUtils.startActivity(CommentActivity.this, LoginActivity.class);
                }
                else
                {
                    // Empty or whitespace-only input shows the wait message during the cooldown
                    // and an enter-content message otherwise.
                    if (commentInput.getText() == null || "".equals(commentInput.getText().toString().trim()))
                    {
                        if (!canComment)
                        {
                            ToastUtil.show("请稍后再评论") ;
                        }
                        else
                        {
                            ToastUtil.show("请输入评论内容");
                        }
                    }
                    else
                    {
                        if (!canComment)
                        {
                            ToastUtil.show("请稍后再评论");
                        }
                        else
                        {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            SharedPreferences preferences = getSharedPreferences("COMMENT_TAG", Context.MODE_PRIVATE);
                            boolean isShow = preferences.getBoolean("COMMENT_NOTICE", false);
                            // the comment rules have to be confirmed once before posting
                            if (!isShow)
                            {
                                // While the notice is unconfirmed, nothing is posted and the text
                                // stays in the input, so the user must press send again after
                                // confirming.
                                showNoticePopup();
                            }
                            else
                            {
                                // The trimmed text is the task's only parameter; the input is
                                // cleared, and message 0 after 10000 ms ends the cooldown ten
                                // seconds later.
                                new PostCommentTask().start(new String[] {commentInput.getText().toString().trim() });
                                commentInput.setText("");
                                canComment = false;
                                sendHandler.sendEmptyMessageDelayed(0, 10000);
                            }
                        }
                    }
                }
            }
        });
        // initNoticePopup also builds the tool popup, so it must run before any row click calls
        // showToolPopup.
        initNoticePopup();
    }

    // allows commenting again once the delay after a post has passed
    Handler sendHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The message's content is ignored; any delivered message re-enables sending.
            canComment = true;
        }
    };

    @Override
    protected void onResume()
    {
        // Reloads the login data after returning from LoginActivity, but only while no user id is
        // known; an already known id is not read again.
        if (userId == null)
        {
            userDatabase = new UserPrefs(this);
            if (UserPrefs.get("userid") != null)
            {
                userId = UserPrefs.get("userid");
                token = UserPrefs.get("token");
                nickname = UserPrefs.get("nickname");
                avatar = UserPrefs.get("avatar");
            }
            userDatabase.close();
        }
        super.onResume();
        PageTracker.trackResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PageTracker.trackPause(this);
    }

    /**
     * Shows a loading dialog, fetches one page off the UI thread, then merges it into comments and
     * decides whether more pages exist.
     */
    private class LoadCommentsTask extends BaseAsyncTask<Void, Void, Void>
    {
        private CommentModel result;

        /**
         * A page with fewer than 15 items ends paging, except for the first page in my-comments
         * mode.
         */
        private static final int PAGE_SIZE = 15;

        @Override
        protected void onPrepare()
        {
            loadingDialog = new LoadingDialog(CommentActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void runInBackground(Void... params)
        {
            if (!MY_COMMENT_SOURCE.equals(from))
            {
                // The old value is sent before the increment; for example, page 1 requests "1" and
                // leaves page at 2.
                result = ApiClient.getComments(itemId, String.valueOf(page++));
            }
            else
            {
                result =
                        ApiClient.getMyComments(itemId, commentId, String.valueOf(page++), userId,
                            token);
            }
            return null;
        }

        @Override
        protected void onFinish(Void result)
        {
            if (this.result != null && this.result.getData() != null)
            {
                // In the ordinary mode (from null or empty) the header is removed, and the list is
                // cleared when page 1 was just loaded, so a header tap replaces the rows instead
                // of appending.
                if ("".equals(from) || from == null)
                {
                    listView.removeHeaderView(headerView);
                    if (1 == page - 1)
                    {
                        comments.clear();
                    }
                }
                comments.addAll(this.result.getData());
                adapter.notifyDataSetChanged();
                // After the first my-comments page, the list scrolls to its last row.
                if (MY_COMMENT_SOURCE.equals(from) && 1 == page - 1)
                {
                    listView.setSelection(comments.size());
                }

                if (this.result.getData().size() < PAGE_SIZE)
                {
                    // A short first page in my-comments mode still leaves paging on, so one more
                    // load can be tried; any later short page turns it off.
                    if (MY_COMMENT_SOURCE.equals(from) && 1 == page - 1)
                    {
                        hasMore = true;
                    }
                    else
                    {
                        hasMore = false;
                    }
                }
                else
                {
                    hasMore = true;
                }
            }
            else
            {
                // A null result or null data stops paging, including after a failed request.
                hasMore = false;
            }
            listView.setPullLoadEnable(hasMore);
            if (loadingDialog != null)
            {
                // The dialog is dismissed whatever the outcome, after paging state is updated.
                loadingDialog.dismiss();
            }
        }
    }

    private class PostCommentTask extends BaseAsyncTask<String, Void, Void>
    {
        private DataModel result;

        private String content = "";

        public PostCommentTask()
        {
            setMode(0);
        }

        @Override
        protected void onPrepare()
        {
        }

        @Override
        protected Void runInBackground(String... params)
        {
            if (params != null)
            {
                if (params[0] != null)
                {
                    content = params[0];
                    // A reply is sent only when both the target user id and comment id are
                    // non-empty; otherwise the text goes out as a plain comment.
                    if (replyUserId != null && replyCommentId != null && !replyUserId.equals("")
                            && !replyCommentId.equals(""))
                    {
                        result =
                                ApiClient.replyComment(userId, token, itemId, content, replyUserId,
                                    replyCommentId);
                    }
                    else
                    {
                        result = ApiClient.postComment(userId, token, itemId, content);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onFinish(Void result)
        {
            if (this.result != null)
            {
                // Code "401" shows a re-login message, "800" shows the message from the result,
                // and any other code counts as success only when data is non-empty.
                if ("401".equals(this.result.getCode()))
                {
                    ToastUtil.show("请重新登录！");
                }
                else
                {
                    if ("800".equals(this.result.getCode()))
                    {
                        ToastUtil.show(this.result.getMsg());
                    }
                    else
                    {
                        if (this.result.getData() != null && !"".equals(this.result.getData()))
                        {
                            // Builds the new row locally from the cached user fields and the
                            // current time, in the same pattern that getView parses with
                            // Timestamp.valueOf.
                            CommentMasterModel commentMasterModel = new CommentMasterModel();
                            commentMasterModel.setItem_id("");
                            commentMasterModel.setUser_id(userId);
                            commentMasterModel.setContent(content);

                            commentMasterModel.setNickname(nickname);
                            commentMasterModel.setUser_avatar(avatar);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            commentMasterModel.setCreated(sdf.format(new Date()));
                            // The quoted reply is attached only when both the target nickname and
                            // content are still set, i.e. before resetReplyState runs below.
                            if (replyNickname != null && replyContent != null)
                            {
                                ReplayModel replayModel = new ReplayModel();
                                replayModel.setContent(replyContent);
                                replayModel.setNickname(replyNickname);
                                commentMasterModel.setTo(replayModel);
                            }
                            commentMasterModel.setGood("0");
                            // Prepends by rebuilding the list so the new comment appears as the
                            // first row.
                            ArrayList<CommentMasterModel> new_data = new ArrayList<CommentModel.CommentMasterModel>();
                            new_data.add(commentMasterModel);
                            new_data.addAll(comments);
                            comments.clear();
                            comments.addAll(new_data);
                            adapter.notifyDataSetInvalidated();
                            adapter.notifyDataSetChanged();
                            ToastUtil.show("评论成功");

                            // put the new comment at the top of the cached first page
                            try
                            {
                                String commentResString = ApiClient.getCommentCacheKey(itemId);
                                File commentResFile =
                                        new File(FileCacheManager.CACHE_DIR + FileCacheManager.getFormatName(commentResString));
                                // The cache is updated only when its file already exists and is
                                // writable; any parse or write error is printed and ignored,
                                // leaving the screen already updated.
                                if (commentResFile != null && commentResFile.exists() && commentResFile.isFile()
                                        && commentResFile.canWrite())
                                {
                                    CommentModel commentResModel =
                                            JSON.parseObject(FileCacheManager.getFileContent(commentResFile.getAbsolutePath()),
                                                CommentModel.class);
                                    if (commentResModel != null && commentResModel.getData() != null)
                                    {
                                        commentResModel.getData().add(0, commentMasterModel);
                                        FileCacheManager.setFileContent(JSON.toJSONString(commentResModel),
                                            commentResFile.getAbsolutePath());
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            ToastUtil.show("评论失败");
                        }
                    }
                }
            }
            // Runs after every finish, including failures and a null result, so a reply target is
            // used for at most one send.
            resetReplyState();
        }
    }

    /**
     * Renders comments as rows; its notifyDataSetChanged posts to the UI thread so task callbacks
     * can call it from any thread.
     */
    private class CommentAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return comments.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getComment(position);
        }

        public CommentMasterModel getComment(int position)
        {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports item id 0; the click handler uses positions, not ids.
            return 0;
        }

        @Override
        public void notifyDataSetChanged()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshAdapter();
                }
            });
        }

        public void refreshAdapter()
        {
            // Calls the base implementation directly, avoiding another post back through
            // notifyDataSetChanged.
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call; convertView is not reused.
            View layout =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_cell, parent, false);

            TextView textView_name = (TextView) ViewHolder.get(layout, R.id.textView_name);
            TextView textView_content = (TextView) ViewHolder.get(layout, R.id.textView_content);
            TextView textView_publishtime = (TextView) ViewHolder.get(layout, R.id.textView_publishtime);
            ImageView imgImageView = (ImageView) ViewHolder.get(layout, R.id.imageView_avatar);

            TextView tv_up = (TextView) ViewHolder.get(layout, R.id.tv_up);
            LinearLayout replayContent = (LinearLayout) ViewHolder.get(layout, R.id.replay_content);
            TextView textViewName = (TextView) ViewHolder.get(layout, R.id.textView_replay_name);
            TextView textViewContent = (TextView) ViewHolder.get(layout, R.id.textView_replay_content);


            final CommentMasterModel comment = getComment(position);
            // One listener opens the author's profile from both the name and the avatar.
            UserProfileClickListener listener = new UserProfileClickListener(CommentActivity.this,comment.getUser_id());
            textView_name.setOnClickListener(listener);
            textView_name.setText(comment.getNickname());
            textView_content.setText(comment.getContent());
            if (comment.getTo() == null)
            {
                replayContent.setVisibility(View.GONE);

            }
            else
            {
                replayContent.setVisibility(View.VISIBLE);

                textViewName.setText("回复" + "   " + comment.getTo().getNickname() + "：");
                textViewContent.setText(comment.getTo().getContent());

            }
            // The user's own comments get a grey like count.
            if (userId != null && userId.equals(comment.getUser_id()))
            {
                tv_up.setTextColor(0xff666666);
            }
            tv_up.setText(comment.getGood());
            try
            {
                // created must match the JDBC timestamp pattern "yyyy-MM-dd HH:mm:ss";
                // milliseconds are divided by 1000 and passed as a seconds string, and on a parse
                // failure the time text keeps its layout default.
                textView_publishtime.setText(AppUtils.formatTime(Integer.valueOf((int) (Timestamp.valueOf(
                    comment.getCreated()).getTime() / 1000)).toString()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            ImageLoader.getInstance().displayImage(comment.getUser_avatar(), imgImageView, ImageConfig.avatarOptions);
            imgImageView.setOnClickListener(listener);
            // the tag lets updateGoodCount find the row again
            layout.setTag(position);
            return layout;
        }
    }

    private void initNoticePopup()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        View popView = layoutInflater.inflate(R.layout.popup_notice, null);
        // Full-screen and focusable, so it covers the list until confirmed.
        noticePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true);
        noticePopup.setBackgroundDrawable(new BitmapDrawable());
        Button btnDismiss = (Button) popView.findViewById(R.id.popup_commit);
        btnDismiss.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming stores the flag with a synchronous commit, so the next send posts
                // directly.
                if (noticePopup != null && noticePopup.isShowing())
                {
                    getSharedPreferences("COMMENT_TAG", Context.MODE_PRIVATE).edit().putBoolean("COMMENT_NOTICE",
                        true).commit();
                    noticePopup.dismiss();

                }
            }
        });
        TextView title = ((TextView) popView.findViewById(R.id.popup_title));
        title.setText("掌游宝评论须知");
        TextView content = ((TextView) popView.findViewById(R.id.popup_content));
        // The notice text is read from an asset file each time the popup is built.
        content.setText(FileUtils.getTextFromAssets(this, "comment_notice.txt"));
        // Chained here so both popups are ready after initViews.
        initToolPopup();
    }

    private void showNoticePopup()
    {
        if (noticePopup != null)
        {
            // Centered over the list view's window.
            noticePopup.showAtLocation(listView, Gravity.CENTER, 0, 0);
        }
    }

    private void initToolPopup()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View popView = layoutInflater.inflate(R.layout.comment_tool_poup, null);

        // Sized 200 by 70 dp, converted to pixels with dp2px.
        toolPopup = new PopupWindow(popView, dp2px(this, 200), dp2px(this, 70), true);
        toolPopup.setFocusable(true);
        toolPopup.setOutsideTouchable(true);
        toolPopup.setBackgroundDrawable(new BitmapDrawable());
        upLayout = (LinearLayout) popView.findViewById(R.id.layout_tool_up);
        commentLayout = (LinearLayout) popView.findViewById(R.id.layout_tool_comment);
        upCountView = (TextView) popView.findViewById(R.id.textView_tool_up);

        animationView = (TextView) popView.findViewById(R.id.animation);

    }

    public static int dp2px(Context context, int dp)
    {
        // Rounds to the nearest pixel; for example, 70 dp at density 2.0 gives 140.5, truncated to
        // 140.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected void showToolPopup(View view, int position)
    {
        // The shifted index is bounds-checked, so taps that map below 0 or past the end open
        // nothing.
        position = position - 1;
        if (position >= 0 && position < comments.size())
        {
            // Offsets are raw pixels: centered against a 200-pixel width and raised by half the
            // row height plus 120; for example, a 1080-pixel row gives offsetX 440.
            int offsetX = (view.getWidth() - 200) / 2;
            int offsetY = -((view.getHeight() / 2) + 120);
            toolPopup.showAsDropDown(view, offsetX, offsetY);
            final CommentMasterModel model = comments.get(position);
            // Passed as text because LikeTask takes only String parameters.
            final String positionText = String.valueOf(position);
            upCountView.setText(model.getGood() + "赞同");
            upLayout.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Liking one's own comment is refused with a message.
                    if (userId != null && userId.equals(model.getUser_id()))
                    {
                        ToastUtil.show("把顶留给别人吧！");
                    }
                    else
                    {
                        if (likedCommentIds.contains(model.getId()))
                        {
                            ToastUtil.show("你已经支持过该评论了！");
                        }
                        else
                        {
                            if (userId != null)
                            {
                                // Also checks the token and network, opening login or showing a
                                // message when either is missing.
                                if (isOnlineAndLoggedIn())
                                {
                                    new LikeTask().start(new String[] {"good", model.getId(), positionText });
                                    // The id is recorded as soon as the task starts, not when the
                                    // vote succeeds, so this session never retries that comment.
                                    likedCommentIds.add(model.getId());
                                }
                            }
                            else if (userId == null)
                            {
                                AppUtils.startActivity(CommentActivity.this, LoginActivity.class);
                                toolPopup.dismiss();
                            }
                        }
                    }
                }
            });
            commentLayout.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Offline only shows a message; the login check and reply setup below still
                    // run.
                    if (!NetworkUtils.isNetworkAvailable())
                    {
                        ToastUtil.show("网络连接不可用");
                    }
                    if (userId == null || token == null)
                    {
                        AppUtils.startActivity(CommentActivity.this, LoginActivity.class);
                    }
                    else
                    {
                        // These fields make the next send a reply, and the last two supply the
                        // quoted text shown on the new row.
                        replyUserId = model.getUser_id();
                        replyCommentId = model.getId();

                        replyNickname = model.getNickname();
                        replyContent = model.getContent();
                        isReplying = true;
                        commentInput.setHint("回复：" + replyNickname);
                        commentInput.setFocusable(true);
                        commentInput.setFocusableInTouchMode(true);
                        commentInput.requestFocus();
                        // The keyboard is shown 100 ms after the focus request rather than
                        // immediately.
                        commentInput.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, 0);
                            }
                        }, 100);
                    }
                    toolPopup.dismiss();
                }
            });
            // Passes the comment's author, id and nickname to the report screen.
            toolPopup.getContentView().findViewById(R.id.layout_tool_report).setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("touserid", model.getUser_id());
                    bundle.putString("mItemId", model.getId());
                    bundle.putString("nickname", model.getNickname());

                    if (reportType != null)
                    {
                        bundle.putString("itemtype", "comment");
                    }

                    AppUtils.startActivity(CommentActivity.this, ContentReportActivity.class, bundle);
                    toolPopup.dismiss();
                }
            });
        }
    }

    private boolean isOnlineAndLoggedIn()
    {
        // Missing login opens LoginActivity and returns false before the network is checked.
        if (userId == null || token == null)
        {
            AppUtils.startActivity(CommentActivity.this, LoginActivity.class);
            return false;
        }
        else
        {
            if (!NetworkUtils.isNetworkAvailable())
            {
                ToastUtil.show("网络连接不可用");
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    public void updateGoodCount(int position, int good)
    {
        // The boxed position matches the Integer tag set in getView; rows not currently attached
        // to the list are not found and only the data holds the new count.
        View view = listView.findViewWithTag(position);
        if (view != null)
        {
            try
            {
                TextView up = (TextView) view.findViewById(R.id.tv_up);
                up.setText("" + good);
                up.setClickable(false);
            }
            catch (Exception e)
            {

            }
        }
        // Also refreshes the count shown in the tool popup when it is still open.
        if (toolPopup != null && toolPopup.isShowing())
        {
            upCountView.setText(good + "赞同");
        }
    }

    private class LikeTask extends BaseAsyncTask<String, Void, Void>
    {
        private String voteType = "";

        private String commentId = "";

        private StatuModel voteResult;

        private int position = 0;

        private int newGoodCount = 0;

        /**
         * Captured when the task is created, so it is the most recently loaded page; for example,
         * after pages 1 and 2 load, page is 3 and pageIndex is 2.
         */
        private int pageIndex = page - 1;

        public LikeTask()
        {
            setMode(0);
        }

        @Override
        protected Void runInBackground(String... params)
        {
            // All three parameters must be present; otherwise no vote is sent and onFinish does
            // nothing.
            if (params != null && params[0] != null && params[1] != null && params[2] != null)
            {
                voteType = params[0];
                commentId = params[1];
                position = Integer.valueOf(params[2]);

                voteResult = ApiClient.voteComment(userId, token, commentId, voteType);
            }
            return null;
        }

        @Override
        protected void onFinish(Void result)
        {
            // A false data flag from the server shows the already-liked message.
            if (voteResult != null && !voteResult.isData())
            {
                ToastUtil.show("你已经支持过该评论了！");
            }
            else
                if (voteResult != null && voteResult.isData())
            {
                animationView.setVisibility(View.VISIBLE);
                animationView.startAnimation(applaudAnimation);
                // The applause view is hidden again 300 ms after the animation starts.
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        animationView.setVisibility(View.GONE);
                    }
                }, 300);
                try
                {
                    CommentMasterModel commentMasterModel = comments.get(position);
                    // Adds one to the stored count; a non-numeric count throws, and the catch
                    // below skips both the screen and cache update.
                    newGoodCount = Integer.parseInt(commentMasterModel.getGood()) + 1;
                    commentMasterModel.setGood("" + newGoodCount);
                    updateGoodCount(position, newGoodCount);

                    // keep the cached page in step with the new count
                    String commentResString = ApiClient.getCommentPageCacheKey(itemId, String.valueOf(pageIndex));
                    File commentResFile = new File(FileCacheManager.CACHE_DIR + FileCacheManager.getFormatName(commentResString));
                    if (commentResFile != null && commentResFile.exists() && commentResFile.isFile()
                            && commentResFile.canWrite())
                    {
                        CommentModel commentResModel =
                                JSON.parseObject(FileCacheManager.getFileContent(commentResFile.getAbsolutePath()),
                                    CommentModel.class);
                        if (commentResModel != null && commentResModel.getData() != null)
                        {
                            ArrayList<CommentMasterModel> data = commentResModel.getData();
                            // Every cached entry with the liked id gets the new count before the
                            // whole page is written back.
                            for (int i = 0; i < data.size(); i++)
                            {
                                if (data.get(i).getId().equals(commentId))
                                {
                                    data.get(i).setGood(String.valueOf(newGoodCount));
                                }
                            }
                            FileCacheManager.setFileContent(JSON.toJSONString(commentResModel), commentResFile.getAbsolutePath());
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
