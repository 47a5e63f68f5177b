/*
 * Stand-in for the Baidu location SDK (a device service, not served by any registry): see README.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
