/*
 * Fetches the instance list from the game API through the instances.list call, tagged with the
 * class's simple name. It passes the start, the parsed InstanceModel on success and any network
 * error to the inherited status listener with the caller's request code.
 */
package com.evvenix.game.dao;

import com.evvenix.game.model.InstanceModel;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class InstanceDao extends BaseDao {

	public void getInstanceList(HashMap<String, String> params, final int requestCode, boolean useCache) {
		// Adds the api entry to the caller's own map, replacing any earlier api value.
		params.put("api", "instances.list");
		GameApiClient.post(params, InstanceDao.class.getSimpleName(), new Response.Listener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				InstanceModel model = (InstanceModel) parseJsonObject(response, InstanceModel.class);
				mIRequestStatusListener.onSuccess(requestCode, model);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, useCache, new String[] {});
	}
	
}
