package com.evvenix.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * A job whose call() runs off the main thread; onPreExecute runs first on the caller's thread, then
 * onPostExecute gets call()'s result and onFinish runs last, both on the main thread.
 */
public abstract class BackgroundTask implements Callable<Object> {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected void onPreExecute() throws Exception {
	}

	protected void onPostExecute(Object result) throws Exception {
	}

	protected void onFinish() throws RuntimeException {
	}

	public void execute() {
		try {
			onPreExecute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					result = call();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Object answer = result;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						try {
							onPostExecute(answer);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							onFinish();
						}
					}
				});
			}
		});
	}
}
