/*
 * Shows the courier's name and face, as kept in the "jlppsToken" preferences, and places
 * HomeFragment inside flHome. It also wires each menu entry to open its own screen through
 * BaseActivity.readyGo. The unread-message badge is fetched from the server on every onResume, so
 * it updates whenever the courier comes back to this screen. The static homeActivity is set while
 * the views are initialised.
 */
package com.galdaza.jlpharmacyps.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.GetMessageUnReadCount;
import com.galdaza.jlpharmacyps.fragment.HomeFragment;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.galdaza.jlpharmacyps.widget.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页: the courier's name and face, the unread message count, the way to every other screen
 * and the recommended tasks (HomeFragment).
 */
public class HomeActivity extends BaseActivity {
    @BindView(R.id.ivFace)
    CircleImageView ivFace;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvMessageCount)
    TextView tvMessageCount;
    @BindView(R.id.tvMyTask)
    TextView tvMyTask;
    @BindView(R.id.tvMyEvaluate)
    TextView tvMyEvaluate;
    @BindView(R.id.tvMyInCome)
    TextView tvMyInCome;
    @BindView(R.id.tvTaskSetting)
    TextView tvTaskSetting;
    @BindView(R.id.tvChangePhone)
    TextView tvChangePhone;
    @BindView(R.id.tvChangePassWord)
    TextView tvChangePassWord;
    @BindView(R.id.tvFeedBack)
    TextView tvFeedBack;
    @BindView(R.id.tvRule)
    TextView tvRule;

    /**
     * The open home screen, so that a password change can close it.
     */
    public static HomeActivity homeActivity;

    @Override
    protected void initViewsAndEvents() {
        // Set first so that other screens can reach this instance; it keeps referring to the last
        // home screen whose views were initialised.
        homeActivity = this;
        SharedPreferences shared = getSharedPreferences("jlppsToken", MODE_PRIVATE);
        tvName.setText(shared.getString("jlpps_name", ""));
        String faceurl = shared.getString("jlpps_faceurl", "");
        // An empty stored address means no face was saved, so the layout's own image stays in
        // place.
        if (!faceurl.equals("")) {
            Glide.with(getApplicationContext()).load(faceurl).into(ivFace);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.flHome, new HomeFragment()).commit();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called here rather than in initViewsAndEvents, so the count is fetched again each time
        // the screen returns to the front, for example after reading messages.
        loadMessageCount();
    }

    private void loadMessageCount() {
        Call<GetMessageUnReadCount> call = RetrofitService.getInstance().getMessageUnReadCount(new MyToken(this).getToken(), "android");
        call.enqueue(new Callback<GetMessageUnReadCount>() {
            @Override
            public void onResponse(Call<GetMessageUnReadCount> call, Response<GetMessageUnReadCount> response) {
                // Only a parsed body with status 0 changes the badge; any other status, an empty
                // body or a network failure leaves it as it was. For example, res 3 shows "3" and
                // makes the badge visible, while res 0 hides it.
                if (response.body() != null && response.body().getStatus() == 0) {
                    int count = response.body().getRes();
                    tvMessageCount.setText(count + "");
                    tvMessageCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GetMessageUnReadCount> call, Throwable t) {
            }
        });
    }

    private void setListeners() {
        tvMessage.setOnClickListener(go(MessageActivity.class));
        tvMyTask.setOnClickListener(go(MyTaskActivity.class));
        tvMyEvaluate.setOnClickListener(go(MyEvaluateActivity.class));
        tvMyInCome.setOnClickListener(go(MyInComeActivity.class));
        tvTaskSetting.setOnClickListener(go(TaskSettingActivity.class));
        tvChangePhone.setOnClickListener(go(ChangePhoneActivity.class));
        tvChangePassWord.setOnClickListener(go(ChangePassWordActivity.class));
        tvFeedBack.setOnClickListener(go(FeedBackActivity.class));
        tvRule.setOnClickListener(go(RuleActivity.class));
    }

    /**
     * Builds one listener per target screen, which opens that screen with no extras.
     */
    private View.OnClickListener go(final Class<?> clazz) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(clazz);
            }
        };
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_homepage;
    }
}
