/*
 * Starts a location client that reports a fix about every second in battery-saving mode, with
 * bd09ll coordinates and address and nearby-POI details. A listener copies each usable fix into a
 * new LocationInfo, logs it and stores it on the SdkContext singleton, so the latest fix always
 * replaces the earlier one. start must be called for any updates to arrive, and each call builds a
 * new client and listener.
 */
package com.lanravex.mmsdk.utils.location;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.utils.SdkLog;

public class LocationHelper {

    private LocationClient client;

    public void start(Activity activity) {
        // The client is built on the application context rather than on the Activity passed in.
        client = new LocationClient(activity.getApplicationContext());
        client.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); //电量模式
        option.setCoorType("bd09ll");
        // A span of 1000 ms asks for repeated updates, so onReceiveLocation runs again and again
        // while the client runs.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true); //可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true); //可选，设置是否需要周边POI信息
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        // Options are set before start so the first request already uses them.
        client.setLocOption(option);
        client.start();
    }

    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // location type 167 is skipped
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            // A fresh object per fix; coordinates are turned from doubles into text with
            // String.valueOf.
            LocationInfo location = new LocationInfo();
            location.setLongitude(String.valueOf(bdLocation.getLongitude()));
            location.setLatitude(String.valueOf(bdLocation.getLatitude()));
            location.setCountry(bdLocation.getCountry());
            location.setCity(bdLocation.getCity());
            location.setDistrict(bdLocation.getDistrict());
            location.setStreet(bdLocation.getStreet());
            location.setAddr(bdLocation.getAddrStr());
            location.setLocationDescribe(bdLocation.getLocationDescribe());
            location.setProvince(bdLocation.getProvince());
            SdkLog.log("location msg:" + location);
            // Overwrites whatever fix the SdkContext held, with no merging of fields.
            SdkContext.getInstance().setLocationInfo(location);
        }
    }
}
