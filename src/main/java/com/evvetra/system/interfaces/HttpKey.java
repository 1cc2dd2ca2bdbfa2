/*
 * Holds the key names for reading the return code and message of HTTP replies.
 */
package com.evvetra.system.interfaces;

/**
 * HTTP接口返回消息接口
 */
public interface HttpKey {

    final String RETURN_CODE = "return_code";
    final String RETURN_MSG = "return_msg";
}
