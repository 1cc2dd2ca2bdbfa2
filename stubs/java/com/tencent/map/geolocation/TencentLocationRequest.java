/*
 * Only the GPS flag is read; interval and request level are ignored.
 */
package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK: the options of a location request. */
public class TencentLocationRequest {
    private long interval;
    private boolean allowGps;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGps;
    }
}
