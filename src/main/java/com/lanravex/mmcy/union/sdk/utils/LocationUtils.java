/*
 * Reads a last known position from the first enabled provider that has one and stores it in
 * UnionContext as longitude and latitude text. A Location object is stored even when no fix exists
 * or reading fails, so later readers always find an object there, possibly with empty fields.
 */
package com.lanravex.mmcy.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.entity.Location;

/**
 * Puts the device's last known location into the UnionContext, for the public request parameters.
 */
public class LocationUtils {

    public void initLbs(Activity context) {
        Location location = new Location();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are listed, and the loop stops at the first one with a
            // non-null last fix.
            for (String provider : manager.getProviders(true)) {
                android.location.Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    location.setLongitude(String.valueOf(last.getLongitude()));
                    location.setLatitude(String.valueOf(last.getLatitude()));
                    break;
                }
            }
        } catch (Exception e) {
            // no location permission: the parameters stay empty
            LogUtils.e("location not read:" + e);
        }
        // Runs after the try block, so a failed read still replaces the context's location with
        // the empty object.
        UnionContext.getInstance().setLocation(location);
    }
}
