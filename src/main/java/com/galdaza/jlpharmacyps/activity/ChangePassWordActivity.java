/*
 * Lets the signed-in user change their password by entering the old password and the new one
 * twice. The OK button validates the fields locally before UpdatePwd sends modifyAdminPassword
 * with the stored token, the platform label, the new password and the old one. On success the
 * stored token, faceurl and name in the "jlppsToken" preferences are blanked. The login screen is
 * then opened, and both the home screen (through HomeActivity's static instance) and this screen
 * are finished.
 */
package com.galdaza.jlpharmacyps.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.DefaultBean;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassWordActivity extends BaseActivity {

    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.etNewPwd1)
    EditText etNewPwd1;
    @BindView(R.id.etNewPwd2)
    EditText etNewPwd2;
    @BindView(R.id.etOldPwd)
    EditText etOldPwd;
    private String newPwd1;
    private String newPwd2;
    private String oldPwd;
    private String token;
    /**
     * Platform label sent as the second argument of modifyAdminPassword.
     */
    private String pt = "android";

    @Override
    public int getContentView() {
        return R.layout.activity_changepassword;
    }

    @Override
    protected void initViewsAndEvents() {
        // The token is read here and read again in UpdatePwd right before the request.
        token = new MyToken(this).getToken();
        setListeners();
    }


    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPwd = etOldPwd.getText().toString().trim();
                newPwd1 = etNewPwd1.getText().toString().trim();
                newPwd2 = etNewPwd2.getText().toString().trim();
                // Values are trimmed first, so a field with only spaces counts as empty.
                if (newPwd1.equals("") || newPwd2.equals("") || oldPwd.equals("")) {
                    showToast("请输入密码");
                } else {
                    // Each of the three must be at least six characters after trimming. Example:
                    // "abc123" passes, "abc12" shows the length toast.
                    if (newPwd1.length() >= 6 && newPwd2.length() >= 6 && oldPwd.length() >= 6) {
                        // Only newPwd1 is sent, so the two new entries must match exactly.
                        if (newPwd1.equals(newPwd2)) {
                            oldPwd = etOldPwd.getText().toString().trim();
                            UpdatePwd();
                        } else {
                            showToast("两次输入不相同");
                        }
                    } else {
                        showToast("请确认密码长度大于6位");
                    }
                }

            }
        });
    }

    //修改密码
    private void UpdatePwd() {
        token = new MyToken(this).getToken();
        Call<DefaultBean> call = RetrofitService.getInstance().modifyAdminPassword(token, pt, newPwd1, oldPwd);
        call.enqueue(new Callback<DefaultBean>() {
            @Override
            public void onResponse(Call<DefaultBean> call, Response<DefaultBean> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                } else if (response.body().getStatus() == 0) {
                    showToast("修改成功,请重新登录");
                    SharedPreferences shared = getSharedPreferences("jlppsToken", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    // Keys are set to empty strings rather than removed, so any later read gets ""
                    // instead of a default.
                    editor.putString("jlpps_token", "");
                    editor.putString("jlpps_faceurl", "");
                    editor.putString("jlpps_name", "");
                    editor.commit();
                    readyGo(LoginActivity.class);
                    // Finishing the home screen through its static instance keeps it from staying
                    // beneath the login screen.
                    HomeActivity.homeActivity.finish();
                    finish();
                } else {
                    showToast(response.body().getMes());
                }
            }

            @Override
            public void onFailure(Call<DefaultBean> call, Throwable t) {
                responseFail();
            }
        });
    }


    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
