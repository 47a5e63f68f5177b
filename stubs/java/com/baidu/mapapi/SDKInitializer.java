/*
 * Stand-in for the Baidu map SDK (a map renderer, not served by any registry): see README.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}
