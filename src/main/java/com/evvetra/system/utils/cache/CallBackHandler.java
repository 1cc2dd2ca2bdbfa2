/*
 * Empty start, success and failure hooks for subclasses to override; success also receives the
 * content bytes.
 */
package com.evvetra.system.utils.cache;

/**
 * 类描述：请求回调
 */

public class CallBackHandler<T> {

	public void onStart(T loader,Object userTag){
    }

    public void onSuccess(T loader,Object userTag,byte[] content){

    }

    public void onFailure(T loader,Object userTag){

    }

}
