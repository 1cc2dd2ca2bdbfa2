// Stand-in for OkGo 3.x (not served): the cache modes. The stand-in has no cache, so every mode
// behaves as NO_CACHE.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT,
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE,
    IF_NONE_CACHE_REQUEST,
    FIRST_CACHE_THEN_REQUEST
}
