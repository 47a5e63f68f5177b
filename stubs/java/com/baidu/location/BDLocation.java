/*
 * Stand-in for the Baidu location SDK (a device service, not served by any registry): see README.
 * A fix as Android's LocationManager gives it; no address lookup is made, so the address parts
 * are null.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final Location location;

    public BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
