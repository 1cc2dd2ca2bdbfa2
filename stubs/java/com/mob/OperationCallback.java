package com.mob;

/** Stand-in for MobSDK's OperationCallback (push service, not rebuilt). */
public abstract class OperationCallback<T> {

    public abstract void onComplete(T result);

    public abstract void onFailure(Throwable throwable);
}
