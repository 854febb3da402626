package com.evvenix.mission;

import android.os.AsyncTask;

/**
 * A background job with its hooks before and after on the main thread.
 */
public abstract class AsyncRunnable<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
