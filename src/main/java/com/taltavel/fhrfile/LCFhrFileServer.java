/*
 * Wraps a single-thread executor that appends batches of samples to one file, so batches are
 * written in the order executeSave is called. close stops new work, waits for the queued writes to
 * finish, runs the callback and then drops the executor.
 */
package com.taltavel.fhrfile;

import com.i12320.utilkit.log.UtilLog;
import com.taltavel.lmtpdecorder.TimeData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LCFhrFileServer {

    private static final String TAG = "LCFhrFileServer";
    private String FilePath = null;//文件保存的路径是
    private ExecutorService mService = Executors.newSingleThreadExecutor();
    private OnshutDownCallBack onshutDownCallBack;

    public LCFhrFileServer(String FilePath) {
        this.FilePath = FilePath;

    }

    /**
     * 执行自动存储文件线程池
     */
    public void executeSave(List<TimeData> list) {
        // Once the executor is shut down or set to null, the batch is skipped without any error,
        // so samples handed over after close are not written.
        if (mService != null && !mService.isShutdown()) {
            mService.execute(new SaveFhrDataThread(list, FilePath));
        }
    }

    /**
     * 关闭线程池
     */
    public void close(OnshutDownCallBack onshutDownCallBack) {
        if (mService != null && !mService.isShutdown()) {
            mService.shutdown();
            try {
                // Polls in 1 ms steps, logging on each step, until every queued write has
                // finished. An interrupt ends the wait early, and the callback still runs.
                while (!mService.awaitTermination(1, TimeUnit.MILLISECONDS)) {
                    UtilLog.d(TAG, "\u7ebf\u7a0b\u6c60\u6ca1\u6709\u5173\u95ed");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (onshutDownCallBack != null) {
                onshutDownCallBack.onShutDown();
            }
        }
        // Set to null even when the executor was already shut down, so later executeSave and close
        // calls do nothing.
        mService = null;
    }

    public interface OnshutDownCallBack {
        void onShutDown();
    }

}
