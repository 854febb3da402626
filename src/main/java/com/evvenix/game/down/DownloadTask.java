/*
 * Downloads a URL over HTTP GET into a file on a background thread and reports to an AjaxCallBack.
 * doInBackground streams the body into a .tmp file beside the target and renames it to the target
 * path only if no stop was requested. Each event goes through publishProgress as an Object array
 * led by an UPDATE_ code, and onProgressUpdate decodes it on the main thread into the matching
 * callback call.
 */
package com.evvenix.game.down;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.evvenix.game.net.AjaxCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadTask extends AsyncTask<Object, Object, Object> {

    /**
     * Array layouts after the code: failure carries Throwable, Integer code and message; loading
     * carries total length and bytes read; success carries the File.
     */
    private static final int UPDATE_FAILURE = 3;
    private static final int UPDATE_SUCCESS = 4;
    private static final int UPDATE_LOADING = 2;
    private static final int UPDATE_START = 1;

    AjaxCallBack callBack;
    private long lastProgressTime;
    String path;
    String url;
    /**
     * Set by stop() on another thread and read by the worker loop, so it is volatile to make the
     * change visible.
     */
    volatile boolean useStop = false;

    public DownloadTask(String url, String savePath, AjaxCallBack callBack) {
        this.url = url;
        this.path = savePath;
        this.callBack = callBack;
    }

    public void stop(){
        useStop = true;
    }

    @Override
    protected Object doInBackground(Object... params) {
        {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            int count = 0;
            File tempFile = new File(path+".tmp");
            try {
                this.publishProgress(UPDATE_START);
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                // HttpURLConnection returns -1 here when the length is unknown, and that value
                // reaches onLoading as is.
                int fileLen = conn.getContentLength();
                fos = new FileOutputStream(tempFile);
                // The flag is checked before each read, so a stop takes effect after the current
                // chunk; read returns -1 at end of stream.
                while (!useStop&&(len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                    count += len;
                    long currentTime = SystemClock.uptimeMillis();
                    // Throttles progress: with a rate of 500 and a chunk every 100 ms, about every
                    // fifth chunk publishes.
                    if (currentTime - lastProgressTime >= callBack.getRate()) {
                        lastProgressTime = currentTime;
                        this.publishProgress(UPDATE_LOADING, fileLen, count);
                    }
                }
                fos.flush();
                fos.close();
                // A stopped download deletes the partial file and returns without reporting
                // success or failure.
                if (useStop) {
                    tempFile.delete();
                    return null;
                }
                File newFile =new File(path);
                tempFile.renameTo(newFile);
                this.publishProgress(UPDATE_SUCCESS, newFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                this.publishProgress(UPDATE_FAILURE, e, -3, "down error");
            } catch (ProtocolException e) {
                e.printStackTrace();
                this.publishProgress(UPDATE_FAILURE, e, -3, "down error");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                this.publishProgress(UPDATE_FAILURE, e, -1, "down error");
            } catch (IOException e) {
                e.printStackTrace();
                this.publishProgress(UPDATE_FAILURE, e, -2, "down error");
            } catch (Exception e) {
                e.printStackTrace();
                this.publishProgress(UPDATE_FAILURE, e, -1, "down error");
            } finally {
                // If a failure came before a stream opened, fos or is is still null, and the
                // exception from closing it is caught so the other close still runs.
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Reading through String.valueOf accepts any boxed number; loading values, boxed as
        // Integer, become Long the same way.
        switch (Integer.valueOf(String.valueOf(values[0]))) {
            case UPDATE_START:
                if (callBack != null) callBack.onStart();
                break;
            case UPDATE_FAILURE:
                if (callBack != null) {
                    callBack.onFailure((Throwable) values[1], (Integer) values[2], (String) values[3]);
                }
                break;
            case UPDATE_LOADING:
                if (callBack != null)
                    callBack.onLoading(Long.valueOf(String.valueOf(values[1])), Long.valueOf(String.valueOf(values[2])));
                break;
            case UPDATE_SUCCESS:
                if (callBack != null) callBack.onSuccess(values[1]);
                break;
        }
        super.onProgressUpdate(values);
    }
}
