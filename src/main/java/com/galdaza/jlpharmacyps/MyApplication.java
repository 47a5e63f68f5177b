package com.galdaza.jlpharmacyps;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The map SDK must be initialised with the application context before any MapView.
        SDKInitializer.initialize(this);
        JPushInterface.init(this);
    }
}
