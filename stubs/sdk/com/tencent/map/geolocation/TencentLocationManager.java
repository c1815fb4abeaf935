// Stand-in for the Tencent location SDK, which can't be had.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private Context context;

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    // Answers once on looper from Android's last known fix; error 2: no permission, 404: no fix.
    public int requestSingleFreshLocation(
            TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        new Handler(looper).post(() -> {
            if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
                    && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                listener.onLocationChanged(null, 2, "no permission");
                return;
            }
            // Unlike the Tencent SDK, which obtains a new fix, this stub can answer with a stale
            // position: the GPS provider's cached fix is preferred, and the network provider's is
            // only a fallback.
            Location l = lastKnown(LocationManager.GPS_PROVIDER);
            if (l == null) {
                l = lastKnown(LocationManager.NETWORK_PROVIDER);
            }
            if (l == null) {
                listener.onLocationChanged(null, 404, "no fix");
            } else {
                listener.onLocationChanged(new Fix(l), TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    private boolean granted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Location lastKnown(String provider) {
        try {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(provider);
        } catch (RuntimeException e) { // unknown provider or not allowed
            return null;
        }
    }

    // Location's own getters answer the other fix fields.
    private static class Fix extends Location implements TencentLocation {
        Fix(Location l) {
            super(l);
        }

        @Override
        public long getElapsedRealtime() {
            return getElapsedRealtimeNanos() / 1_000_000;
        }
    }
}
