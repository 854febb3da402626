/*
 * Builds the parameter maps for the two goods calls and sends both through one post helper. That
 * helper passes start, success and error on to the listener set on the dao, under the caller's
 * request code. Every answer is parsed as a GoodsListBean, so the detail call's single item
 * arrives as the first entry of the list.
 */
package com.evvenix.wallet.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.wallet.bean.GoodsListBean;

import java.util.HashMap;

/**
 * The shop's goods: a page of one goods type after a cursor, and one goods item.
 */
public class DiscoverShopDao extends BaseDao {

	/**
	 * lastId is the cursor the caller holds, the sort value of the last item it already has.
	 */
	public void getGoodsList(int requestCode, String tag, String goodsType, String lastId, boolean useCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api", "goods.getgoods");
		params.put("params[type]", goodsType);
		params.put("params[lastId]", lastId);
		post(requestCode, tag, params, useCache);
	}

	/** The answer holds the one item in its list. */
	public void getGoodsDetail(int requestCode, String tag, String goodsId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api", "goods.getdetail");
		params.put("params[goodsId]", goodsId);
		post(requestCode, tag, params, false);
	}

	/**
	 * requestCode is final so the callbacks can report it; the listener must be set before any
	 * call, because each callback uses it without a check.
	 */
	private void post(final int requestCode, String tag, HashMap<String, String> params, boolean useCache) {
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				mIRequestStatusListener.onSuccess(requestCode, (GoodsListBean) parseJsonObject(response, GoodsListBean.class));
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, useCache);
	}
}
