/*
 * Stand-in for the Baidu map SDK (a map renderer, not served by any registry): see README.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The drawable the marker shows.
     */
    public int getResourceId() {
        return resourceId;
    }
}
