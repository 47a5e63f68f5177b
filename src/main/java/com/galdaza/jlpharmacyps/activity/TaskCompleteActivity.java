/*
 * Shows a paged list of tasks for the user's token and location. The list is fetched with the
 * fixed state value "ywc" and ten rows per page. The first fix from the Baidu LocationClient is
 * stored as text coordinates and posted to handler, which runs the first full load and stops
 * location, so no request goes out before x and y are set. loadData either replaces res and builds
 * a new TaskAdapter or appends the next page to res; pull-to-refresh resets page to 1 and
 * scrolling to the last row asks for page + 1. Tapping a row opens TaskInfoYesActivity with that
 * row's task ID.
 */
package com.galdaza.jlpharmacyps.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.GetTaskList;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskCompleteActivity extends BaseActivity {
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.lvTask)
    ListView lvTask;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Read once at start and sent with every list request.
     */
    private String token;
    /**
     * 1-based page sent with the request; a load-more raises it before the call and lowers it if
     * that call fails, so it stays at the last page that loaded.
     */
    private int page;
    private String state;
    private int size;
    /**
     * Longitude of the fix, as text; stays null until MyLocationListener runs. y holds the
     * latitude the same way.
     */
    private String x;
    private String y;
    private LocationClient client;
    private Dialog loading;
    /**
     * Rows the adapter reads; replaced on a full load, appended to on a load-more; null until the
     * first full load succeeds, and the adapter is only created after that assignment.
     */
    private List<GetTaskList.GetTaskListRes> res;
    private TaskAdapter adapter;
    private int id;
    @Override
    protected void initViewsAndEvents() {
        token = new MyToken(this).getToken();
        page = 1;
        state = "ywc";
        size = 10;
        getLocation();
        setListeners();
    }

    /**
     * The coordinate type chosen here is the system of the latitude and longitude that
     * MyLocationListener copies into y and x.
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

    private void setListeners(){
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Reloads page 1 as a full load, which rebuilds the adapter. A background thread waits 200
        // ms and posts message 1 so the spinner is cleared on the main thread; this happens
        // whether or not the request has finished.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        lvTask.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll on every scroll event and read when scrolling stops.
            private boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState){
                    // The next page is requested only when scrolling stops with the last row in
                    // view.
                    case SCROLL_STATE_IDLE:
                        if(isBottom){
                            page++;
                            loadData(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Bottom means the last visible row is the last row, e.g. first 5 plus 5 visible
                // equals a total of 10; an empty list also counts, as 0 + 0 equals 0.
                if(firstVisibleItem+visibleItemCount== totalItemCount){
                    isBottom =true;
                }else{
                    isBottom=false;
                }
            }
        });
    }

    /**
     * Each call creates its own loading dialog, and every callback path closes it; isLoadMore
     * picks between appending to res on the existing adapter and replacing res with a new adapter.
     */
    private void loadData(final boolean isLoadMore){
        loading = WeiboDialogUtils.createLoadingDialog(this,
                "加载中...");
        Call<GetTaskList> call= RetrofitService.getInstance().getTaskList(token,state,page,size,x,y,"android");
        call.enqueue(new Callback<GetTaskList>() {
            @Override
            public void onResponse(Call<GetTaskList> call, Response<GetTaskList> response) {
                // A missing body goes to the base class's responseFail; status 0 is success, any
                // other status shows the server's message.
                if (response == null || response.body() == null){
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                }else if(response.body().getStatus()==0){
                    if(isLoadMore){
                        // Appending reuses the current adapter, so only notifyDataSetChanged is
                        // needed to show the new rows.
                        List<GetTaskList.GetTaskListRes> proListAdd = response.body().getRes();
                        res.addAll(proListAdd);
                        adapter.notifyDataSetChanged();
                        WeiboDialogUtils.closeDialog(loading);
                    }else{
                        // A full load attaches a fresh adapter, which sends the list back to its
                        // first row.
                        res = response.body().getRes();
                        setAdapter();
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }else{
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
                    // A failed load-more asks for the same page next time.
                    if(isLoadMore){
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskList> call, Throwable t) {
                // A network failure only closes the dialog and, for a load-more, undoes the page
                // increment.
                WeiboDialogUtils.closeDialog(loading);
                if(isLoadMore){
                    page--;
                }
            }
        });
    }
    private void setAdapter(){
        adapter = new TaskAdapter();
        lvTask.setAdapter(adapter);
    }
    /**
     * Created on the main thread, so handleMessage runs there; message 1 comes from the refresh
     * timer thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    srl.setRefreshing(false);
                    break;
            }
        }
    };
    // Loads the list once the first location fix has arrived
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 0 comes from MyLocationListener; stopping the client after the load
                // keeps later fixes from reloading the list.
                case 0:
                    loadData(false);
                    client.stop();
                    break;
            }
        }
    };
    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_task_complete;
    }

    /**
     * Reads the res field directly, so a reassigned or extended res shows after the adapter is
     * notified or replaced.
     */
    private class TaskAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetTaskList.GetTaskListRes getItem(int position) {
            return res.get(position);
        }

        @Override
        public long getItemId(int position) {
            return res.get(position).getTaskID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new row view keeps its child views in a TaskHolder tag, so recycled rows skip
            // findViewById.
            if(convertView==null){
                convertView = LayoutInflater.from(TaskCompleteActivity.this).inflate(R.layout.item_orderlist,null);
                TaskHolder holder =new TaskHolder();
                holder.ivIsCOD = convertView.findViewById(R.id.ivIsCOD);
                holder.tvTimeInfo = convertView.findViewById(R.id.tvTimeInfo);
                holder.tvSendAddress = convertView.findViewById(R.id.tvSendAddress);
                holder.tvSendDistance = convertView.findViewById(R.id.tvSendDistance);
                holder.tvReceiveAddress = convertView.findViewById(R.id.tvReceiveAddress);
                holder.tvReceiveDistance = convertView.findViewById(R.id.tvReceiveDistance);
                holder.tvOrderPrice = convertView.findViewById(R.id.tvOrderPrice);
                holder.tvSendName = convertView.findViewById(R.id.tvSendName);
                holder.btnButtonText = convertView.findViewById(R.id.btnButtonText);
                convertView.setTag(holder);
            }
            TaskHolder holder = (TaskHolder) convertView.getTag();
            final GetTaskList.GetTaskListRes item = getItem(position);
            int IsCoD = item.getIsCOD();
            // 1 shows the cash-on-delivery label, 0 the online-payment label.
            if(IsCoD == 1){
                holder.ivIsCOD.setText("货到付款");
            }else if(IsCoD == 0){
                holder.ivIsCOD.setText("在线支付");
            }
            // Concatenating with "" turns each value into text; a null field shows as "null".
            holder.tvSendAddress.setText(""+item.getSendAddress());
            holder.tvSendDistance.setText("距你："+item.getSendDistance());
            holder.tvSendName.setText(""+item.getSendName());
            holder.tvReceiveAddress.setText(""+item.getReceiveAddress());
            holder.tvReceiveDistance.setText("距发货地："+item.getReceiveDistance());
            holder.tvOrderPrice.setText("￥"+item.getOrderPrice());
            holder.btnButtonText.setText(""+item.getButtonText());
            holder.tvTimeInfo.setText(""+item.getTimeInfo());
            if(convertView!=null){
                // The click listener is set again on every bind so a recycled row opens the task
                // it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("taskid",item.getTaskID());
                        readyGo(TaskInfoYesActivity.class,bundle);
                    }
                });
               // The action button is hidden on every row of this list.
               holder.btnButtonText.setVisibility(View.GONE);
            }

            return convertView;
        }
        class TaskHolder{
            TextView ivIsCOD;
            TextView tvTimeInfo;
            TextView tvSendAddress;
            TextView tvSendDistance;
            TextView tvReceiveAddress;
            TextView tvReceiveDistance;
            TextView tvOrderPrice;
            TextView tvSendName;
            Button btnButtonText;
        }
    }
    /**
     * A fix stores latitude as y and longitude as x, then triggers the first load through handler.
     * A null location only shows a "network unavailable, location failed" toast, and no request is
     * made.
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

    @Override
    protected void onDestroy() {
        // Location stops with the screen, also when no fix has arrived yet.
        client.stop();
        super.onDestroy();
    }
}
