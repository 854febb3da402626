/*
 * Requests the user's game binding info from the game API and relays the outcome to the inherited
 * status listener, tagged with the caller's request code. A response counts as success only when
 * it parses and its code is the string 200. Anything else is reported through onError with a new,
 * empty VolleyError.
 */
package com.evvenix.game.dao;

import android.util.Log;

import com.evvenix.game.model.GameBindInfoModel;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class GameBindDao extends BaseDao {
	
	private String tag = "GameBindDao";
	
	public void getGameBindData(HashMap<String, String> params,
			String tag, final int requestCode, boolean useCache) {
		params.put("api", "user.getgamebindinfo");
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				// GameBindDao.this.tag selects the field, because the tag parameter shadows it and
				// serves as the request tag.
				Log.i(GameBindDao.this.tag, "getGameBindData:" + response);
				GameBindInfoModel data = (GameBindInfoModel) parseJsonObject(
						response, GameBindInfoModel.class);
				if (data != null && "200".equals(data.getCode())) {
					if (mIRequestStatusListener != null) {
						mIRequestStatusListener.onSuccess(requestCode, data);
					}
				} else {
					mIRequestStatusListener.onError(new VolleyError(), requestCode);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, useCache, new String[] {});

	}

}
