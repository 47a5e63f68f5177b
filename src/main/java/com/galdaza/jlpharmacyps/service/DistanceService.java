/*
 * Tracks the courier's position. onCreate starts a Baidu LocationClient with GPS on, bd09ll
 * coordinates and one fix every SCAN_SPAN milliseconds. Each fix reaches MyLocationListener, which
 * stores longitude and latitude in the "jlppsToken" preferences and then posts them to the server.
 * START_STICKY asks the system to recreate the service if it is killed, and onDestroy stops the
 * client. The binder has no methods, so binding only keeps the service running.
 */
package com.galdaza.jlpharmacyps.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdaza.jlpharmacyps.bean.DefaultBean;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs while the courier takes orders: every fix is kept for MyToken.getLon/getLat and uploaded
 * with uploadPosition.
 */
public class DistanceService extends Service {

    /**
     * Milliseconds between two fixes.
     */
    private static final int SCAN_SPAN = 10000;

    private LocationClient client;
    /**
     * A plain Binder: clients cannot call into the service, only hold it alive.
     */
    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's longitude and latitude system, so the stored and uploaded values are
        // in it.
        option.setCoorType("bd09ll");
        // With 10000 ms, fixes arrive about every 10 seconds, so about six uploads a minute.
        option.setScanSpan(SCAN_SPAN);
        client.setLocOption(option);
        client.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not read, so the null intent sent on a sticky restart is ignored.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops the fixes, and with them the uploads that each fix triggers.
        client.stop();
        super.onDestroy();
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped, so the last stored position stays.
            if (location == null) {
                return;
            }
            // Converted by string concatenation; for example, 116.404 becomes "116.404". The same
            // strings are both stored and sent.
            String x = location.getLongitude() + "";
            String y = location.getLatitude() + "";
            SharedPreferences.Editor editor = getSharedPreferences("jlppsToken", MODE_PRIVATE).edit();
            editor.putString("jlpps_lon", x);
            editor.putString("jlpps_lat", y);
            // commit writes synchronously, so the new pair is stored before the upload starts.
            editor.commit();
            // The reply and any failure are ignored, so a lost upload is not retried; the next
            // fix, about 10 s later, sends a fresh position.
            Call<DefaultBean> call = RetrofitService.getInstance().uploadPosition(new MyToken(DistanceService.this).getToken(), x, y, "android");
            call.enqueue(new Callback<DefaultBean>() {
                @Override
                public void onResponse(Call<DefaultBean> call, Response<DefaultBean> response) {
                }

                @Override
                public void onFailure(Call<DefaultBean> call, Throwable t) {
                }
            });
        }
    }
}
