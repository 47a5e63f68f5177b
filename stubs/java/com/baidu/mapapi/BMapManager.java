/*
 * Stand-in for the Baidu map SDK (a map renderer, not served by any registry): see README.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    static Context context;

    /**
     * The application context that SDKInitializer was given.
     */
    public static Context getContext() {
        return context;
    }
}
