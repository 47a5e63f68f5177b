/*
 * Runs the screen that verifies the user's current phone number before it is changed. On start it
 * fetches and shows the current mobile number. A tap on "get code" starts a 60-second resend
 * countdown and requests an unbind code, whose response supplies objUnbind. Once exactly six
 * characters are typed, the confirm button appears; it validates the code together with objUnbind
 * and, on success, hands both to ChangePhone2Activity and finishes. The Timer and isOnTimer are
 * shared by every exit path (back icon, back key, successful validation, onDestroy), and each path
 * cancels the timer only while isOnTimer is true.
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
import com.galdaza.jlpharmacyps.bean.GetUserMobile;
import com.galdaza.jlpharmacyps.bean.MobileUnbindValid;
import com.galdaza.jlpharmacyps.bean.SendMobileUnbindCode;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.btnTure)
    Button btnTure;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;

    @BindView(R.id.btnFalse)
    Button btnFalse;
    @BindView(R.id.tvCancle)
    TextView tvCancle;
    /**
     * Read once in initViewsAndEvents and sent with every request this screen makes.
     */
    private String token;
    /**
     * True only while a countdown runs. Exit paths check it before cancelling timer, which
     * stays null until the first "get code" tap.
     */
    private boolean isOnTimer=false;
    /**
     * Seconds left before a resend is allowed. It is reset to 60 on each tap and again when the
     * countdown drops below zero.
     */
    private  int time = 60;//定时器触发时间
    private Timer timer ;
    private TimerTask timerTask;
    /**
     * Set only by a successful send-code response and passed to both the validation request and
     * the next screen. It stays 0 until a send succeeds.
     */
    private int objUnbind;
    /**
     * Kept as a field because getCode's asynchronous callbacks close it after the method has
     * returned.
     */
    private Dialog loading;


    @Override
    protected void initViewsAndEvents() {
        // The token must be read before getCurrentPhone, because that request sends it.
        token=new MyToken(this).getToken();
        getCurrentPhone();
        setListeners();
    }

    /**
     * 获取当前手机号码
     */
    private void getCurrentPhone() {

        Call<GetUserMobile> call=RetrofitService.getInstance().getUserMobile(token,"android");
        call.enqueue(new Callback<GetUserMobile>() {
            @Override
            public void onResponse(Call<GetUserMobile> call, Response<GetUserMobile> response) {
                // A response without a body is handed to responseFail, and the phone label keeps
                // its current text.
                if (response==null||response.body()==null){
                    responseFail();
                }else {
                    // Status 0 shows the number after a fixed prefix. Any other status, or a
                    // network failure, blanks the label.
                    if (response.body().getStatus()==0){
                        tvPhone.setText("现有手机号："+response.body().getMobile());
                    }else {
                        tvPhone.setText("");
                    }

                }
            }
            @Override
            public void onFailure(Call<GetUserMobile> call, Throwable t) {
                tvPhone.setText("");
            }
        });
    }

    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnTimer) {
                    timer.cancel();
                }
                finish();
            }
        });

        //下一步
        btnTure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnbindValid();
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
                // Only a length of exactly six shows the confirm button in place of the disabled
                // one. Any other length, including seven or more after a paste, swaps them back.
                // The cancel text is shown in both cases.
                if (s.length()==6){
                    btnTure.setVisibility(View.VISIBLE);
                    btnFalse.setVisibility(View.GONE);
                    tvCancle.setVisibility(View.VISIBLE);
                }else{
                    btnTure.setVisibility(View.GONE);
                    btnFalse.setVisibility(View.VISIBLE);
                    tvCancle.setVisibility(View.VISIBLE);
                }
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are blocked until the countdown ends or getCode reports a failed send.
                tvGetCode.setClickable(false);
                // A tap after a failed send restarts the countdown in place of the running one.
                if (isOnTimer) {
                    timer.cancel();
                }
                time = 60;
                // A new Timer is needed for each countdown, because java.util.Timer cannot
                // schedule tasks again once it has been cancelled.
                timer = new Timer();
                isOnTimer=true;
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own background thread, so the text and
                        // clickability changes are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Trace: the first tick fires immediately and shows 59s; the tick
                                // at 59 seconds shows 0s; the tick at 60 seconds makes time -1,
                                // which restores the label and the tap, about 60 seconds after it
                                // started.
                                --time;
                                tvGetCode.setText(time + "s" + "后可重发");
                                if (time < 0) {
                                    time = 60;
                                    timer.cancel();
                                    isOnTimer=false;
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setClickable(true);
                                }
                            }
                        });
                    }
                };
                // Delay 0 and period 1000 ms give one tick per second, starting at once.
                timer.schedule(timerTask, 0, 1000);
                // The countdown is already running when the request goes out, so a failed send
                // re-enables the tap while the seconds keep counting down.
                getCode();//获取验证码
            }
        });
    }


    /**
     * OBJECT接口下一步
     */
    private void UnbindValid() {
        // Created before the request is sent; every branch of both callbacks closes it.
        final Dialog codeloading = WeiboDialogUtils.createLoadingDialog(this, "验证中...");
        // The typed code is sent with whatever objUnbind the latest successful send stored.
        Call<MobileUnbindValid> call=RetrofitService.getInstance().mobileUnbindValid(token,etCode.getText()+"",objUnbind,"android");

        call.enqueue(new Callback<MobileUnbindValid>() {
            @Override
            public void onResponse(Call<MobileUnbindValid> call, Response<MobileUnbindValid> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(codeloading);
                }else {
                    // On success the next screen receives "objUnbind" and "codeUnbind". The
                    // countdown is then stopped and this screen closes, so only
                    // ChangePhone2Activity stays in the flow.
                    if (response.body().getStatus()==0){
                        WeiboDialogUtils.closeDialog(codeloading);
                        Bundle bundle=new Bundle();
                        bundle.putInt("objUnbind",objUnbind);
                        bundle.putString("codeUnbind",etCode.getText()+"");

                        readyGo(ChangePhone2Activity.class,bundle);
                        if (isOnTimer) {
                            timer.cancel();
                        }
                        finish();
                    }else {
                        // A rejected code shows the server's message and leaves the screen open,
                        // so the user can retry.
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(codeloading);
                    }
                }
            }

            @Override
            public void onFailure(Call<MobileUnbindValid> call, Throwable t) {
                // A network failure only closes the dialog, with no message to the user.
                WeiboDialogUtils.closeDialog(codeloading);
            }
        });

    }

    /**
     * 发送验证码
     */
    private void getCode() {
        // Stored in the loading field so the callbacks below can close it.
        loading = WeiboDialogUtils.createLoadingDialog(this, "发送中...");
        Call<SendMobileUnbindCode> call=RetrofitService.getInstance().sendMobileUnbindCode(token,"android");
        call.enqueue(new Callback<SendMobileUnbindCode>() {
            @Override
            public void onResponse(Call<SendMobileUnbindCode> call, Response<SendMobileUnbindCode> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    tvGetCode.setClickable(true);
                    WeiboDialogUtils.closeDialog(loading);
                }else {
                    if (response.body().getStatus()==0){
                        // The obj value is kept for UnbindValid. The tap stays disabled here, so
                        // it is enabled again only when the countdown ends.
                        objUnbind = response.body().getObj();//拿到obj
                        WeiboDialogUtils.closeDialog(loading);
                    }else {
                        showToast(response.body().getMes());
                        // Every failed-send branch re-enables the tap, so the user can request
                        // again before the countdown finishes.
                        tvGetCode.setClickable(true);
                        WeiboDialogUtils.closeDialog(loading);
                    }

                }
            }

            @Override
            public void onFailure(Call<SendMobileUnbindCode> call, Throwable t) {
                tvGetCode.setClickable(true);
                WeiboDialogUtils.closeDialog(loading);

            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_changephone;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, stops the countdown and closes the screen,
        // the same as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isOnTimer) {
                timer.cancel();
            }
            finish();
        }
        return false;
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
