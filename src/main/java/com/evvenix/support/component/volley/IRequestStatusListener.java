package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

/**
 * What a dao tells its screen about a request; each call carries the request code the screen
 * gave.
 */
public interface IRequestStatusListener {

	void onStart(int requestCode);

	void onSuccess(int requestCode, BaseBean bean);

	void onError(VolleyError error, int requestCode);
}
