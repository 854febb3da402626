package com.evvenix.mission;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs call() on a background thread; onPreExecute, onSuccess and onFinally run on the main
 * thread. An exception from call() or onSuccess is logged, and onFinally runs in every case.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void execute() {
		try {
			onPreExecute();
		} catch (Exception e) {
			Log.e("SafeAsyncTask", "onPreExecute", e);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ResultT result = null;
				Exception error = null;
				try {
					result = call();
				} catch (Exception e) {
					error = e;
				}
				final ResultT done = result;
				final Exception failed = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (failed != null) {
								Log.e("SafeAsyncTask", "call", failed);
							} else {
								onSuccess(done);
							}
						} catch (Exception e) {
							Log.e("SafeAsyncTask", "onSuccess", e);
						} finally {
							onFinally();
						}
					}
				});
			}
		});
	}

	protected void onPreExecute() throws Exception {
	}

	protected void onSuccess(ResultT result) throws Exception {
	}

	protected void onFinally() throws RuntimeException {
	}
}
