/*
 * Builds request URLs as text. The constructor makes sure the base ends in "?", and appendParam
 * adds URL-encoded &key=value pairs to the shared builder. The toAuthor methods return a copy with
 * device, time, version, app and user parameters added.
 */
package com.evvenix.game.net;

import android.os.Build;

import com.evvenix.base.AppEngine;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.App;
import com.evvenix.support.component.util.AndroidApiUtils;

import java.net.URLEncoder;
import java.util.Date;

public class RequestStringBuilder {

	private StringBuilder sb;

	public RequestStringBuilder(String url) {
		sb = new StringBuilder();
		if (!url.endsWith("?")) {
			url = url + "?";
		}
		sb.append(url);
	}

	public StringBuilder getStringBuider() {
		return sb;
	}

	/**
	 * Works on a copy, so each call adds fresh parameters while the stored query stays free of
	 * them and can be reused.
	 */
	public String toAuthorString() {
		StringBuilder sb = new StringBuilder(this.sb);
		return getAuthorizeParam(sb).toString();
	}

	public String toAuthorVersionString(int version) {
		StringBuilder sb = new StringBuilder(this.sb);
		return getAuthorizeParam(sb).append("&version=" + version).toString();
	}

	@Override
	public String toString() {
		return this.sb.toString();
	}

	/**
	 * Skips the pair when either the key or the value is null. Only the value is encoded: "a b"
	 * becomes "a+b", so new RequestStringBuilder("x") then appendParam("k", "a b") reads
	 * "x?&k=a+b".
	 */
	public StringBuilder appendParam(String key, String value) {

		if (key != null && value != null) {
			sb.append("&" + key + "=");
			try {
				sb.append(URLEncoder.encode(value, "utf-8"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return sb;
	}

	public StringBuilder appendParam(String key, int value) {
		try {
			return appendParam(key, String.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * String.valueOf turns a null Object into the text "null", so unlike the String overload, a
	 * null here is still sent.
	 */
	public StringBuilder appendParam(String key, Object value) {
		try {
			return appendParam(key, String.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	private static final String APPNAME = "dnf";

	// Appends device, time, checksum, version, app and user parameters
	private StringBuilder getAuthorizeParam(StringBuilder sb) {
		// p_ uses the last four digits of the millisecond time: for 2345 it is 2345 + 2345 * 3 =
		// 9380, and it always lies between 2345 and 32342. Unlike appendParam, these values are
		// appended without URL encoding.
		long time = (new Date()).getTime();

		long p_ = 2345 + time % 10000 * 3;
		sb.append("&i_=" + AndroidApiUtils.getDeviceId(App.mContext));
		sb.append("&t_=" + time);
		sb.append("&p_=" + p_);
		sb.append("&v_=" + AndroidApiUtils.getVersionCode(App.mContext));
		sb.append("&a_=" + APPNAME);
		sb.append("&pkg_=" + GameApplication.mContext.getPackageName());
		sb.append("&d_=android");
		sb.append("&osv_=" + Build.VERSION.SDK_INT);
		sb.append("&u_=" + AppEngine.getInstance().getUserInfoHelper().getUserId());
		return sb;
	}
}
