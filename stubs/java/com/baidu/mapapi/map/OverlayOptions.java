/*
 * Stand-in for the Baidu map SDK (a map renderer, not served by any registry): see README.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Marker build();
}
