/*
 * Fixes the order in which every screen starts up: extras first, then the layout, then view
 * binding, then the subclass's own setup. readyGo opens another screen, optionally carrying a
 * bundle.
 */
package com.galdaza.jlpharmacyps.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base of every screen: reads the intent's extras, sets the layout, binds the views with
 * ButterKnife and then hands over to initViewsAndEvents.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set, so getBundleExtras must not touch views. It is
        // skipped entirely when the intent has no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        setContentView(getContentView());
        // Must come after setContentView, because ButterKnife looks up the @BindView fields in the
        // layout that was just set.
        ButterKnife.bind(this);
        initViewsAndEvents();
    }

    public abstract int getContentView();

    protected abstract void initViewsAndEvents();

    protected abstract void getBundleExtras(Bundle extras);

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void responseFail() {
        showToast("数据获取失败,请重试");
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    /**
     * A null bundle starts the screen without extras.
     */
    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
