/*
 * Reuses the shared edan BufQueue under this package, passing the capacity through unchanged.
 */
package com.taltavel.services;

/**
 * 音频采样队列，与 edan.common.utility.BufQueue 相同。
 */
public class BufQueue<T> extends edan.common.utility.BufQueue<T> {

    public BufQueue(int capacity) {
        super(capacity);
    }
}
