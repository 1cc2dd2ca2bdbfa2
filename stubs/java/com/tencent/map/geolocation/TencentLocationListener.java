package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK: receives fixes; error 0 means a good fix. */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
