/*
 * Stand-in for the Baidu map SDK (a map renderer, not served by any registry): see README.
 * A plain view that holds its map's state; it draws no map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The screen is gone: it holds no map resources to release.
     */
    public void onDestroy() {
    }
}
