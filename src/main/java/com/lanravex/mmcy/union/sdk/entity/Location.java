package com.lanravex.mmcy.union.sdk.entity;

import com.lanravex.mmsdk.utils.location.LocationInfo;

/**
 * The device's location as the union's public request parameters carry it; the same nine fields as
 * the MM SDK's LocationInfo.
 */
public class Location extends LocationInfo {
}
