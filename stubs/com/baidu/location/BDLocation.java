/*
 * Stand-in for the Baidu location SDK's fix (the Baidu SDK isn't served here): coordinates of a platform Location;
 * the address fields stay empty, as no geocoder stands behind it. Type 61 GPS, 161 network, 167 no fix.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private double latitude;
    private double longitude;

    BDLocation(Location location) {
        if (location == null) {
            locType = TypeServerError;
        } else {
            locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getAddrStr() {
        return "";
    }

    public String getLocationDescribe() {
        return "";
    }
}
