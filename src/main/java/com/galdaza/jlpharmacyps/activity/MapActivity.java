/*
 * Shows a Baidu map with three markers: a start point and an end point passed in as string extras,
 * and the device's current position. initMap opens a loading dialog, turns on the my-location
 * layer and starts a LocationClient set up for one bd09ll fix with address. The MyLocationListener
 * callback does the rest. It stores the fix and address fields, pans to the fix, adds the markers
 * and sets my-location data. On the first fix it zooms to level 15, then closes the dialog.
 * onDestroy stops the client and destroys the map view.
 */
package com.galdaza.jlpharmacyps.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

/**
 * 百度地图相关
 */
public class MapActivity extends BaseActivity {
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.map)
    MapView mMapView;

    /**
     * Coordinates arrive as strings: X holds longitude and Y latitude, since initOverlay passes Y
     * first into LatLng.
     */
    private String stX;
    private String stY;
    private String enY;
    private String enX;
    /**
     * The fix is stored as text and parsed back into doubles where it is used.
     */
    private String mCurrentLat;
    private String mCurrentLon;
    private String mCurrentProvince;
    private String mCurrentCity;
    private String mCurrentStreet;
    private String mCurrentAddress;
    private float mCurrentAccuracy;
    /**
     * Registered with the location client in initMap; its callback drives the map updates.
     */
    public MyLocationListener myListener = new MyLocationListener();
    private Dialog locLoading;

    private BaiduMap mBaiduMap;
    /**
     * Cleared on the first fix so the zoom-to-15 animation runs only once.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private LocationClient mLocClient;
    private MyLocationData locData;
    /**
     * Never changed in this class, so the location data always reports direction 0.
     */
    private int mCurrentDirection = 0;

    // 标记点ABC
    private Marker mMarkerA;
    private Marker mMarkerB;
    private Marker mMarkerC;
    /**
     * Icons for the start, end and current-position markers, in that order.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_st);
    BitmapDescriptor bdB = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_en);
    BitmapDescriptor bdC = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);

    @Override
    protected void initViewsAndEvents() {
        initMap();
        //返回按钮
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initMap() {
        // Closed by either listener callback once a result arrives.
        locLoading=WeiboDialogUtils.createLoadingDialog(MapActivity.this,"定位中...");
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(BMapManager.getContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 0 asks for a single fix rather than periodic updates; the address option
        // fills the province, city and street fields.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);// 返回当前所在位置
        mLocClient.setLocOption(option);

        // Started only after the options are set, so the first request uses them.
        mLocClient.start();
    }

    /**
     * Pans the map to the point and keeps the current zoom level.
     */
    private void location(double latitude, double longitude) {
        LatLng ll = new LatLng(latitude, longitude);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 覆盖物ABC
     */
    public void initOverlay() {
        // With the "0.0" defaults from getBundleExtras, a missing extra puts that marker at
        // latitude 0, longitude 0. Non-numeric text makes parseDouble throw.
        LatLng llSt = new LatLng(Double.parseDouble(stY),
                Double.parseDouble(stX));
        LatLng llEn = new LatLng(Double.parseDouble(enY),
                Double.parseDouble(enX));
        LatLng llCu = new LatLng(Double.parseDouble(mCurrentLat),
                Double.parseDouble(mCurrentLon));

        // 添加标注A
        OverlayOptions ooA = new MarkerOptions().position(llSt).icon(bdA)
                .zIndex(9).draggable(false);

        // All three markers share zIndex 9 and cannot be dragged; each call adds a new set of
        // overlays.
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

        // 添加标注B
        OverlayOptions ooB = new MarkerOptions().position(llEn).icon(bdB)
                .zIndex(9).draggable(false);

        mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));
        // 添加标注C
        OverlayOptions ooC = new MarkerOptions().position(llCu).icon(bdC)
                .zIndex(9).draggable(false);

        mMarkerC = (Marker) (mBaiduMap.addOverlay(ooC));


    }

    /**
     * 定位监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            mCurrentLat = location.getLatitude() + "";
            mCurrentLon = location.getLongitude() + "";
            mCurrentProvince = location.getProvince();
            mCurrentCity = location.getCity();
            mCurrentStreet = location.getStreet();
            mCurrentAddress = location.getAddrStr();
            mCurrentAccuracy = location.getRadius();

            // Round-trips the fix through its stored text form to pan the map.
            location(Double.parseDouble(mCurrentLat),
                    Double.parseDouble(mCurrentLon));

            // Called after the current fields are set, because it parses mCurrentLat and
            // mCurrentLon.
            initOverlay();

            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Only the first fix also sets zoom level 15; later fixes keep whatever zoom the user
            // has chosen.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(15.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
            WeiboDialogUtils.closeDialog(locLoading);
        }

        public void onReceivePoi(BDLocation poiLocation) {
            WeiboDialogUtils.closeDialog(locLoading);
        }

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Each missing key falls back to "0.0", so initOverlay always has a parseable value.
        stX = extras.getString("stX", "0.0");
        stY = extras.getString("stY", "0.0");
        enX = extras.getString("enX", "0.0");
        enY = extras.getString("enY", "0.0");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_map;
    }

    @Override
    protected void onDestroy() {
        // Location and the map stop with the screen.
        mLocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }
}
