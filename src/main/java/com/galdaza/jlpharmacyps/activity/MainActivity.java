/*
 * Shows the activity_main layout and makes its tip text view show a fixed toast when tapped.
 */
package com.galdaza.jlpharmacyps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tipTextView)
    TextView tipTextView;

    @Override
    protected void initViewsAndEvents() {

        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("测试测试测试");
            }
        });
    }

    /**
     * Reads nothing from the launching intent's extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }
}
