/*
 * Handles sign-in, either by account name and password or by phone number and SMS code. On start
 * it registers a local push-message receiver, sets push notifications to vibrate, and reads the
 * push registration ID. If MyToken already holds a non-empty token, it goes straight to
 * HomeActivity; otherwise it wires the click listeners. Requesting a code stores the server's obj
 * value, which phone login must send back, and starts a one-second Timer countdown on the send
 * button. A successful login either saves token, face URL and name in shared preferences or passes
 * them on, then moves to HomeActivity or BindActivity depending on needBind.
 */
package com.galdaza.jlpharmacyps.activity;

import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.Login;
import com.galdaza.jlpharmacyps.bean.MobileLogin;
import com.galdaza.jlpharmacyps.bean.SendMobileCodeToShopAdmin;
import com.galdaza.jlpharmacyps.jpush.ExampleUtil;
import com.galdaza.jlpharmacyps.jpush.LocalBroadcastManager;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MD5;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.tvPhoneLogin)    //手机登录
    TextView tvPhoneLogin;
    @BindView(R.id.llZHLogin)   //账号登录布局
    LinearLayout llZHLogin;
    @BindView(R.id.tvZHLogin)   //账号登录
    TextView tvZHLogin;
    @BindView(R.id.llPhoneLogin)    //手机登录布局
    LinearLayout llPhoneLogin;
    @BindView(R.id.btnLogin1)   //账户登录按钮
    Button btnLogin1;
    @BindView(R.id.btnLogin2)   //手机登录按钮
    Button btnLogin2;
    @BindView(R.id.etName)  //账户名
    EditText etName;
    @BindView(R.id.etPwd)   //密码
    EditText etPwd;
    @BindView(R.id.ivState) //密码显示状态
    ImageView ivState;
    @BindView(R.id.etPhone) //手机号码
    EditText etPhone;
    @BindView(R.id.etCode)  //验证码
    EditText etCode;
    @BindView(R.id.tvSend)  //发送验证码
    TextView tvSend;

    /**
     * 1 while the password field masks its text and 0 while it shows it; set to 1 at start and
     * flipped by the eye icon.
     */
    private int state;  //密码显示状态
    /**
     * Value returned by a successful code request and sent back with phone login; it stays 0 until
     * then, and 0 blocks phone login.
     */
    private int obj=0;
    /**
     * Created only when a code request succeeds, so it is null before that; every cancel is
     * guarded by isOnTimer for this reason.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Decremented once per tick and reset to 60 once it drops below zero, so the next code request
     * counts down from 60 again.
     */
    private int time=60;    //验证码倒计时时间
    private boolean isOnTimer;  //记录验证码是否在计时
    private Login res;
    private String name;

    private String pwd;

    private String rid;

    private Dialog loading;
    private String token;
    private String type;

    @Override
    protected void initViewsAndEvents() {
        //for push
        registerMessageReceiver();
        closeSound();
        // Sent with the account login request and logged under the tag "rid".
        rid = JPushInterface.getRegistrationID(getApplicationContext());
        Log.i("rid", "pushid="+rid);
        state=1;
        token = new MyToken(LoginActivity.this).getToken();
        type = new MyToken(LoginActivity.this).getType();
        // A stored non-empty token counts as signed in; finishing here keeps this screen out of
        // the back stack, and no listeners are set up.
        if (token!=null&&!token.equals("")){
            readyGo(HomeActivity.class);
            finish();
        }else  {
            setListeners();
        }

    }

    //关闭推送声音
    private void closeSound() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.jlps;
        // Only vibration is kept as a notification default, leaving out the default sound and
        // lights.
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 控件点击监听
     */
    private void setListeners() {
        // Tapping the account-login label hides the account layout and shows the phone layout; the
        // phone-login label below does the reverse.
        tvZHLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llZHLogin.setVisibility(View.GONE);
                llPhoneLogin.setVisibility(View.VISIBLE);
            }
        });
        tvPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPhoneLogin.setVisibility(View.GONE);
                llZHLogin.setVisibility(View.VISIBLE);
            }
        });
        btnLogin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        btnLogin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPhoneLogin();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length of the trimmed text is checked; for example, 10 characters show
                // the toast and send no request, while 11 characters go on to getCode.
                if (("" + etPhone.getText()).trim().length() != 11) {
                    showToast("请输入正确手机号");
                } else {
                    getCode();
                }
            }
        });
        ivState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 1) {  //隐藏密码
                    // The visible-password variation shows the text; the other branch restores
                    // masking with class text plus the password variation.
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    state = 0;
                    ivState.setImageResource(R.mipmap.openeye);
                } else if (state == 0) {   //显示密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    state = 1;
                    ivState.setImageResource(R.mipmap.closeeye);
                }
            }
        });
    }

    /**
     * 手机号码登录
     */
    private void toPhoneLogin() {
        // Checks run in order: phone, code, then obj. A typed code is therefore refused until a
        // code request has succeeded and set obj.
        if (("" + etPhone.getText()).equals("")){
            showToast("请输入手机号");
        }else if (("" + etCode.getText()).equals("")){
            showToast("请输入验证码");
        }else if (obj==0){
            showToast("请获取验证码");
        }else {
            // obj is sent as text alongside the phone number, the code and the platform string
            // "android".
            Call<MobileLogin> call = RetrofitService.getInstance().mobileLogin("" + etPhone.getText(), "" + etCode.getText(), "" + obj, "android");
            call.enqueue(new Callback<MobileLogin>() {
                @Override
                public void onResponse(Call<MobileLogin> call, Response<MobileLogin> response) {
                    if (response==null||response.body()==null){
                        responseFail();
                        WeiboDialogUtils.closeDialog(loading);
                    }else {
                        if (response.body().getStatus()==0){
                            WeiboDialogUtils.closeDialog(loading);
                            //保存token
                            SharedPreferences shared = getSharedPreferences("jlppsToken", MODE_PRIVATE);
                            SharedPreferences.Editor editor = shared.edit();
                            editor.putString("jlpps_token", response.body().getRes().getToken());
                            editor.putString("jlpps_faceurl", response.body().getRes().getFaceurl());
                            editor.putString("jlpps_name", response.body().getRes().getName());
                            editor.commit();
                            // timer is only assigned once a code has been sent, so the cancel
                            // runs only while a countdown is active.
                            if (isOnTimer){
                                timer.cancel();
                            }
                            // A needBind value of 1 leads to BindActivity and any other value to
                            // HomeActivity; both paths finish this activity.
                            if (response.body().getRes().getNeedBind()==1){ //需要跳转到绑定页

                                readyGo(BindActivity.class);
                                finish();
                            }else {
                                readyGo(HomeActivity.class);
                                finish();
                            }
                        }else {
                            showToast(response.body().getMes());
                            WeiboDialogUtils.closeDialog(loading);
                        }
                    }
                }

                @Override
                public void onFailure(Call<MobileLogin> call, Throwable t) {
                    responseFail();
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // This dialog is local to the request, so it stays separate from the login dialog kept in
        // loading.
        final Dialog codeLoading = WeiboDialogUtils.createLoadingDialog(LoginActivity.this, "发送中...");
        Call<SendMobileCodeToShopAdmin> call = RetrofitService.getInstance().sendMobileCodeToShopAdmin(("" + etPhone.getText()).trim(),"android");
        call.enqueue(new Callback<SendMobileCodeToShopAdmin>() {
            @Override
            public void onResponse(Call<SendMobileCodeToShopAdmin> call, Response<SendMobileCodeToShopAdmin> response) {
                if (response==null||response.body()==null){
                    responseFail();
                    WeiboDialogUtils.closeDialog(codeLoading);
                }else {
                    // Status 0 means the code was sent. The code stores obj, disables the button
                    // and starts the countdown. Other statuses show the server message.
                    if (response.body().getStatus()==0){
                        obj=response.body().getObj();
                        // Keeping the button unclickable for the whole countdown stops a new Timer
                        // from being created while one is running.
                        tvSend.setClickable(false);
                        timer=new Timer();
                        isOnTimer=true;
                        timerTask=new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's own thread, so the view updates
                                // and the changes to time are posted to the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Trace: the first tick shows 59, and later ticks show 58
                                        // and so on down to 0. The tick that takes time to -1
                                        // resets it to 60 and restores the label, about 60 seconds
                                        // in.
                                        time--;
                                        tvSend.setText(time + "s后可重新发送");
                                        if (time < 0) {
                                            time = 60;
                                            timer.cancel();
                                            isOnTimer=false;
                                            tvSend.setText("获取验证码");
                                            tvSend.setClickable(true);
                                        }
                                    }
                                });

                            }
                        };
                        // Zero delay makes the first tick fire at once; the period then gives one
                        // tick every 1000 ms.
                        timer.schedule(timerTask,0,1000);
                        WeiboDialogUtils.closeDialog(codeLoading);
                    }else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(codeLoading);
                    }
                }
            }

            @Override
            public void onFailure(Call<SendMobileCodeToShopAdmin> call, Throwable t) {
                // No countdown starts on failure, so the button stays clickable for a retry.
                showToast("发送失败，请稍候重试");
                WeiboDialogUtils.closeDialog(codeLoading);
            }
        });

    }

    /**
     * 登录
     */
    private void toLogin() {
        name = "" + etName.getText();
        // The password is encoded before validation, which is why the empty check below reads the
        // raw field instead of pwd.
        pwd = MD5.encode("" + etPwd.getText());
        if (name.equals("")){
            showToast("请输入帐号");
        }else if (("" + etPwd.getText()).equals("")){
            showToast("请输入密码");
        }else {
            // Kept in a field so the asynchronous callbacks can close it.
            loading = WeiboDialogUtils.createLoadingDialog(LoginActivity.this, "登录中...");
            // Sends the name, the encoded password, the platform string and the push registration
            // ID read at start.
            Call<Login> call = RetrofitService.getInstance().login(name, pwd, "android", rid);
            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    // The dialog is closed as soon as any response arrives; the later closes in
                    // each branch close it again.
                    WeiboDialogUtils.closeDialog(loading);
                    if (response == null || response.body() == null) {
                        responseFail();
                        WeiboDialogUtils.closeDialog(loading);
                    } else {
                        if (response.body().getStatus() == 0) {
                            WeiboDialogUtils.closeDialog(loading);
                            // Stops a running code countdown before leaving this screen.
                            if (isOnTimer){
                                timer.cancel();
                            }
                            // When binding is needed, token, face URL and name are not saved but
                            // handed to BindActivity in a bundle. This activity is not finished,
                            // so it stays beneath BindActivity.
                            if (response.body().getRes().getNeedBind()==1) { //需要跳转到绑定页
                                WeiboDialogUtils.closeDialog(loading);
                                Bundle bundle=new Bundle();
                                bundle.putString("token",response.body().getRes().getToken());
                                bundle.putString("faceurl",response.body().getRes().getFaceurl());
                                bundle.putString("name",response.body().getRes().getName());
                                readyGo(BindActivity.class,bundle);
                            } else {
                                WeiboDialogUtils.closeDialog(loading);
                                //保存token
                                SharedPreferences shared = getSharedPreferences("jlppsToken", MODE_PRIVATE);
                                SharedPreferences.Editor editor = shared.edit();
                                editor.putString("jlpps_token", response.body().getRes().getToken());
                                editor.putString("jlpps_faceurl", response.body().getRes().getFaceurl());
                                editor.putString("jlpps_name", response.body().getRes().getName());
                                // commit writes synchronously, so the token is stored before
                                // HomeActivity starts.
                                editor.commit();

                                readyGo(HomeActivity.class);
                                finish();
                            }
                        } else {
                            WeiboDialogUtils.closeDialog(loading);
                            // The "" prefix turns a null message into the text "null" instead of
                            // passing null to showToast.
                            showToast("" + response.body().getMes());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                }
            });
        }

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeated events from a held key are
        // ignored. Returning false for every key reports none as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }


    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration done at start; the timer is cancelled only if a countdown is
        // running, since it may still be null.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (isOnTimer) {
            timer.cancel();
        }
        super.onDestroy();
    }

    //for push
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private MessageReceiver mMessageReceiver;

    /**
     * Reacts only to intents with MESSAGE_RECEIVED_ACTION. It reads the message and extras and
     * appends them to a text, adding the extras only when they are non-empty. Any exception raised
     * while doing so is caught and dropped.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
