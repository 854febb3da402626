package com.evvenix.module.sns.topic;

import android.content.Context;

import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import com.evvenix.bean.BaseBean;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;

/**
 * Topic requests of the rest service; each answer goes to the listener with the caller's request
 * code.
 */
public class TopicDao extends BaseDao {

	private static final AtomicInteger sInstanceCount = new AtomicInteger();

	private final String mTag = TopicDao.class.getSimpleName() + "#" + sInstanceCount.incrementAndGet();

	private Context mContext;

	public TopicDao(Context context) {
		mContext = context;
	}

	/**
	 * A page of the topics of a game list: params[type] names the list (10 a class's guides, 15
	 * the deputy guides), params[id] its owner, and params[lastSort] the sort value of the last
	 * topic already shown ("0" for the first page).
	 */
	public void getGameTopicList(HashMap<String, String> params, final int requestCode, boolean useCache) {
		params.put("api", "topics.gameList");
		GameApiClient.post(params, mTag, new Response.Listener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				mIRequestStatusListener.onSuccess(requestCode, (TopicListBean) parseJsonObject(response, TopicListBean.class));
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, useCache);
	}

	/** A topic's content: params[topicId]. */
	public void fetchContent(String topicId, int requestCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[topicId]", topicId);
		request("topics.detail", params, requestCode, TopicContentBean.class, null, null);
	}

	/** A page of a topic's comments, newest first, after the floor lastFloor ("0" for the first). */
	public void fetchComments(String topicId, String lastFloor, int requestCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[topicId]", topicId);
		params.put("params[lastFloor]", lastFloor);
		request("topics.comments", params, requestCode, TopicCommentsBean.class, null, null);
	}

	public void sendComment(String topicId, String content, int requestCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[topicId]", topicId);
		params.put("params[content]", content);
		request("topics.comment", params, requestCode, BaseBean.class, null, null);
	}

	/** The topic's votes and comment count, and the user's own votes: params[topicId]. */
	public void fetchTopicActions(HashMap<String, String> params, int requestCode, boolean useCache, boolean refresh) {
		request("topics.actions", params, requestCode, TopicActionBean.class, null, null);
	}

	/** Votes a topic: params[action] 0 up, 1 down; the answer's params is "1" for up, "-2" for down. */
	public void upTopic(HashMap<String, String> params, int requestCode, int position) {
		request("topics.up", params, requestCode, BaseBean.class, "1".equals(params.get("params[action]")) ? "-2" : "1", "1");
	}

	/** Votes a comment up; the answer's params is the comment's position. */
	public void upComment(HashMap<String, String> params, int requestCode, int position, String status) {
		request("topics.up", params, requestCode, BaseBean.class, position, status);
	}

	/** Keeps (status "1") or drops ("0") the topic among the favourites; the answer's params is the status. */
	public void favTopic(HashMap<String, String> params, int requestCode, String status) {
		params.put("params[status]", status);
		request("topics.fav", params, requestCode, BaseBean.class, status, null);
	}

	public void delFeeds(HashMap<String, String> params, int requestCode, int position) {
		request("topics.delete", params, requestCode, BaseBean.class, position, null);
	}

	/** Drops the answers still due to this screen's requests. */
	public void cancelRequest(String tag) {
		GameApiClient.cancelPost(mTag);
	}

	private void request(String api, HashMap<String, String> params, final int requestCode, final Class<? extends BaseBean> clazz,
			final Object extra, final String arg1) {
		params.put("api", api);
		params.put("userid", UserPrefs.getUserId());
		params.put("token", UserPrefs.getToken());
		GameApiClient.post(params, mTag, new Response.Listener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				BaseBean bean = (BaseBean) parseJsonObject(response, clazz);
				if (bean != null && "200".equals(bean.getCode())) {
					bean.setParams(extra);
					bean.setArg1(arg1);
					mIRequestStatusListener.onSuccess(requestCode, bean);
				} else {
					mIRequestStatusListener.onError(new VolleyError(bean == null ? response : bean.getMsg()), requestCode);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, false);
	}
}
