package com.evvenix.module.sns.topic;

import android.content.Context;

import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * Topic requests of the rest service; each answer goes to the listener with the caller's request
 * code.
 */
public class TopicDao extends BaseDao {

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
		GameApiClient.post(params, TopicDao.class.getSimpleName(), new Response.Listener<String>() {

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
}
