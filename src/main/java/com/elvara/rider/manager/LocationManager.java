/*
 * Hands out one shared wrapper around the Tencent location manager that throttles fresh location
 * requests. startLocation asks for a single fresh fix only when more than 10 seconds have passed
 * since the last successful one, and delivers the result to the caller's listener on the main
 * looper. Inside that window it answers at once with a synthetic location whose latitude and
 * longitude are read from default shared preferences, reported as ERROR_OK. lastRefreshTime is the
 * state that decides which path runs and is set only by successful fresh fixes.
 */
package com.elvara.rider.manager;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elvara.rider.app.MyApplication;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentPoi;

import java.util.List;

public class LocationManager {

    /**
     * Lazily created single instance, returned by getInstance.
     */
    private static LocationManager instance;

    private TencentLocationManager mLocationManager;

    /**
     * Wall-clock time in milliseconds of the last successful fresh fix; 0 makes the first call
     * always go to the network.
     */
    private long lastRefreshTime = 0;

    private LocationManager() {
        mLocationManager = TencentLocationManager.getInstance(MyApplication.application);
    }

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two threads that both saw null from each building a manager.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    public void startLocation(final TencentLocationListener locationListener) {
        // Example: a fix succeeds at t=0; a call at t=8 s gets the cached answer, and a call at
        // t=12 s requests a new fix.
        if (System.currentTimeMillis() - lastRefreshTime > 10000) {
            mLocationManager.requestSingleFreshLocation(null, new TencentLocationListener() {
                @Override
                public void onLocationChanged(TencentLocation location, int error, String reason) {
                    if (error == TencentLocation.ERROR_OK) {
                        // Only a successful fix restarts the 10-second window, so after a failure
                        // the next call tries the network again.
                        lastRefreshTime = System.currentTimeMillis();
                    }
                    // The caller's listener gets every result, failures included, with the
                    // original error code and reason.
                    locationListener.onLocationChanged(location, error, reason);
                }

                @Override
                public void onStatusUpdate(String name, int status, String desc) {
                    locationListener.onStatusUpdate(name, status, desc);
                }
            }, Looper.getMainLooper());
        } else {
            // The cached path neither starts a request nor updates lastRefreshTime, so the window
            // still counts from the last real fix.
            SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(MyApplication.application);
            // Synthetic location: only latitude and longitude carry data, while the other getters
            // return 0 or null, so callers must not rely on city, address or accuracy here.
            locationListener.onLocationChanged(new TencentLocation() {
                @Override
                public int getCoordinateType() {
                    return 0;
                }

                @Override
                public String getProvider() {
                    return null;
                }

                @Override
                public int isMockGps() {
                    return 0;
                }

                @Override
                public String getIndoorBuildingId() {
                    return null;
                }

                @Override
                public String getIndoorBuildingFloor() {
                    return null;
                }

                @Override
                public double getLatitude() {
                    // Read from preferences on each call, not once; a missing key gives "0" and so
                    // 0.0, and a stored string that is not a number makes Double.valueOf throw
                    // NumberFormatException.
                    return Double.valueOf(mSp.getString("last_lat", "0"));
                }

                @Override
                public int getIndoorLocationType() {
                    return 0;
                }

                @Override
                public double getLongitude() {
                    // Longitude follows the same rule as latitude, using the last_lon key.
                    return Double.valueOf(mSp.getString("last_lon", "0"));
                }

                @Override
                public long getElapsedRealtime() {
                    return 0;
                }

                @Override
                public Bundle getExtra() {
                    return null;
                }

                @Override
                public float getAccuracy() {
                    return 0;
                }

                @Override
                public Integer getAreaStat() {
                    return null;
                }

                @Override
                public double getAltitude() {
                    return 0;
                }

                @Override
                public String getCity() {
                    return null;
                }

                @Override
                public String getAddress() {
                    return null;
                }

                @Override
                public String getCityCode() {
                    return null;
                }

                @Override
                public String getCityPhoneCode() {
                    return null;
                }

                @Override
                public double getDirection() {
                    return 0;
                }

                @Override
                public String getDistrict() {
                    return null;
                }

                @Override
                public String getName() {
                    return null;
                }

                @Override
                public String getNation() {
                    return null;
                }

                @Override
                public float getBearing() {
                    return 0;
                }

                @Override
                public List<TencentPoi> getPoiList() {
                    return null;
                }

                @Override
                public String getProvince() {
                    return null;
                }

                @Override
                public float getSpeed() {
                    return 0;
                }

                @Override
                public int getGPSRssi() {
                    return 0;
                }

                @Override
                public long getTime() {
                    return 0;
                }

                @Override
                public String getStreet() {
                    return null;
                }

                @Override
                public String getStreetNo() {
                    return null;
                }

                @Override
                public String getTown() {
                    return null;
                }

                @Override
                public String getVillage() {
                    return null;
                }
            }, TencentLocation.ERROR_OK, "获取缓存");
        }
    }

}
