/*
 * Handles the second step of changing the account's phone number. It receives objUnbind and
 * codeUnbind from the launch extras and requests a verification code for the new number, with a
 * 60-tick countdown on a Timer. The code request's obj is stored and then submitted in
 * mobileChangeBind with the unbind values, new phone, typed code and "android". The confirm button
 * appears only while the code field holds exactly six characters. isOnTimer guards every
 * cancellation of timer on back, destroy or success, and the token comes from MyToken.
 */
package com.galdaza.jlpharmacyps.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.MobileChangeBind;
import com.galdaza.jlpharmacyps.bean.SendMobileCodeToBind;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePhone2Activity extends BaseActivity{

    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.btnFalse)
    Button btnFalse;
    @BindView(R.id.btnTure)
    Button btnTure;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    /**
     * objUnbind and codeUnbind are read from the extras, defaulting to 0 and "", and passed
     * unchanged to mobileChangeBind.
     */
    private int objUnbind;
    private String codeUnbind;
    private String token;
    /**
     * obj from a successful code request for the new number, 0 until one succeeds.
     */
    private int objBind;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * True only while a countdown runs. timer is null before the first tap, so this flag protects
     * each cancel().
     */
    private boolean isOnTimer = false;
    private int time = 60;

    @Override
    public int getContentView() {
        return R.layout.activity_changephone2;
    }

    @Override
    protected void initViewsAndEvents() {
        token = new MyToken(this).getToken();
        setListeners();
    }

    private void setListeners() {

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timer is null until the first code request, so it is cancelled only while a
                // countdown is running.
                if (isOnTimer) {
                    timer.cancel();
                }
                finish();
            }
        });

        btnTure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeBind();
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the sixth digit shows btnTure, and deleting one brings back
                // btnFalse.
                if (s.length() == 6) {
                    btnTure.setVisibility(View.VISIBLE);
                    btnFalse.setVisibility(View.GONE);
                } else {
                    btnTure.setVisibility(View.GONE);
                    btnFalse.setVisibility(View.VISIBLE);
                }
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击后button设置不可点击，并开始倒计时
                tvGetCode.setClickable(false);
                // A tap after a failed send restarts the countdown in place of the running one.
                if (isOnTimer) {
                    timer.cancel();
                }
                // Each tap resets time and builds a new Timer, since a cancelled java.util.Timer
                // cannot be scheduled again.
                time = 60;
                timer = new Timer();
                isOnTimer = true;
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // The tick runs on the timer's thread, so the label changes are posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first tick at delay 0 shows 59. When time reaches -1 on the
                                // 61st tick, the timer stops, the label text returns and the label
                                // is clickable again.
                                time--;
                                tvGetCode.setText(time+"s后可重发");
                                if (time < 0) {
                                    time = 60;
                                    timer.cancel();
                                    isOnTimer = false;
                                    tvGetCode.setText("获取验证码");
                                    //重新设置可点击
                                    tvGetCode.setClickable(true);
                                }
                            }
                        });

                    }
                };
                // Ticks every 1000 ms with no initial delay, and the code request follows
                // immediately.
                timer.schedule(timerTask, 0, 1000);
                getBindCode();
            }
        });
    }

    private void ChangeBind() {
        // The dialog is closed in every response and failure branch.
        Dialog loading = WeiboDialogUtils.createLoadingDialog(this, "请稍等...");
        // The request carries the token, the unbind code and obj from the extras, then the new
        // phone, typed code, objBind and the platform label.
        Call<MobileChangeBind> call = RetrofitService.getInstance().mobileChangeBind(token, codeUnbind, objUnbind, "" + etPhone.getText(), "" + etCode.getText(), objBind, "android");
        call.enqueue(new Callback<MobileChangeBind>() {
            @Override
            public void onResponse(Call<MobileChangeBind> call, Response<MobileChangeBind> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else if (response.body().getStatus() == 0) {
                    WeiboDialogUtils.closeDialog(loading);
                    if (isOnTimer) {
                        timer.cancel();
                    }
                    // Success only stops the countdown and finishes; no preferences are written
                    // and no toast is shown.
                    finish();
                } else {
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
                }
            }

            @Override
            public void onFailure(Call<MobileChangeBind> call, Throwable t) {
                responseFail();
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }

    private void getBindCode() {
        Dialog codeLoading = WeiboDialogUtils.createLoadingDialog(this, "发送中...");
        // The code request sends the new phone and the platform label but no token.
        Call<SendMobileCodeToBind> call = RetrofitService.getInstance().sendMobileCodeToBind("" + etPhone.getText(), "android");
        call.enqueue(new Callback<SendMobileCodeToBind>() {
            @Override
            public void onResponse(Call<SendMobileCodeToBind> call, Response<SendMobileCodeToBind> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(codeLoading);
                    // The label is made clickable again after a failed send so a new code can be
                    // requested before the countdown ends.
                    tvGetCode.setClickable(true);
                } else if (response.body().getStatus() == 0) {
                    // On success the label stays unclickable until the countdown passes zero.
                    objBind = response.body().getObj();
                    WeiboDialogUtils.closeDialog(codeLoading);
                } else {
                    showToast(response.body().getMes());
                    tvGetCode.setClickable(true);
                    WeiboDialogUtils.closeDialog(codeLoading);
                }
            }

            @Override
            public void onFailure(Call<SendMobileCodeToBind> call, Throwable t) {
                // Only the label and dialog are restored; no message is shown.
                tvGetCode.setClickable(true);
                WeiboDialogUtils.closeDialog(codeLoading);
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event of a press, and returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isOnTimer) {
                timer.cancel();
            }
            finish();
        }
        return false;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {

        objUnbind=extras.getInt("objUnbind",0);
        codeUnbind=extras.getString("codeUnbind","");
    }

    @Override
    protected void onDestroy() {
        // A screen closed or recreated by the system stops its countdown too.
        if (isOnTimer) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
