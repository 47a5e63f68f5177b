/*
 * Controls DistanceService by hand through four buttons that share one explicit intent. Start and
 * stop treat it as a started service; bind and unbind treat it as a bound one. isBound follows the
 * connection callbacks, so unbinding is attempted only while a binding exists.
 */
package com.galdaza.jlpharmacyps.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.service.DistanceService;

/**
 * Test screen for DistanceService: start, stop, bind and unbind it.
 */
public class TestDiatanceActivity extends BaseActivity {
    @BindView(R.id.start_service)
    Button startService;
    @BindView(R.id.stop_service)
    Button stopService;
    @BindView(R.id.bind_service)
    Button bindService;
    @BindView(R.id.unbind_service)
    Button unbindService;

    /**
     * True from onServiceConnected until disconnect or unbind. It guards unbindService, which
     * throws IllegalArgumentException for a connection that is not registered.
     */
    private boolean isBound;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    @Override
    protected void initViewsAndEvents() {
        final Intent intent = new Intent(this, DistanceService.class);
        startService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(intent);
            }
        });
        stopService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(intent);
            }
        });
        bindService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BIND_AUTO_CREATE creates the service if it is not running. The service starts
                // locating in its onCreate, so binding alone starts the fixes and uploads.
                bindService(intent, connection, BIND_AUTO_CREATE);
            }
        });
        unbindService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBound) {
                    unbindService(connection);
                    // Cleared by hand because onServiceDisconnected runs only when the service is
                    // lost unexpectedly, not after an unbind.
                    isBound = false;
                }
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_test_distance;
    }
}
