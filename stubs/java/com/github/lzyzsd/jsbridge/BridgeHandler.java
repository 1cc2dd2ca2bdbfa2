// Stand-in for JsBridge (not served): a Java handler the page calls by name (or by send()).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
