package com.evvenix.advert.callback;

import com.evvenix.advert.bean.MaterialsDetailBean;

/**
 * What a screen hears from {@link com.evvenix.advert.activity.AdvertManager}.
 */
public interface AdvertCallBack {

	/** The advert's materials arrived; key finds the advert's details. */
	void onMaterialsLoaded(MaterialsDetailBean materials, String key);

	/** An event of the advert page; true when the screen handled it. */
	boolean handleAdvertEvent(String event);

	void onAdvertFailed(String reason);
}
