/*
 * Fetches JSON from the server with a file cache behind it, using a version number and an expiry
 * time to decide whether the server's answer or the cached copy is returned. Each fetch builds the
 * cache key from the request's plain string, while the version-aware URL carries the cached
 * version to the server. The server can answer 304 to send the caller back to the cache. It also
 * parses JSON quietly, checks connectivity through the application context, and reports the
 * network type and the size of a remote resource.
 */
package com.evvenix.game.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.FileCacheManager;
import com.evvenix.corelib.GameApplication;
import com.evvenix.model.BaseModel;
import com.evvenix.support.component.util.FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 网络请求基类
 */
public class BaseNetWork {


    /**
     * These string codes are compared with the code field that parseJsonObject reads from each
     * response into a BaseModel.
     */
    public static final String FAIL = "FALSE";
    public static final String SUCCEED = "TRUE";
    public static final String CODE_OK = String.valueOf(200);
    public static final String CODE_NOT_MODIFIED = String.valueOf(304);

    /**
     * Returns null instead of throwing on any parse failure, so callers must treat null as
     * "unparsable".
     */
    public static <T> T parseJsonObject(String jsonStr, Class<T> clazz) {
        T object = null;
        try {
            object = JSON.parseObject(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Needs GameApplication.mContext to be set; any exception, or no active connected network,
     * yields false.
     */
    public static boolean isConnect() {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) GameApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Falls back to the cache when offline, when the request returns null, when the body won't
     * parse or when the server answers 304. Any other code, including a missing one, returns the
     * server's JSON.
     */
    public static String fetchJson(RequestStringBuilder requestUrl) {
        String json = null;
        FileCacheManager cm = new FileCacheManager();
        String cacheKey = requestUrl.toString();
        if (!isConnect()) {
            json = cm.get(cacheKey);
        } else {
            // The cached version is sent to the server. It is also compared with the response
            // version later, so that only newer data overwrites the cache.
            int version = cm.getVersion(cacheKey);
            String version_url = requestUrl.toAuthorVersionString(version);
            json = HttpProcess.httpGetJson(version_url, false);
            if (json == null) {
                json = cm.get(cacheKey);
            } else {
                boolean no_result = true;
                int new_version = 0;
                try {
                    BaseModel bm = (BaseModel) parseJsonObject(json, BaseModel.class);
                    if (bm == null) {
                        no_result = true;
                    } else {
                        if (bm.getCode() == null) {
                            no_result = false;
                        } else if (bm.getCode().equals(CODE_OK)) {
                            no_result = false;
                        } else if (bm.getCode().equals(CODE_NOT_MODIFIED)) {
                            no_result = true;
                        } else {
                            no_result = false;
                        }
                        // If parseInt throws here, no_result keeps the value already set and
                        // new_version stays 0, so the body is returned but not cached.
                        if (bm.getVersion() != null) {
                            new_version = Integer.parseInt(bm.getVersion());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (no_result) {//解析失败或内容未修改,取缓存
                    json = cm.get(cacheKey);
                } else {
                    // Example: cached version 3, response code 200 with version 5, so the body is
                    // saved as version 5. With version 3 it is returned but not saved.
                    if (new_version > version) {
                        cm.save(cacheKey, json, new_version);
                    }
                }
            }
        }
        return json;
    }

    /**
     * timeout is in seconds. A value of zero or less skips the cache read and always goes to the
     * network. Offline with no fresh cache returns null, not stale data.
     */
    public static String fetchJson(RequestStringBuilder requestUrl, int timeout) {//走缓存返回，增加过期时间，单位：秒；过期重新拉取服务器数据。
        String json = null;
        FileCacheManager cm = new FileCacheManager();
        String cacheKey = requestUrl.toString();
        boolean exist = false;
        if (timeout > 0) {
            exist = cm.cacheFileExist(cacheKey) && !cm.cacheExpired(cacheKey);
        }
        if (exist) { // 缓存文件存在
            Log.d(BaseNetWork.class.getSimpleName(), "cacheKey " + cacheKey);
            json = cm.get(cacheKey);
        } else if (!isConnect()) {
            json = null;
        } else {
            int version = cm.getVersion(cacheKey);
            String version_url = requestUrl.toAuthorVersionString(version);
            json = HttpProcess.httpGetJson(version_url, false);
            if (json != null) {
                try {
                    BaseModel bm = (BaseModel) parseJsonObject(json, BaseModel.class);
                    if (bm != null && bm.getCode() != null) {
                        // The expiry is an epoch time in seconds held in an int. For example, a
                        // current time of 1,000,000 s and a timeout of 600 gives 1,000,600.
                        int cacheTime = (int) (System.currentTimeMillis() / 1000) + timeout;//缓存失效时间戳
                        int new_version = 0;
                        // On 200 the body is cached with its version, or with 0 if the version is
                        // missing or not numeric. Responses with other codes are returned but not
                        // cached.
                        if (bm.getCode().equals(CODE_OK)) {
                            try {
                                if (bm.getVersion() != null) {
                                    new_version = Integer.parseInt(bm.getVersion());
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            cm.save(cacheKey, json, new_version, cacheTime); // 重新保存缓存文件
                        } else if (bm.getCode().equals(CODE_NOT_MODIFIED)) {
                            // On 304 the cached body is returned and re-saved with the old version
                            // and a fresh expiry. An empty or missing cache yields "" or null.
                            json = cm.get(cacheKey);// 取缓存内容
                            if (json != null && !json.equals("")) {
                                cm.save(cacheKey, json, version, cacheTime); // 重新保存缓存文件
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    public static String fetchPostJson(RequestStringBuilder requestUrl, Map<String, String> params, String url) {
        return HttpProcess.httpPostFile(requestUrl.toAuthorString(), url, null, params, false);
    }

    /**
     * A cached version of 0 is taken to mean nothing is cached. In that case the bundled asset is
     * returned and is cached only if it carries a positive numeric version; otherwise the normal
     * versioned fetch runs.
     */
    public static String fetchJson(RequestStringBuilder requestUrl, String jsonPath) {//走缓存，无缓存则走asset下json文件
        String json = null;
        FileCacheManager cm = new FileCacheManager();
        String cacheKey = requestUrl.toString();
        int version = cm.getVersion(cacheKey);
        if (version == 0 && jsonPath != null) { // 本地没有缓存文件
            json = FileUtils.getTextFromAssets(GameApplication.mContext, jsonPath);
            BaseModel model = (BaseModel) parseJsonObject(json, BaseModel.class);
            if (model != null && model.getVersion() != null) {
                int new_version = 0;
                try {
                    new_version = Integer.parseInt(model.getVersion());
                } catch (Exception e) {

                }
                if (new_version > version) {
                    cm.save(cacheKey, json, new_version);
                }
            }
        } else {
            json = fetchJson(requestUrl);
        }
        return json;
    }

    public static String fetchServerJson(RequestStringBuilder requestUrl) {
        String json = null;
        FileCacheManager cm = new FileCacheManager();
        String cacheKey = requestUrl.toString();
        // Unlike fetchJson, there is no cache fallback. Offline gives null, and a 304 or failed
        // response is returned as received.
        if (!isConnect()) {
            json = null;
        } else {
            int version = cm.getVersion(cacheKey);
            String version_url = requestUrl.toAuthorVersionString(version);
            json = HttpProcess.httpGetJson(version_url, false);
            try {
                BaseModel bm = (BaseModel) parseJsonObject(json, BaseModel.class);
                // The cache is updated only when the response carries a version above the cached
                // one. A non-numeric version is caught below and leaves the cache alone.
                if (bm != null && bm.getVersion() != null) {
                    int new_version = 0;
                    new_version = Integer.parseInt(bm.getVersion());
                    if (new_version > version) {
                        cm.save(cacheKey, json, new_version);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static String fetchThirdJson(RequestStringBuilder requestUrl, int timeout) {//走缓存返回，增加过期时间，单位：秒；过期重新拉取服务器数据。
        String json = null;
        FileCacheManager cm = new FileCacheManager();
        String cacheKey = requestUrl.toString();
        boolean exist = false;
        if (timeout > 0) {
            exist = cm.cacheFileExist(cacheKey) && !cm.cacheExpired(cacheKey);
        }
        if (exist) { // 缓存文件存在
            Log.d(BaseNetWork.class.getSimpleName(), "cacheKey " + cacheKey);
            json = cm.get(cacheKey);
        } else if (!isConnect()) {
            json = null;
        } else {
            // The plain request string is sent without the cached version. Every non-null response
            // is saved with version 0 and the new expiry.
            json = HttpProcess.httpGetJson(requestUrl.toString(), false);
            if (json != null) {
                int cacheTime = (int) (System.currentTimeMillis() / 1000) + timeout;//缓存失效时间戳
                int new_version = 0;
                cm.save(cacheKey, json, new_version, cacheTime); // 重新保存缓存文件
            }
        }
        return json;
    }

    public static String fetchNativeJson(RequestStringBuilder requestUrl, int timeout) {
        String json = null;
        FileCacheManager cm = new FileCacheManager();
        String cacheKey = requestUrl.toString();
        boolean exist = false;
        // As in the other timed fetches, a cached copy is used only when timeout is positive and
        // the cache has not expired.
        if (timeout > 0) {
            exist = cm.cacheFileExist(cacheKey) && !cm.cacheExpired(cacheKey);
        }
        if (exist) { // 缓存文件存在
            json = cm.get(cacheKey);
        } else if (!isConnect()) {
            json = null;
        } else {
            json = "";
            try {
                json = "test";
            } catch (Exception e) {
            }
            if (json != null) {
                int cacheTime = (int) (System.currentTimeMillis() / 1000) + timeout;//缓存失效时间戳
                int new_version = 0;
                cm.save(cacheKey, json, new_version, cacheTime); // 重新保存缓存文件
            }
        }
        return json;
    }

    public static String fetchPostJson(RequestStringBuilder requestUrl, List<NameValuePair> params) {
        return HttpProcess.httpPostJson(requestUrl.toAuthorString(), params, false);
    }

    /**
     * Returns -1 when there is no ConnectivityManager or no active network. Otherwise it returns
     * that network's ConnectivityManager type constant.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        return info.getType();
    }

    /**
     * Returns the Content-Length header value, which is -1 when the server doesn't state it. The
     * HTTP connection is disconnected in the finally block, even if reading fails.
     */
    public static long getNetStreamSize(String aUrl) throws IOException {
        URL url = new URL(aUrl);
        URLConnection infConn = url.openConnection();
        try {
            return infConn.getContentLength();
        } finally {
            if (infConn instanceof HttpURLConnection) {
                ((HttpURLConnection) infConn).disconnect();
            }
        }

    }

}
