/*
 * Builds a tabbed task screen with two count badges. Four fragments are paged in a ViewPager that
 * stays in step with a TabLayout, and the badges are filled from a network call.
 * initViewsAndEvents reads the token first, because loadMsg sends it with the count request, then
 * wires the pager, the back button and the first count load. The counts arrive in dqh and psz on
 * the Retrofit callback, and setMsg turns each into a badge that is hidden at zero. reLoadMsg
 * exposes the same reload publicly, and setIndicator reaches the TabLayout's private tab strip by
 * reflection.
 */
package com.galdaza.jlpharmacyps.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.adapter.ViewPagerAdapter;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.GetTaskCount;
import com.galdaza.jlpharmacyps.fragment.TaskCompleteFragment;
import com.galdaza.jlpharmacyps.fragment.TaskDistributioningFragment;
import com.galdaza.jlpharmacyps.fragment.TaskMoreFragment;
import com.galdaza.jlpharmacyps.fragment.TaskWaitingFragment;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;

import java.lang.reflect.Field;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTaskActivity extends BaseActivity {
    @BindView(R.id.vpGoodsActivity)
    ViewPager vpGoodsActivity;// 容器
    @BindView(R.id.tlTask)
    TabLayout tlTask;// 标题
    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.tvDqh)
    TextView tvDqh;
    @BindView(R.id.tvPsz)
    TextView tvPsz;

    private ViewPagerAdapter vpadapter;
    private ArrayList<Fragment> fragments;
    private String token;
    /**
     * These hold the last counts received; both start at zero and are only overwritten by a
     * successful reply.
     */
    private int dqh=0,psz=0;

    @Override
    protected void initViewsAndEvents() {
        // The token must be read before loadMsg, which passes it to getTaskCount.
        token = new MyToken(MyTaskActivity.this).getToken();
        setAdapter();
        setListeners();
        loadMsg();
    }

    public void reLoadMsg(){
        loadMsg();
    }

    /**
     * Fetches both counts asynchronously. Only a non-null body with status 0 updates dqh and psz
     * and redraws the badges. Any other status, or a failed call, leaves the previous values and
     * views as they were.
     */
    private void loadMsg(){
        Call<GetTaskCount> call= RetrofitService.getInstance().getTaskCount(token);
        call.enqueue(new Callback<GetTaskCount>() {
            @Override
            public void onResponse(Call<GetTaskCount> call, Response<GetTaskCount> response) {
                if(response!=null&&response.body()!=null){
                    if(response.body().getStatus()==0){
                        dqh=response.body().getRes().getDqh();
                        psz=response.body().getRes().getPsz();
                        setMsg();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskCount> call, Throwable t) {

            }
        });
    }

    /**
     * Each badge is hidden at zero and otherwise shows its count. For example, dqh 3 sets tvDqh to
     * "3" and makes it visible, while psz 0 hides tvPsz.
     */
    private void setMsg(){
        if(dqh==0){
            tvDqh.setVisibility(View.GONE);
        }
        else {
            // Concatenating with "" turns the int into text, since setText(int) would treat the
            // number as a string resource id.
            tvDqh.setText(dqh+"");
            tvDqh.setVisibility(View.VISIBLE);
        }
        if(psz==0){
            tvPsz.setVisibility(View.GONE);
        }
        else {
            tvPsz.setText(psz+"");
            tvPsz.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setAdapter() {
        fragments=new ArrayList<>();
        fragments.add(new TaskWaitingFragment());
        fragments.add(new TaskDistributioningFragment());
        fragments.add(new TaskCompleteFragment());
        fragments.add(new TaskMoreFragment());
        vpadapter=new ViewPagerAdapter(getSupportFragmentManager(),fragments);
        // A limit of 4 covers every other page of the four, so no fragment is torn down while
        // swiping between tabs.
        vpGoodsActivity.setOffscreenPageLimit(4);
        vpGoodsActivity.setAdapter(vpadapter);
        // The two listeners link both ways: swiping pages moves the tab selection, and tapping a
        // tab changes the page.
        vpGoodsActivity.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTask));
        tlTask.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpGoodsActivity));
        // Posted to the view's message queue, so the margins are applied after the current setup
        // pass rather than during it.
        tlTask.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tlTask, 25, 25);
            }
        });
    }

    // Sets left/right margins of the tabs via the TabLayout's internal tab strip
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // getDeclaredField only sees fields declared on this exact runtime class, not inherited
        // ones.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics. For example, 25 dip at a density
        // of 2.0 gives 50 px, and the int cast truncates any fraction.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that only the margins set below space the tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes every tab take an equal share of the strip, with the
            // margins carved out of that share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_task;
    }

}
