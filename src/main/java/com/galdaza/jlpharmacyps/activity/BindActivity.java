/*
 * Binds a phone number to the account whose token, faceurl and name arrive in the launch extras,
 * using a verification code. Tapping the get-code text starts a 60-tick countdown on a Timer and
 * requests a code. On success the server's obj is kept in objBind and later sent with the phone
 * and typed code when the confirm button is pressed. The confirm button appears only while the
 * code field holds exactly six characters. A successful bind saves the token, faceurl and name to
 * the "jlppsToken" preferences and opens the home screen. isOnTimer records whether timer must be
 * cancelled on back, destroy or success.
 */
package com.galdaza.jlpharmacyps.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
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
import com.galdaza.jlpharmacyps.bean.DefaultBean;
import com.galdaza.jlpharmacyps.bean.SendMobileCodeToBind;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindActivity extends BaseActivity{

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
     * token, faceurl and name are filled by getBundleExtras. token authorizes both requests, and
     * all three are written to preferences after a successful bind.
     */
    private String token;
    private String faceurl;
    private String name;
    /**
     * Set from the obj of a successful code request and sent back with bindMobile. It stays 0 if
     * no code request has succeeded.
     */
    private int objBind;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * True from a get-code tap until the countdown passes zero. Every timer.cancel() checks it
     * because timer is null before the first tap.
     */
    private boolean isOnTimer = false;
    /**
     * Seconds left on the label, reset to 60 on every get-code tap.
     */
    private int time = 60;

    @Override
    public int getContentView() {
        return R.layout.activity_bind;
    }

    @Override
    protected void initViewsAndEvents() {
        setListeners();
    }

    private void setListeners() {

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timer is null until the code has been requested once, so it is cancelled only
                // while a countdown is running.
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
                // Example: "123456" shows btnTure and hides btnFalse; "12345" or "1234567" shows
                // btnFalse instead, so ChangeBind can only be reached with six characters.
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
                // A new Timer is needed because a cancelled java.util.Timer rejects further
                // scheduling.
                time = 60;
                timer = new Timer();
                isOnTimer = true;
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // TimerTask runs on the timer's background thread, so the label updates
                        // are posted to the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The first tick runs at once and shows 59. The label counts down
                                // to 0, and on the 61st tick, about 60 s after the tap, time drops
                                // to -1, which stops the timer and restores the label.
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
                // Zero delay with a 1000 ms period; the code request is sent right after the
                // countdown starts, while the label is already unclickable.
                timer.schedule(timerTask, 0, 1000);
                getBindCode();
            }
        });
    }

    private void ChangeBind() {
        // The loading dialog is closed in every branch of both callbacks.
        Dialog loading = WeiboDialogUtils.createLoadingDialog(this, "请稍等...");
        // Prefixing "" turns each Editable into a String. objBind is 0 here if no code request has
        // succeeded.
        Call<DefaultBean> call = RetrofitService.getInstance().bindMobile(token, "" + etPhone.getText(), "" + etCode.getText(), objBind);
        call.enqueue(new Callback<DefaultBean>() {
            @Override
            public void onResponse(Call<DefaultBean> call, Response<DefaultBean> response) {
                // Status 0 means success; any other status shows the server's mes text and leaves
                // the screen open.
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else if (response.body().getStatus() == 0) {
                    WeiboDialogUtils.closeDialog(loading);
                    if (isOnTimer) {
                        timer.cancel();
                    }
                    showToast("绑定成功");
                    // "jlpps_type" is set to "绑定" to mark a session that came from binding.
                    SharedPreferences shared = getSharedPreferences("jlppsToken", MODE_PRIVATE);
                    // commit() writes synchronously, so the values are stored before the home
                    // screen is started.
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("jlpps_type", "绑定");
                    editor.putString("jlpps_token", token);
                    editor.putString("jlpps_faceurl", faceurl);
                    editor.putString("jlpps_name", name);
                    editor.commit();
                    readyGo(HomeActivity.class);
                    finish();
                } else {
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
                }
            }

            @Override
            public void onFailure(Call<DefaultBean> call, Throwable t) {
                responseFail();
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }

    private void getBindCode() {
        Dialog codeLoading = WeiboDialogUtils.createLoadingDialog(this, "发送中...");
        // The code is requested for the typed phone with the same token used for binding.
        Call<SendMobileCodeToBind> call = RetrofitService.getInstance().sendMobileCodeToBind2(token, "" + etPhone.getText());
        call.enqueue(new Callback<SendMobileCodeToBind>() {
            @Override
            public void onResponse(Call<SendMobileCodeToBind> call, Response<SendMobileCodeToBind> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(codeLoading);
                    // Failed branches make the label clickable again so another code can be
                    // requested at once. The running countdown keeps ticking until a new tap
                    // restarts it.
                    tvGetCode.setClickable(true);
                } else if (response.body().getStatus() == 0) {
                    // On success the label stays unclickable until the countdown ends.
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
                // No message is shown here; only the label and dialog are restored.
                tvGetCode.setClickable(true);
                WeiboDialogUtils.closeDialog(codeLoading);
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key finishes only once. false is returned for
        // every key.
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
        // Missing extras become empty strings rather than null.
        token=extras.getString("token","");
        faceurl=extras.getString("faceurl","");
        name=extras.getString("name","");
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
