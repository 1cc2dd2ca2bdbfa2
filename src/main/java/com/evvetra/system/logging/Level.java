package com.evvetra.system.logging;

/**
 * 日志打印等级 of {@link LoggingInterceptor}
 */
public enum Level {
    /** 不打印 */
    NONE,
    /** 请求方法、地址, 响应码、耗时 */
    BASIC,
    /** BASIC 加上请求头和响应头 */
    HEADERS,
    /** HEADERS 加上请求体和响应体 */
    BODY
}
