// Stand-in for the Tencent location SDK, which can't be had.
package com.tencent.map.geolocation;

import android.os.Bundle;
import java.util.List;

public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvider();
    double getLatitude();
    double getLongitude();
    long getElapsedRealtime();
    float getAccuracy();
    double getAltitude();
    float getBearing();
    float getSpeed();
    long getTime();

    // details this stand-in doesn't know: null/0
    default int getCoordinateType() { return 0; }
    default int isMockGps() { return 0; }
    default String getIndoorBuildingId() { return null; }
    default String getIndoorBuildingFloor() { return null; }
    default int getIndoorLocationType() { return 0; }
    default Bundle getExtra() { return null; }
    default Integer getAreaStat() { return null; }
    default String getCity() { return null; }
    default String getAddress() { return null; }
    default String getCityCode() { return null; }
    default String getCityPhoneCode() { return null; }
    default double getDirection() { return 0; }
    default String getDistrict() { return null; }
    default String getName() { return null; }
    default String getNation() { return null; }
    default List<TencentPoi> getPoiList() { return null; }
    default String getProvince() { return null; }
    default int getGPSRssi() { return 0; }
    default String getStreet() { return null; }
    default String getStreetNo() { return null; }
    default String getTown() { return null; }
    default String getVillage() { return null; }
}
