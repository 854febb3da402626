/*
 * Fetches the book list from the game API: getBooks posts the caller's params as the
 * books.getbooks call, tagged with the class's simple name, and relays the start, the parsed
 * BookModel and any network error to the inherited status listener under the caller's request
 * code.
 */
package com.evvenix.game.dao;

import com.evvenix.game.model.BookModel;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class BookDao extends BaseDao{
	
	public void getBooks(HashMap<String, String> params, final int requestCode, boolean useCache) {
		// Writes into the caller's map, so the api entry stays in it after the call.
		params.put("api", "books.getbooks");
		GameApiClient.post(params, BookDao.class.getSimpleName(),new Response.Listener<String>() {

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				BookModel model = (BookModel) parseJsonObject(response, BookModel.class);
				mIRequestStatusListener.onSuccess(requestCode, model);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, useCache, new String[]{});
	}
}
