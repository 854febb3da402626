/*
 * Each public call writes its API name into the caller's params map and passes it to the shared
 * post helper. The helper reports start, parsed success and error to the listener held by the dao.
 * Every report carries the request code, so one listener can tell the requests apart.
 */
package com.evvenix.video.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoSubTagDataBean;

import java.util.HashMap;

/**
 * The tag pages' requests: a parent tag's child tags, and a page of a tag's videos.
 */
public class VideoDao extends BaseDao {

	public void getVideoSubtag(int requestCode, HashMap<String, String> params, String tag, boolean useCache) {
		// Writes into the caller's own map, so reusing one map for both calls overwrites the "api"
		// entry.
		params.put("api", "tags.getsubtags");
		post(requestCode, params, tag, useCache, VideoSubTagDataBean.class);
	}

	public void getVideoList(int requestCode, HashMap<String, String> params, String tag, boolean useCache) {
		params.put("api", "videos.getvideos");
		post(requestCode, params, tag, useCache, VideoListBean.class);
	}

	private void post(final int requestCode, HashMap<String, String> params, String tag, boolean useCache,
			final Class<? extends BaseBean> clazz) {
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onStart() {
				// The status listener must be set on the dao before a request is sent, because all
				// three callbacks use it.
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				// The reply is parsed into the class each public call passes in and then cast to
				// BaseBean, so the listener has to cast it back to that class.
				mIRequestStatusListener.onSuccess(requestCode, (BaseBean) parseJsonObject(response, clazz));
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, useCache);
	}
}
