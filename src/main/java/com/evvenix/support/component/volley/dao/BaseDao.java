package com.evvenix.support.component.volley.dao;

import com.alibaba.fastjson.JSON;
import com.evvenix.support.component.volley.IRequestStatusListener;

/**
 * Base of the daos: holds the screen's listener and parses answers.
 */
public class BaseDao {

	protected IRequestStatusListener mIRequestStatusListener;

	public void setListener(IRequestStatusListener listener) {
		mIRequestStatusListener = listener;
	}

	/** Returns null when the text is not valid JSON for the class. */
	protected Object parseJsonObject(String json, Class<?> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
