/*
 * Holds a cache task only through a weak reference, so this holder alone does not keep it
 * reachable.
 */
package com.evvetra.system.utils.cache;

import java.lang.ref.WeakReference;

/**
 * 类描述：异步请求实体（弱引用持有缓存任务）
 */

public class AsyncEntity{

    /** 内存弱引用 */
    private final WeakReference< FileCacheWork.BufferWorkerTask > bufferWorkerTaskReference;

    public AsyncEntity(FileCacheWork.BufferWorkerTask bufferWorkerTask){
        bufferWorkerTaskReference = new WeakReference< FileCacheWork.BufferWorkerTask >(bufferWorkerTask);
    }

    public FileCacheWork.BufferWorkerTask getBufferWorkerTask(){
        // Returns null once the task has been collected.
        return bufferWorkerTaskReference.get();
    }

}
