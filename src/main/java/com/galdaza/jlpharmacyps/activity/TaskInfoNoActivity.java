/*
 * Shows one task's details and lets the user take the task; the task ID comes from the "taskid"
 * extra. As on the list screen, the first location fix stores x and y and posts to handler, which
 * calls loadData and stops location. The response fills res and productList, then setData writes
 * the text views and builds a horizontal image strip. The take button sends taskGet for the same
 * id and closes the screen on success. The map icon opens MapActivity with the send and receive
 * coordinates once res is loaded.
 */
package com.galdaza.jlpharmacyps.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.GetTaskInfo;
import com.galdaza.jlpharmacyps.bean.TaskGet;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.bumptech.glide.Glide;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskInfoNoActivity extends BaseActivity {
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.rvImgList)
    RecyclerView rvImgList;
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
    @BindView(R.id.tvReceiveAddress)
    TextView tvReceiveAddress;
    @BindView(R.id.tvDeliveryInfo)
    TextView DeliveryInfo;
    @BindView(R.id.btnTaskGet)
    Button btnTaskGet;
    @BindView(R.id.ivMap)
    ImageView ivMap;

    /**
     * Read at start; sent with both the details request and the take request.
     */
    private String token;
    private Dialog loading;
    private LocationClient client;
    /**
     * Set from the "taskid" extra in getBundleExtras and sent with both requests.
     */
    private int id;
    /**
     * Details of the loaded task; null until loadData succeeds, which is why the map click checks
     * it.
     */
    private GetTaskInfo.GetTaskInfoRes res;
    /**
     * Products of the task, shown by rvAdapter as an image plus a count.
     */
    private List<GetTaskInfo.GetTaskInfoRes.GetTaskInfoProductList> productList;
    private String x;
    private String y;
    @Override
    protected void initViewsAndEvents() {
        token = new MyToken(this).getToken();
        // Unlike the list screen, the dialog is created once here and stays open until a request
        // callback closes it; loadData does not create one.
        loading = WeiboDialogUtils.createLoadingDialog(this,
                "加载中...");
        getLocation();
        setListeners();

    }

    /**
     * Must run after productList is set, since the new adapter keeps the list it is given.
     */
    private void setAdapter(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvImgList.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImgList.setAdapter(new rvAdapter(productList));
    }
    /**
     * Keeps its own reference to the list passed in, so reassigning the activity's productList
     * does not reach an existing adapter.
     */
    private class rvAdapter extends RecyclerView.Adapter<rvAdapter.RecHolder>{
        private List<GetTaskInfo.GetTaskInfoRes.GetTaskInfoProductList> productList;
        public  rvAdapter(List<GetTaskInfo.GetTaskInfoRes.GetTaskInfoProductList> productList){
            this.productList = productList;
        }
        @Override
        public rvAdapter.RecHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and attachToRoot false gives the row the RecyclerView's
            // layout params without adding it to the parent here.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_img, parent, false);
            RecHolder recHolder = new RecHolder(view);
            return recHolder;
        }

        @Override
        public void onBindViewHolder(rvAdapter.RecHolder holder, int position) {
            // Glide loads each product's image source into the row; the count label reads
            // "quantity x" followed by the number.
            Glide.with(getApplicationContext()).load(productList.get(position).getImgSrc()).into(holder.ivImgSrc);
            holder.tvCount.setText("数量x"+productList.get(position).getCount());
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

    /**
     * Sends id with the current coordinates. Status 0 stores the result and fills the screen,
     * another status shows the server message, and a null body goes to responseFail; every path
     * closes the dialog.
     */
    private void loadData() {
        Call<GetTaskInfo> call = RetrofitService.getInstance().getTaskInfo(token,id,x,y,"android");
        call.enqueue(new Callback<GetTaskInfo>() {
            @Override
            public void onResponse(Call<GetTaskInfo> call, Response<GetTaskInfo> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else if (response.body().getStatus() == 0) {
                    res = response.body().getRes();
                    // The product list comes from the same result, so setData can build the image
                    // strip right after.
                    productList =response.body().getRes().getProductList();
                    setData();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
                }
            }

            @Override
            public void onFailure(Call<GetTaskInfo> call, Throwable t) {
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }

    /**
     * Builds the image strip first, then the text fields; "" concatenation shows a null field as
     * "null".
     */
    private void setData() {
        setAdapter();
        tvOrderNumber.setText("订单编号："+res.getOrderNumber());
        tvOrderPrice.setText("￥"+res.getOrderPrice());
        int IsCoD = res.getIsCOD();
        // As on the list screen: 1 is cash on delivery, 0 is online payment.
        if(IsCoD == 1){
            tvIsCOD.setText("货到付款");
        }else if(IsCoD == 0){
            tvIsCOD.setText("在线支付");
        }
        tvOrderDate.setText("下单时间："+ res.getOrderDate());
        tvSendName.setText(""+res.getSendName());
        tvStatusName.setText(""+res.getStatusName());
        tvSendAddress.setText(""+res.getSendAddress());
        tvSendDistance.setText("距你："+res.getSendDistance());
        tvReceiveAddress.setText(""+res.getReceiveAddress());
        DeliveryInfo.setText(""+res.getDeliveryInfo());
}

    @Override
    protected void getBundleExtras(Bundle extras) {
    id = extras.getInt("taskid");
    }
    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnTaskGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetGet();
            }
        });
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates come from the details, so a tap before they load does nothing.
                if (res == null) return;
                Bundle bundle= new Bundle();
                // The route starts at the send location and ends at the receive location.
                bundle.putString("stX",res.getSendX());
                bundle.putString("stY",res.getSendY());
                bundle.putString("enX",res.getReceiveX());
                bundle.putString("enY",res.getReceiveY());
                readyGo(MapActivity.class,bundle);
            }
        });
    }


    /**
     * Takes the task. Status 0 shows "operation succeeded" and finishes the activity, and any
     * other status shows the server message and leaves the screen open.
     */
    private void SetGet() {
        Call<TaskGet> call =RetrofitService.getInstance().taskGet(token,id,"android");
        call.enqueue(new Callback<TaskGet>() {
            @Override
            public void onResponse(Call<TaskGet> call, Response<TaskGet> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else if (response.body().getStatus() == 0) {
                    showToast("操作成功");
                    WeiboDialogUtils.closeDialog(loading);
                    finish();
                } else {
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
                }
            }

            @Override
            public void onFailure(Call<TaskGet> call, Throwable t) {
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }

    // Loads the task details once the first location fix has arrived
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 0 comes from MyLocationListener; stopping the client after the request
                // keeps later fixes from reloading the details.
                case 0:
                    loadData();
                    client.stop();
                    break;
            }
        }
    };
    @Override
    public int getContentView() {
        return R.layout.activity_task_info_no;
    }
    /**
     * Stores latitude as y and longitude as x, then posts message 0. A null location only shows
     * the location-failed toast, so the details never load.
     */
    private class MyLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if(bdLocation == null){
                Toast.makeText(getApplicationContext(),
                        "网络无法连接，定位失败！",
                        Toast.LENGTH_SHORT).show();
            }else{
                y = ""+bdLocation.getLatitude();
                x = ""+bdLocation.getLongitude();
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Starts location with GPS on; the coordinate type set here is the system of the values the
     * listener stores.
     */
    private void getLocation() {
        client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(600);
        client.setLocOption(option);
        client.start();
    }

    @Override
    protected void onDestroy() {
        // Location stops with the screen, also when no fix has arrived yet.
        client.stop();
        super.onDestroy();
    }
}
