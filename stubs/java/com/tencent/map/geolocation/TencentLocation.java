package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK (its served jar fails bytecode verification under Robolectric): a position fix. */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();
}
