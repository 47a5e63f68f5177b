/*
 * Shows one delivery task and lets the courier act on it. When the screen starts it reads the
 * saved token, creates the shared loading dialog and starts Baidu location updates. A location fix
 * posts message 0 to the handler, which requests the task details with those coordinates and stops
 * the client. The reply is stored in res, then setData shows or hides each action button from its
 * 0/1 flag and fills the text views and the product image list. The action buttons post the task
 * id to the matching server endpoint and close the screen on status 0, and the payment buttons
 * fetch either a QR code image or WeChat payment parameters.
 */
package com.galdaza.jlpharmacyps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.DefaultBean;
import com.galdaza.jlpharmacyps.bean.GetTaskInfo;
import com.galdaza.jlpharmacyps.bean.TaskCancel;
import com.galdaza.jlpharmacyps.bean.TaskFinish;
import com.galdaza.jlpharmacyps.bean.TaskGetPayQrCode;
import com.galdaza.jlpharmacyps.bean.TaskReturn;
import com.galdaza.jlpharmacyps.bean.TaskTake;
import com.galdaza.jlpharmacyps.bean.WeiXinPayParam;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskInfoYesActivity extends BaseActivity {
    @BindView(R.id.tvReceivePhone)
    TextView ReceivePhone;
    @BindView(R.id.tvDeliveryInfo)
    TextView DeliveryInfo;
    /**
     * Created in getLocation and stopped both by the handler after the details request and in
     * onDestroy, so getLocation must run before either of those.
     */
    private LocationClient client;
    /**
     * Longitude and latitude (y below) as decimal strings from the last fix, sent with the details
     * request; both stay null until a fix arrives.
     */
    private String x;
    private String y;

    /**
     * Runs on the main thread, so loadData and client.stop are called there instead of from the
     * location callback. What 0 means: coordinates are ready.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadData();
                    client.stop();
                    break;
            }
        }
    };

    /**
     * A null location only shows a toast and sends no message, so the task details stay
     * unrequested until a later fix arrives.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                Toast.makeText(getApplicationContext(), "网络无法连接，定位失败！", Toast.LENGTH_SHORT).show();
            } else {
                // Concatenating with "" turns the double into text, for example a latitude of 39.9
                // becomes "39.9".
                y = bdLocation.getLatitude() + "";
                x = bdLocation.getLongitude() + "";
                handler.sendEmptyMessage(0);
            }
        }
    }

    @BindView(R.id.btnHasSD)
    Button btnHasSD;
    @BindView(R.id.btnHasQX)
    Button btnHasQX;
    @BindView(R.id.btnHasFHQX)
    Button btnHasFHQX;
    @BindView(R.id.btnHasFH)
    Button btnHasFH;
    @BindView(R.id.btnHasQH)
    Button btnHasQH;
    @BindView(R.id.llHasPay)
    LinearLayout llHasPay;
    @BindView(R.id.btnTaskGetWxPayParam)
    Button btnTaskGetWxPayParam;
    @BindView(R.id.btnTaskGetPayQrCode)
    Button btnTaskGetPayQrCode;
    @BindView(R.id.tvOrderNumber)
    TextView tvOrderNumber;
    @BindView(R.id.tvOrderPrice)
    TextView tvOrderPrice;
    @BindView(R.id.tvIsCOD)
    TextView tvIsCOD;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;
    @BindView(R.id.tvSendName)
    TextView tvSendName;
    @BindView(R.id.tvStatusName)
    TextView tvStatusName;
    @BindView(R.id.tvSendAddress)
    TextView tvSendAddress;
    @BindView(R.id.tvSendDistance)
    TextView tvSendDistance;
    /**
     * Product rows from the last successful details reply, handed to a new rvAdapter each time
     * setData runs.
     */
    private List<GetTaskInfo.GetTaskInfoRes.GetTaskInfoProductList> productList;
    @BindView(R.id.rvImgList)
    RecyclerView rvImgList;
    /**
     * Read once in initViewsAndEvents and sent with every request here except payWX, which reads
     * the token again.
     */
    private String token;

    @Override
    public int getContentView() {
        return R.layout.activity_task_info_yes;
    }

    @BindView(R.id.tvReceiveAddress)
    TextView tvReceiveAddress;
    @BindView(R.id.tvReceiveName)
    TextView tvReceiveName;
    @BindView(R.id.ivMap)
    ImageView ivMap;
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    /**
     * Latest task details, null until a details request succeeds; the map and phone handlers
     * return early while it is null.
     */
    private GetTaskInfo.GetTaskInfoRes res;
    /**
     * Task id from the "taskid" extra; Bundle.getInt gives 0 when that key is absent.
     */
    private int id;
    /**
     * Shared by loadData and the five task actions, which each close it when their reply or
     * failure arrives.
     */
    private Dialog loading;
    private int HasSD;//是否完成任务
    private int HasFH;//是否支持返回按钮
    private int HasQX;//是否支持取消按钮
    private int HasQH;//是否支持取货按钮
    private int HasFHQX;//是否支持返回取消
    private int HasPay;//是否支持支付按钮

    /**
     * The token must be read before getLocation, because the first fix can trigger a request that
     * uses it.
     */
    @Override
    protected void initViewsAndEvents() {
        token = new MyToken(this).getToken();
        loading = WeiboDialogUtils.createLoadingDialog(this, "加载中...");
        getLocation();
        setListeners();
    }

    /**
     * Every path closes the shared loading dialog, including a network failure.
     */
    private void loadData() {
        // The literal "android" goes with every request in this class as the client type.
        Call<GetTaskInfo> call = RetrofitService.getInstance().getTaskInfo(token, id, x, y, "android");
        call.enqueue(new Callback<GetTaskInfo>() {
            @Override
            public void onResponse(Call<GetTaskInfo> call, Response<GetTaskInfo> response) {
                // A missing body gives the generic failure message, while a body with a nonzero
                // status shows the server's own message.
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    // Status 0 is read as success here and in every other reply handler in this
                    // class.
                    if (response.body().getStatus() == 0) {
                        /**
                         * 获取数据
                         */
                        res = response.body().getRes();
                        productList = response.body().getRes().getProductList();
                        setData();
                        WeiboDialogUtils.closeDialog(loading);
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskInfo> call, Throwable t) {
                responseFail();
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }

    /**
     * Builds a new horizontal list each call, so a repeated load replaces the previous adapter
     * instead of adding rows to it.
     */
    private void setAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvImgList.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImgList.setAdapter(new rvAdapter(productList));
    }

    /**
     * Each flag is checked only against 0 and 1. Any other value leaves that button at the
     * visibility set in the layout, and the same holds for the payment text when IsCOD is neither
     * 0 nor 1.
     */
    private void setData() {
        HasFHQX = res.getHasFHQX();
        HasFH = res.getHasFH();
        HasQX = res.getHasQX();
        HasQH = res.getHasQH();
        HasSD = res.getHasSD();
        HasPay = res.getHasPay();
        // HasPay controls the whole payment row (both the QR code and WeChat buttons), not a
        // single button.
        if (HasFHQX == 1) {
            btnHasFHQX.setVisibility(View.VISIBLE);
        } else if (HasFHQX == 0) {
            btnHasFHQX.setVisibility(View.GONE);
        }
        if (HasFH == 0) {
            btnHasFH.setVisibility(View.GONE);
        } else if (HasFH == 1) {
            btnHasFH.setVisibility(View.VISIBLE);
        }
        if (HasQX == 0) {
            btnHasQX.setVisibility(View.GONE);
        } else if (HasQX == 1) {
            btnHasQX.setVisibility(View.VISIBLE);
        }
        if (HasQH == 0) {
            btnHasQH.setVisibility(View.GONE);
        } else if (HasQH == 1) {
            btnHasQH.setVisibility(View.VISIBLE);
        }
        if (HasSD == 0) {
            btnHasSD.setVisibility(View.GONE);
        } else if (HasSD == 1) {
            btnHasSD.setVisibility(View.VISIBLE);
        }
        if (HasPay == 0) {
            llHasPay.setVisibility(View.GONE);
        } else if (HasPay == 1) {
            llHasPay.setVisibility(View.VISIBLE);
        }
        tvOrderNumber.setText("订单编号：" + res.getOrderNumber());
        tvOrderPrice.setText("￥" + res.getOrderPrice());
        // 1 shows cash on delivery and 0 shows online payment.
        int IsCoD = res.getIsCOD();
        if (IsCoD == 1) {
            tvIsCOD.setText("货到付款");
        } else if (IsCoD == 0) {
            tvIsCOD.setText("在线支付");
        }
        tvOrderDate.setText("下单时间：" + res.getOrderDate());
        // Prefixing with "" makes a null field show as the text "null" instead of throwing in
        // setText.
        tvSendName.setText("" + res.getSendName());
        tvStatusName.setText("" + res.getStatusName());
        tvSendAddress.setText("" + res.getSendAddress());
        tvSendDistance.setText("距你：" + res.getSendDistance());
        tvReceiveAddress.setText("" + res.getReceiveAddress());
        DeliveryInfo.setText("" + res.getDeliveryInfo());
        tvReceiveName.setText("" + res.getReceiveName());
        ReceivePhone.setText("" + res.getReceivePhone());
        // Must come after productList is set in loadData, because the adapter keeps this list and
        // reads its size.
        setAdapter();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The only place id is set, so the actions below all act on this task.
        id = extras.getInt("taskid");//任务id
    }

    /**
     * Static and public so the app id from the last successful payWX reply can be read without an
     * instance of this activity.
     */
    public static String wxApp_id;
    /**
     * Created again with the server's app id on each successful payWX.
     */
    private IWXAPI api;

    /**
     * Binds every click handler once, at startup. The buttons stay clickable before the details
     * load; only the map and phone handlers check res.
     */
    private void setListeners() {
        ReceivePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 拨打电话
                 */
                CallDialog();
            }
        });
        //返回上一页
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //返回
        btnHasFH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancleDialog2();

            }
        });
        //取消订单
        btnHasQX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancleDialog1();

            }
        });
        //完成配送
        btnHasSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetFinish();
            }
        });
        //我已取货
        btnHasQH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTake();
            }
        });
        //返回取消
        btnHasFHQX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetReturnCancel();
            }
        });
        //获取支付二维码
        btnTaskGetPayQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();

            }
        });
        //微信支付
        btnTaskGetWxPayParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWX();
            }
        });
        //查看地图
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start coordinates are the sender's and end coordinates are the receiver's, taken
                // from the loaded task.
                if (res == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("stX", res.getSendX());
                bundle.putString("stY", res.getSendY());
                bundle.putString("enX", res.getReceiveX());
                bundle.putString("enY", res.getReceiveY());
                readyGo(MapActivity.class, bundle);
            }
        });
    }

    /**
     * Asks for confirmation before dialing the receiver's number from the loaded task.
     */
    private void CallDialog() {
        if (res == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("拨打电话" + res.getReceivePhone());
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_CALL starts the call itself instead of opening the dialer, and the
                // SuppressLint above only silences the lint permission warning.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + res.getReceivePhone()));
                intent.setAction(Intent.ACTION_CALL);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Confirmation for returning the task. The sure button calls SetReturn without dismissing this
     * dialog, so it stays open when the server refuses.
     */
    private void CancleDialog2() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_cancle_order2, null);
        Dialog dialog = new AlertDialog.Builder(this, R.style.dialog)
                .create();
        dialog.show();
        // The custom layout is set on the window after show, because AlertDialog builds its own
        // content when shown and would replace a layout set earlier.
        dialog.getWindow().setContentView(layout);
        // AlertDialog sets this flag when its content has no text input, and clearing it lets the
        // soft keyboard open for fields in the custom layout.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Button btnSure = (Button) layout.findViewById(R.id.btnSure);
        Button btnCancle = (Button) layout.findViewById(R.id.btnCancle);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetReturn();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 订单取消dialog
     */
    private void CancleDialog1() {
        // Same dialog setup as CancleDialog2, but the sure button calls SetCancel.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_cancle_order1, null);
        Dialog dialog = new AlertDialog.Builder(this, R.style.dialog)
                .create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Button btnSure = (Button) layout.findViewById(R.id.btnSure);
        Button btnCancle = (Button) layout.findViewById(R.id.btnCancle);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetCancel();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 返回取消
     */
    private void SetReturnCancel() {
        // Sends no coordinates, only token, task id and client type. On status 0 it closes the
        // screen so the caller is shown again; otherwise the server message is shown and the
        // screen stays.
        Call<DefaultBean> call = RetrofitService.getInstance().taskReturnCancel(token, id, "android");
        call.enqueue(new Callback<DefaultBean>() {
            @Override
            public void onResponse(Call<DefaultBean> call, Response<DefaultBean> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    if (response.body().getStatus() == 0) {
                        showToast("操作成功");
                        WeiboDialogUtils.closeDialog(loading);
                        finish();
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<DefaultBean> call, Throwable t) {
                // A network failure only closes the dialog, with no message to the user.
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }
    /**
     * 获取二维码
     */
    private void getCode() {
        // Uses its own loading dialog, so the shared one is untouched by a QR code request.
        Dialog codeLoading = WeiboDialogUtils.createLoadingDialog(TaskInfoYesActivity.this, "获取二维码");
        // The id goes out as a string here, while the task actions send it as an int.
        Call<TaskGetPayQrCode> call = RetrofitService.getInstance().taskGetPayQrCode(token, id + "","android");
        call.enqueue(new Callback<TaskGetPayQrCode>() {
            @Override
            public void onResponse(Call<TaskGetPayQrCode> call, Response<TaskGetPayQrCode> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(codeLoading);
                } else {
                    if (response.body().getStatus() == 0) {
                        String imgSrc = response.body().getImgSrc();
                        // The dialog is built before the loading dialog closes, so the QR code
                        // replaces the spinner on screen.
                        CodeDialog(imgSrc);
                        WeiboDialogUtils.closeDialog(codeLoading);
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(codeLoading);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskGetPayQrCode> call, Throwable t) {
                WeiboDialogUtils.closeDialog(codeLoading);
            }

        });
    }

    /**
     * 二维码dialog
     */
    private void CodeDialog(String codeSrc) {
        // Shows the image returned by getCode; the layout has no close button of its own.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_code, null);
        Dialog dialog = new AlertDialog.Builder(this, R.style.dialog)
                .create();
        dialog.show();
        dialog.getWindow().setContentView(layout);

        ImageView ivCode = (ImageView) layout.findViewById(R.id.ivCode);
        // Glide loads the image from the address the server returned into the dialog's image view.
        Glide.with(getApplicationContext()).load(codeSrc).into(ivCode);
    }

    /**
     * 立即支付
     */
    private void payWX() {
        Dialog wxLoading = WeiboDialogUtils.createLoadingDialog(this, "请稍等...");

        // Uses a fresh token from MyToken instead of the cached field, and a separate loading
        // dialog.
        Call<WeiXinPayParam> call = RetrofitService.getInstance().taskGetWxPayParam(new MyToken(this).getToken(), id + "","android");
        call.enqueue(new Callback<WeiXinPayParam>() {
            @Override
            public void onResponse(Call<WeiXinPayParam> call, Response<WeiXinPayParam> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(wxLoading);
                } else {
                    if (response.body().getStatus() == 0) {
                        WeiXinPayParam.WeiXinPayParamOrderString wxOrder = response.body().getOrderString();
                        // Stored in the static field before the request is sent.
                        wxApp_id = wxOrder.getAppid();
                        api = WXAPIFactory.createWXAPI(TaskInfoYesActivity.this, wxOrder.getAppid(), false);
                        // The app must be registered with the app id before sendReq, and every
                        // PayReq field comes unchanged from the server reply, including the
                        // signature.
                        api.registerApp(wxOrder.getAppid());
                        PayReq req = new PayReq();
                        req.appId = wxOrder.getAppid();
                        req.partnerId = wxOrder.getPartnerid();
                        req.prepayId = wxOrder.getPrepayid();
                        req.packageValue = wxOrder.getPackage();
                        req.nonceStr = wxOrder.getNoncestr();
                        req.timeStamp = wxOrder.getTimestamp();
                        req.sign = wxOrder.getSign();
                        // Hands the request to the WeChat app; this screen gets no result back
                        // from this call.
                        api.sendReq(req);
                        WeiboDialogUtils.closeDialog(wxLoading);
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(wxLoading);
                    }
                }
            }

            @Override
            public void onFailure(Call<WeiXinPayParam> call, Throwable t) {
                WeiboDialogUtils.closeDialog(wxLoading);
            }
        });
    }


    /**
     * 完成配送
     */
    private void SetFinish() {
        // Same flow as SetReturnCancel: status 0 shows a toast and finishes, any other status
        // shows the server message.
        Call<TaskFinish> call = RetrofitService.getInstance().taskFinish(token, id,"android");
        call.enqueue(new Callback<TaskFinish>() {
            @Override
            public void onResponse(Call<TaskFinish> call, Response<TaskFinish> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    if (response.body().getStatus() == 0) {
                        showToast("操作成功");
                        WeiboDialogUtils.closeDialog(loading);
                        finish();
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskFinish> call, Throwable t) {
                WeiboDialogUtils.closeDialog(loading);
            }
        });

    }

    /**
     * 取消订单
     */
    private void SetCancel() {
        // Called from the sure button of CancleDialog1; on success finish also removes the open
        // dialog with the screen.
        Call<TaskCancel> call = RetrofitService.getInstance().taskCancel(token, id,"android");
        call.enqueue(new Callback<TaskCancel>() {
            @Override
            public void onResponse(Call<TaskCancel> call, Response<TaskCancel> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    if (response.body().getStatus() == 0) {
                        showToast("操作成功");
                        WeiboDialogUtils.closeDialog(loading);
                        finish();
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskCancel> call, Throwable t) {
                WeiboDialogUtils.closeDialog(loading);
            }
        });

    }

    /**
     * 已取货
     */
    private void SetTake() {
        // Marks the goods as picked up; the screen closes on success, so the next state is seen
        // only after reopening the task.
        Call<TaskTake> call = RetrofitService.getInstance().taskTake(token, id,"android");
        call.enqueue(new Callback<TaskTake>() {
            @Override
            public void onResponse(Call<TaskTake> call, Response<TaskTake> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    if (response.body().getStatus() == 0) {
                        showToast("操作成功");
                        WeiboDialogUtils.closeDialog(loading);
                        finish();
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskTake> call, Throwable t) {
                WeiboDialogUtils.closeDialog(loading);
            }
        });

    }

    /**
     * 返回
     */
    private void SetReturn() {
        // Called from CancleDialog2; on failure that dialog stays open.
        Call<TaskReturn> call = RetrofitService.getInstance().taskReturn(token, id,"android");
        call.enqueue(new Callback<TaskReturn>() {
            @Override
            public void onResponse(Call<TaskReturn> call, Response<TaskReturn> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    if (response.body().getStatus() == 0) {
                        showToast("操作成功");
                        WeiboDialogUtils.closeDialog(loading);
                        finish();
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskReturn> call, Throwable t) {
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }

    /**
     * Starts the updates that end in loadData through MyLocationListener and the handler.
     */
    private void getLocation() {
        client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        // Baidu coordinate type, so the x and y sent to the server are in Baidu's own system.
        option.setCoorType("bd09ll");
        // Asks for a new fix every 600 ms, so later fixes can arrive before the handler stops the
        // client.
        option.setScanSpan(600);
        client.setLocOption(option);
        client.start();
    }

    /**
     * Product thumbnails with their counts; the list must not be null, because getItemCount reads
     * its size.
     */
    private class rvAdapter extends RecyclerView.Adapter<rvAdapter.RecHolder> {
        private List<GetTaskInfo.GetTaskInfoRes.GetTaskInfoProductList> productList;

        public rvAdapter(List<GetTaskInfo.GetTaskInfoRes.GetTaskInfoProductList> productList) {
            this.productList = productList;
        }

        @Override
        public RecHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_img, parent, false);  //获取组件布局,并且赋值给itemview
            RecHolder recHolder = new RecHolder(view);
            return recHolder;
        }

        @Override
        public void onBindViewHolder(RecHolder holder, int position) {
            // Position indexes the same list the count line reads, so the image and count always
            // belong to one product.
            Glide.with(getApplicationContext()).load(productList.get(position).getImgSrc()).into(holder.ivImgSrc);
            // A count of 3 shows as "数量x3".
            holder.tvCount.setText("数量x" + productList.get(position).getCount());
            holder.ivImgSrc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        /**
         * Looks up the two child views once per inflated row, so binding only sets values.
         */
        class RecHolder extends RecyclerView.ViewHolder {
            public ImageView ivImgSrc;
            public TextView tvCount;

            public RecHolder(View view) {
                super(view);
                ivImgSrc = (ImageView) view.findViewById(R.id.ivImgSrc);
                tvCount = (TextView) view.findViewById(R.id.tvCount);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Location stops with the screen, also when no fix has arrived yet.
        client.stop();
        super.onDestroy();
    }
}
