// Stand-in for OkGo 3.x (not served): a snapshot of a transfer's progress, handed to
// Callback.downloadProgress.
package com.lzy.okgo.model;

public class Progress {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** Share done, 0..1. */
    public float fraction;
    public int status = NONE;
    public long currentSize;
    /** Bytes expected, -1 when the server does not say. */
    public long totalSize = -1;

    public Progress copy() {
        Progress p = new Progress();
        p.fraction = fraction;
        p.status = status;
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        return p;
    }

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", status=" + status + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + "}";
    }
}
