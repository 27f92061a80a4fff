/*
 * Stand-in for the Baidu location SDK's listener (the Baidu SDK isn't served here).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
