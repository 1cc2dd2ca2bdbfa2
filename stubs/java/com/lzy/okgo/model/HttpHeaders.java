// Stand-in for OkGo 3.x (not served): the global User-Agent, sent with every OkGo request.
package com.lzy.okgo.model;

public class HttpHeaders {

    private static volatile String userAgent;

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static String getUserAgent() {
        return userAgent;
    }
}
