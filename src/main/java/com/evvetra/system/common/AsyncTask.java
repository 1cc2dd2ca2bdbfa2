package com.evvetra.system.common;

/**
 * 异步任务基类: the android.os.AsyncTask contract (onPreExecute and onPostExecute on the UI
 * thread, doInBackground on a worker thread, execute/cancel/isCancelled/publishProgress).
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
