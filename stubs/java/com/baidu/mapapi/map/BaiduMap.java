/*
 * Stand-in for the Baidu map SDK (a map renderer, not served by any registry): see README.
 * Keeps the overlays added to it, the map status and the location data.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<Marker> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private MyLocationData locationData;

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.build();
        overlays.add(marker);
        return marker;
    }

    public List<Marker> getOverlays() {
        return overlays;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }
}
