package com.evvenix.support.component.volley;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvenix.base.URLHelper;
import com.evvenix.game.net.HttpProcess;
import com.evvenix.game.prefs.UserPrefs;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts requests to the rest service, with the signed-in user, on a background thread and answers
 * on the main thread.
 * Each request carries a tag, and cancelPost(tag) drops the answers of the requests sent under
 * it. With useCache, a successful answer is kept for the process and a later request with the
 * same parameters, leaving out the keys named in cacheIgnoredKeys, answers from it.
 */
public class GameApiClient {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Map<String, String> CACHE = new HashMap<String, String>();
	private static final Map<String, Integer> CANCELLED = new HashMap<String, Integer>();

	public static void post(HashMap<String, String> params, String tag, Response.Listener<String> listener,
			Response.ErrorListener errorListener, boolean useCache, String... cacheIgnoredKeys) {
		postReqWithUrl(params, tag, listener, errorListener, useCache, URLHelper.SERVER_API_URL, cacheIgnoredKeys);
	}

	public static void postReqWithUrl(final HashMap<String, String> params, final String tag,
			final Response.Listener<String> listener, final Response.ErrorListener errorListener, boolean useCache,
			final String url, String... cacheIgnoredKeys) {
		// the signed-in user goes with each request, as the rest service answers for that user
		if (!params.containsKey("userid") && !TextUtils.isEmpty(UserPrefs.getUserId())) {
			params.put("userid", UserPrefs.getUserId());
			params.put("token", UserPrefs.getToken());
		}
		final Integer generation = generation(tag);
		final String cacheKey;
		if (useCache) {
			TreeMap<String, String> key = new TreeMap<String, String>(params);
			key.keySet().removeAll(Arrays.asList(cacheIgnoredKeys));
			cacheKey = getFullUrl(url, key);
		} else {
			cacheKey = null;
		}
		listener.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String cached;
				synchronized (CACHE) {
					cached = cacheKey == null ? null : CACHE.get(cacheKey);
				}
				final String answer = cached != null ? cached : HttpProcess.httpPostFile(url, null, null, params, false);
				if (answer != null && cacheKey != null) {
					synchronized (CACHE) {
						CACHE.put(cacheKey, answer);
					}
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (!generation.equals(generation(tag))) {
							return;
						}
						if (answer != null) {
							listener.onResponse(answer);
						} else if (errorListener != null) {
							errorListener.onErrorResponse(new VolleyError("no answer from " + url));
						}
					}
				});
			}
		});
	}

	/** Drops the answers still due to requests sent under the tag. */
	public static void cancelPost(String tag) {
		synchronized (CANCELLED) {
			CANCELLED.put(tag, generation(tag) + 1);
		}
	}

	/** The url with the params appended as its query. */
	public static String getFullUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		String separator = url.contains("?") ? "&" : "?";
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					sb.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					separator = "&";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static Integer generation(String tag) {
		synchronized (CANCELLED) {
			Integer generation = CANCELLED.get(tag);
			return generation == null ? 0 : generation;
		}
	}
}
