/*
 * Fills in the hooks of ContentDetailNewActivity for a news topic. onCreate reads the extras,
 * labels the toolbar, wires the comment button, puts the ContentDetail web view into the header
 * and calls fetchFullContent. That call sends three requests at once: the content, the votes and
 * the first page of comments. The answer to a sent comment is handled here, and every other answer
 * goes to the parent's onSuccess. The comments list belongs to this screen and is shared with the
 * adapter: updateList replaces it when the page asked for was floor "0" and appends to it
 * otherwise.
 */
package com.evvenix.module.sns.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.ContentDetailNewActivity;
import com.evvenix.module.sns.topic.adapter.AbstractCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.utils.EditLayoutUtils;
import com.evvenix.module.sns.topic.widget.ContentDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A news topic, opened with its id as "topic_id" (a push of type 4, a guide of the query
 * results): its content, its votes and its comments, newest first.
 */
public class NewsDetailActivity extends ContentDetailNewActivity {

	/** Request code of a sent comment. */
	private static final int REQUEST_SEND_COMMENT = 110;

	/**
	 * The adapter gets this same instance, so a change here followed by notifyDataSetChanged is
	 * enough to redraw the list.
	 */
	private final List<CommentBean> comments = new ArrayList<CommentBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CONTENT_ID and the fields assigned below come from the parent class; super.onCreate runs
		// first, and the lines that follow use views this class never assigns, such as toolUpBar,
		// mEditBar and mHeaderWraper.
		mContentId = getIntent().getStringExtra(CONTENT_ID);
		mTopicPos = getIntent().getIntExtra("pos", 0);
		mFrom = getIntent().getStringExtra("from");
		mUpHint = "赞";
		mDownHint = "踩";
		mCommentHint = "评论";
		toolUpBar.setText(mUpHint);
		toolDownBar.setText(mDownHint);
		toolCommentBar = (TextView) findViewById(R.id.toolbar_topic_comment);
		toolCommentBar.setText(mCommentHint);
		mToolBarBottomLayout = (LinearLayout) findViewById(R.id.toolbar_bottom);
		// A tap hides the bottom toolbar and shows the edit bar in its place; adjustLayout is then
		// called with true, and resetCommentLayout in onSuccess is where the screen returns after
		// a send.
		toolCommentBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mToolBarBottomLayout.setVisibility(View.GONE);
				mEditBar.setVisibility(View.VISIBLE);
				EditLayoutUtils.adjustLayout(NewsDetailActivity.this, mToolBarLayout, mMainView, mEditBar.getEditText(), true);
			}
		});
		// The web view goes into the header before any request is sent, so updateHeader already
		// has somewhere to show the content when it arrives.
		mContentDetail = new ContentDetail(this, this);
		mHeaderWraper.addView(mContentDetail.getWebView());
		fetchFullContent(mContentId, false);
	}

	@Override
	protected void fetchFullContent(String topicId, boolean isForceRefresh) {
		// The three requests are not chained, so their answers may arrive in any order; the
		// comment page is tracked through mLastFloor and mFetchingList.
		showLoading();
		mTopicDao.fetchContent(topicId, REQUEST_ALL_DATA);
		fetchTopicActions();
		// Floor "0" asks for the first page, which makes updateList clear the list instead of
		// appending to it.
		fetchComments("0", false);
	}

	/**
	 * isPullDown is not used; the only thing that decides whether the list is replaced is the
	 * lastFloor value saved here.
	 */
	@Override
	protected void fetchComments(String lastFloor, boolean isPullDown) {
		mFetchingList = true;
		mLastFloor = lastFloor;
		// The third argument of TopicDao.fetchComments is the request code, so the answer comes
		// back to onSuccess tagged 100.
		mTopicDao.fetchComments(mContentId, lastFloor, 100);
	}

	@Override
	protected void initListAdapter() {
		// The rows are built from comment_cell; the reply area is hidden on every row and the up
		// count is printed after "赞 ".
		mCommentsListAdapter = new AbstractCommentsAdapter(comments) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_cell, parent, false);
				final CommentBean comment = getItem(position);
				((TextView) row.findViewById(R.id.textView_name)).setText(comment.getUser_name());
				((TextView) row.findViewById(R.id.textView_content)).setText(comment.getContent());
				((TextView) row.findViewById(R.id.textView_publishtime)).setText(comment.getFloor() + "楼 " + comment.getCreated());
				row.findViewById(R.id.replay_content).setVisibility(View.GONE);
				TextView up = (TextView) row.findViewById(R.id.tv_up);
				up.setText("赞 " + comment.getGood_count());
				up.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured as final per row, so the tap reports the row's
						// index in comments at the time getView ran.
						onCommentUpClick(position);
					}
				});
				row.findViewById(R.id.imageView_avatar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The avatar tap passes the whole CommentBean, not its index.
						onUserAvatarClick(comment);
					}
				});
				return row;
			}
		};
		getListView().setAdapter(mCommentsListAdapter);
	}

	@Override
	protected void onSendComment() {
		// The text is sent as typed under REQUEST_SEND_COMMENT (110); the send state is reset in
		// onSuccess.
		mTopicDao.sendComment(mContentId, mEditBar.getEditText().getText().toString(), REQUEST_SEND_COMMENT);
	}

	@Override
	public void onSuccess(int id, BaseBean result) {
		// Only a successful send answer that has a result, while the screen is not finishing, is
		// handled here; any other answer, a send answer included, goes to the parent.
		if (id == REQUEST_SEND_COMMENT && result != null && !isFinishing()) {
			hideLoading();
			mIsSending = false;
			mEditBar.getEditText().setText("");
			resetCommentLayout();
			// Reloading from floor "0" replaces the whole list so the new comment shows up, and
			// fetchTopicActions refreshes the counts.
			fetchComments("0", true);
			fetchTopicActions();
		} else {
			super.onSuccess(id, result);
		}
	}

	/**
	 * This override covers the start of every request code, not only some, so no start callback
	 * reaches the parent's handler.
	 */
	@Override
	public void onStart(int requestCode) {
		// the screen shows its own wait dialog for the requests that need one
	}

	@Override
	protected void updateList(BaseBean result) {
		mFetchingList = false;
		// For example, a first load stores mLastFloor "0", so the list is cleared and refilled; a
		// later page asked for with a non-zero floor is appended to the rows already there.
		if ("0".equals(mLastFloor)) {
			comments.clear();
		}
		// The result is cast to TopicCommentsBean, so only the answer of a comments request may
		// reach this method.
		comments.addAll(((TopicCommentsBean) result).getData());
		mCommentsListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void updateHeader(boolean isContentOnly, BaseBean result) {
		mTopicContentBean = (TopicContentBean) result;
		mContentDetail.show(mTopicContentBean.getData());
		// This has the menu rebuilt through onCreateOptionsMenu now that the content has arrived.
		invalidateOptionsMenu();
	}

	@Override
	protected void updateContentCache(boolean isFav) {
		// answers are not cached, so the next opening reads the favourite state from the server
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.topic_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The method returns true for any item, whether or not it matched one of the two ids.
		if (item.getItemId() == R.id.menu_fav) {
			onMenuFav(item);
		} else if (item.getItemId() == R.id.menu_report) {
			onReport();
		}
		return true;
	}
}
