/*
 * Extends AsyncTask and spreads each of its stages over several optional hooks that default to
 * doing nothing. Before the work, onPreExecute calls six pre hooks in a fixed order. In the
 * background, the first non-null result among runInBackground, loadInBackground and
 * doInBackgroundTask is used. Afterwards, the five post hooks receive that result in order. start,
 * executeTask and startLoad all run on the shared thread pool, so several tasks can run at the
 * same time.
 */
package com.evvenix.task;

import android.os.AsyncTask;

/**
 * The app's background task. A subclass does its work in doInBackground, runInBackground or
 * doInBackgroundTask, and is told before and after on the main thread through the hooks it
 * overrides; it is started with execute, start or executeTask.
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private int priority;

	private int mode;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void start(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	public void executeTask(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	public void cancel() {
		// cancel, cancelTask and cancelLoad all cancel with interruption; AsyncTask then calls
		// onCancelled instead of onPostExecute, so none of the post hooks run.
		cancel(true);
	}

	public void cancelTask() {
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		onStart();
		onPrepare();
		onPreRun();
		onPreExecuteTask();
		onPreLoad();
		beforeExecute();
	}

	@Override
	protected Result doInBackground(Params... params) {
		Result result = runInBackground(params);
		// Example: runInBackground returns null and loadInBackground returns a value, so that
		// value is returned and doInBackgroundTask is never called; if all three return null, the
		// post hooks receive null.
		result = result != null ? result : loadInBackground(params);
		return result != null ? result : doInBackgroundTask(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		onFinish(result);
		onPostRun(result);
		onPostExecuteTask(result);
		onPostLoad(result);
		afterExecute(result);
	}

	protected void onStart() {
	}

	protected void onPrepare() {
	}

	protected void onPreRun() {
	}

	protected void onPreExecuteTask() {
	}

	protected Result runInBackground(Params... params) {
		return null;
	}

	protected Result doInBackgroundTask(Params... params) {
		return null;
	}

	protected void onFinish(Result result) {
	}

	protected void onPostRun(Result result) {
	}

	protected void onPostExecuteTask(Result result) {
	}

	public void startLoad(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	public void cancelLoad() {
		cancel(true);
	}

	protected void onPreLoad() {
	}

	protected Result loadInBackground(Params... params) {
		return null;
	}

	protected void onPostLoad(Result result) {
	}

	protected void beforeExecute() {
	}

	protected void afterExecute(Result result) {
	}
}
