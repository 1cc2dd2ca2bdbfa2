/*
 * Answers from Android's LocationManager, not the SDK's positioning: it picks the first enabled of
 * GPS (if allowed) and network, posts that provider's last known fix, however old, or else
 * requests one update.
 */
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stand-in for the Tencent location SDK (the served jar fails bytecode verification under
 * Robolectric): answers from Android's own LocationManager, the device's last known or next fix
 * from the GPS or network provider. Coordinates are not converted to the Mars system.
 */
public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final LocationManager locationManager;
    private int coordinateType;

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /**
     * Stored but never read: fixes keep Android's WGS-84 coordinates whatever type is set, while
     * the SDK returns them in the chosen type.
     */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** Returns 0 when the request is under way, 1 when no location provider is on. */
    @SuppressLint("MissingPermission")
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        String provider = request == null || request.isAllowGPS() ? pick(LocationManager.GPS_PROVIDER) : null;
        if (provider == null) {
            provider = pick(LocationManager.NETWORK_PROVIDER);
        }
        if (provider == null) {
            return 1;
        }
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            final Location fix = last;
            new android.os.Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(wrap(fix), 0, "OK");
                }
            });
            return 0;
        }
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(wrap(location), 0, "OK");
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onStatusUpdate(p, 0, "disabled");
            }
        }, looper);
        return 0;
    }

    private String pick(String provider) {
        return locationManager.isProviderEnabled(provider) ? provider : null;
    }

    private static TencentLocation wrap(final Location location) {
        return new TencentLocation() {
            @Override
            public double getLatitude() {
                return location.getLatitude();
            }

            @Override
            public double getLongitude() {
                return location.getLongitude();
            }

            @Override
            public String toString() {
                return "TencentLocation{" + location.getLatitude() + "," + location.getLongitude() + "}";
            }
        };
    }
}
