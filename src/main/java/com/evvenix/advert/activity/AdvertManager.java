/*
 * init sets the service address that requestAdvert reads, so it must be called first.
 * requestAdvert fetches on a worker thread, keeps the first advert of data.ads in a map under its
 * id and posts either that advert's materials or a failure text to the callback on the UI thread.
 * The screen later looks the advert up by that id through getAdvertDetail. destroy detaches the
 * callback so a late answer is dropped.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.callback.AdvertCallBack;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.net.RequestStringBuilder;
import com.evvenix.support.lib.ucm.UcmManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the splash advert from the advert service, hands its materials to the screen and
 * reports when it is shown and tapped.
 */
public class AdvertManager {

	public static final String SPLASH_SKIP = "skip";
	public static final String MATERIAL_TYPE_IMAGE = "image";
	public static final String TARGET_TYPE_DOWNLOAD = "download";
	public static final String TARGET_TYPE_URL = "url";
	public static final String TARGET_TYPE_WEB = "web";
	public static final String DST_TYPE_URL = "url";

	/**
	 * Key of the online config value that getSplashMode returns.
	 */
	private static final String SPLASH_MODE_CONFIG_KEY = "f_advert_splash_mode";

	private final Activity activity;
	private AdvertCallBack advertCallBack;
	/**
	 * Filled by requestAdvert on its worker thread and read by getAdvertDetail; keyed by advert
	 * id.
	 */
	private final Map<String, AdvertDetailBean> adverts = new HashMap<String, AdvertDetailBean>();
	private String advertUrl;

	public AdvertManager(Activity activity) {
		this.activity = activity;
	}

	/** "skip" when the online config turns the splash advert off. */
	public static String getSplashMode() {
		return UcmManager.getInstance().getConfig(SPLASH_MODE_CONFIG_KEY);
	}

	public void setAdvertCallBack(AdvertCallBack advertCallBack) {
		this.advertCallBack = advertCallBack;
	}

	public void init() {
		advertUrl = NetWork.HOME_ADDRESS + "AdvertsService/splash";
	}

	/** Asks for the splash advert off the main thread; the answer reaches the callback on it. */
	public void requestAdvert() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvertDetailBean advert = null;
				String reason = "no advert";
				try {
					// A null or unparsable answer leaves advert null, so the callback hears "no
					// advert" or the exception's message.
					JSONObject answer = JSON.parseObject(NetWork.fetchServerJson(new RequestStringBuilder(advertUrl)));
					// A missing data object or ads array yields null, which counts as no advert.
					JSONArray ads = answer == null || answer.getJSONObject("data") == null ? null
							: answer.getJSONObject("data").getJSONArray("ads");
					if (ads != null && !ads.isEmpty()) {
						List<AdvertDetailBean> list = ads.toJavaList(AdvertDetailBean.class);
						// Only the first advert of the array is used; the rest are dropped.
						advert = list.get(0);
						// The same id goes to onMaterialsLoaded as its key, so
						// getAdvertDetail(key) finds this advert; a repeated id replaces the
						// earlier entry.
						adverts.put(advert.getId(), advert);
					}
				} catch (Exception e) {
					// String.valueOf turns an exception without a message into the text "null".
					reason = String.valueOf(e.getMessage());
				}
				// Copied into finals so the UI-thread runnable can read them.
				final AdvertDetailBean loaded = advert;
				final String failure = reason;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// After destroy the callback is null and the result is silently discarded.
						if (advertCallBack == null) {
							return;
						}
						if (loaded != null) {
							advertCallBack.onMaterialsLoaded(loaded.getMaterials(), loaded.getId());
						} else {
							advertCallBack.onAdvertFailed(failure);
						}
					}
				});
			}
		}).start();
	}

	public AdvertDetailBean getAdvertDetail(String key) {
		return adverts.get(key);
	}

	public boolean isValidUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	public void reportShow(String advertId) {
		report(advertId, "show");
	}

	public void reportClick(String advertId) {
		report(advertId, "click");
	}

	/**
	 * Fire and forget: each report runs on its own thread and the server's answer is ignored.
	 */
	private void report(final String advertId, final String event) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestStringBuilder request = new RequestStringBuilder(NetWork.HOME_ADDRESS + "AdvertsService/report");
				request.appendParam("advert_id", advertId);
				request.appendParam("event", event);
				NetWork.fetchServerJson(request);
			}
		}).start();
	}

	public void destroy() {
		advertCallBack = null;
	}
}
