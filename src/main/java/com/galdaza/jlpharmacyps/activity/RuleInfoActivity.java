/*
 * Shows one help page: its title goes in a text view and its link loads in a WebView, both taken
 * from the extras RuleActivity passes. The settings are applied before loadUrl so the first load
 * already uses them. The back button only finishes the screen.
 */
package com.galdaza.jlpharmacyps.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;

public class RuleInfoActivity extends BaseActivity {
    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.tvTittle)
    TextView tvTittle;
    @BindView(R.id.wvRule)
    WebView wvRule;

    private String url, tittle;

    @Override
    protected void initViewsAndEvents() {
        // Uses tittle and url as stored by getBundleExtras, so that call has to run before this
        // one.
        tvTittle.setText(tittle);
        wvRule.getSettings().setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode zooms the page out to fit the screen width.
        wvRule.getSettings().setUseWideViewPort(true);
        wvRule.getSettings().setLoadWithOverviewMode(true);
        wvRule.getSettings().setBlockNetworkImage(false);
        wvRule.getSettings().setSupportMultipleWindows(false);
        wvRule.getSettings().setSupportZoom(true);
        wvRule.getSettings().setBuiltInZoomControls(false);
        wvRule.getSettings().setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE fetches the page from the network on every load instead of reusing a
        // cached copy.
        wvRule.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvRule.setWebChromeClient(new WebChromeClient());
        wvRule.loadUrl(url);
        setListeners();
    }

    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // These keys must match those RuleActivity writes; a missing key leaves the field null.
        url = extras.getString("url");
        tittle = extras.getString("tittle");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_ruleinfo;
    }
}
