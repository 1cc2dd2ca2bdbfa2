package com.evvetra.system.utils.cache;

import android.os.AsyncTask;

/**
 * 类描述：文件缓存异步读取. loadFromCache reads a key from the FileCache on a worker thread and
 * reports to the CallBackHandler on the UI thread: onStart, then onSuccess with the bytes, or
 * onFailure when the key is not cached or cannot be read.
 */
public class FileCacheWork {

    private final FileCache fileCache;

    public FileCacheWork(FileCache fileCache) {
        this.fileCache = fileCache;
    }

    /**
     * @return the entity that holds the started task (weakly)
     */
    public AsyncEntity loadFromCache(String key, CallBackHandler<FileCacheWork> callBackHandler, Object userTag) {
        BufferWorkerTask task = new BufferWorkerTask(callBackHandler, userTag);
        task.execute(key);
        return new AsyncEntity(task);
    }

    /**
     * 读取缓存的任务
     */
    public class BufferWorkerTask extends AsyncTask<String, Void, byte[]> {
        private final CallBackHandler<FileCacheWork> callBackHandler;
        private final Object userTag;

        public BufferWorkerTask(CallBackHandler<FileCacheWork> callBackHandler, Object userTag) {
            this.callBackHandler = callBackHandler;
            this.userTag = userTag;
        }

        @Override
        protected void onPreExecute() {
            if (callBackHandler != null) {
                callBackHandler.onStart(FileCacheWork.this, userTag);
            }
        }

        @Override
        protected byte[] doInBackground(String... keys) {
            try {
                return fileCache.getFromCache(keys[0]);
            } catch (java.io.IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(byte[] content) {
            if (callBackHandler == null) {
                return;
            }
            if (content != null) {
                callBackHandler.onSuccess(FileCacheWork.this, userTag, content);
            } else {
                callBackHandler.onFailure(FileCacheWork.this, userTag);
            }
        }
    }
}
