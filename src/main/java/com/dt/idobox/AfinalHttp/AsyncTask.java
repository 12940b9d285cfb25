package com.dt.idobox.AfinalHttp;

/**
 * The toolbox's background task: the platform AsyncTask (THREAD_POOL_EXECUTOR, executeOnExecutor,
 * doInBackground on a worker thread, onPreExecute/onPostExecute on the main thread).
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
