/*
 * Shows a pull-to-refresh list of recommended tasks fetched for the device's position, and lets
 * the user open a task's details or grab it with the row button. initViewsAndEvents reads the
 * token, starts the Baidu location client and wires the listeners. The first location fix stores
 * longitude in x and latitude in y and posts message 0 to handler, which calls loadData and stops
 * the client. loadData also runs on each onUserVisible, on pull-to-refresh and, with isLoadMore,
 * when scrolling stops at the list end; the adapter renders the shared res list, which a full load
 * replaces and a successful grab shrinks.
 */
package com.galdaza.jlpharmacyps.fragment;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.activity.TaskInfoNoActivity;
import com.galdaza.jlpharmacyps.base.BaseLazyFragment;
import com.galdaza.jlpharmacyps.bean.GetTaskRecommendList;
import com.galdaza.jlpharmacyps.bean.TaskGet;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskRecommendFragment extends BaseLazyFragment {
    @BindView(R.id.lvTask)
    ListView lvTask;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    /**
     * Read once in initViewsAndEvents and sent with every list and grab request.
     */
    private String token;
    /**
     * Task id of the grab button pressed last; setGet sends this field, so it must be set just
     * before setGet is called.
     */
    private int id;
    /**
     * Longitude (x) and latitude (y) as decimal strings from the last location fix; both stay null
     * until a fix arrives, so a request sent earlier carries null coordinates.
     */
    private String x = null;
    private String y = null;
    private Dialog loading;
    private TaskAdapter adapter;
    /**
     * Backing list of TaskAdapter: a successful full load replaces it whole, and a successful grab
     * removes one entry from it.
     */
    private List<GetTaskRecommendList.TaskRecommendListRes> res;
    /**
     * Created and started in getLocation; stopped by handler after the first fix and again in
     * onDestroy.
     */
    private LocationClient client;

    @Override
    protected void onFirstUserVisible() {

    }

    private void setListeners() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A full reload, not a load-more, so the list is rebuilt from the server response.
                loadData(false);
                // Independently of the request, a background thread waits 200 ms and then asks
                // mHandler to stop the spinner, so the spinner clears after about 200 ms even if
                // the response is slower.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The spinner is not touched from this worker thread; the message is
                        // handled by mHandler on the thread that created it, the main thread.
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        lvTask.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll on every scroll step and read only when scrolling comes to rest.
            private boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Load-more fires only when the list settles idle with its last row
                        // visible, not while it is still moving.
                        if (isBottom){
                            loadData(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: rows 5 to 10 visible gives 5 + 6 = 11, equal to 11 items in total, so
                // the end is reached; an empty list (0 + 0 == 0) also counts as the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    //请求数据拿到json返回给setAdapter
    private void loadData(boolean isLoadMore) {
        // The last argument tags the caller's platform; x and y are whatever the last fix stored,
        // possibly null.
        Call<GetTaskRecommendList> call = RetrofitService.getInstance().getTaskRecommendList
                (token,x,y,"android");
        call.enqueue(new Callback<GetTaskRecommendList>() {
            @Override
            public void onResponse(Call<GetTaskRecommendList> call, Response<GetTaskRecommendList> response) {
                // Status 0 means success; any other status shows the server's message. Every
                // branch, including onFailure, closes the loading dialog and stops the refresh
                // spinner, swallowing any exception from the spinner call.
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                    try {
                        srl.setRefreshing(false);
                    } catch (Exception e) {
                    }
                } else if (response.body().getStatus() == 0) {
                    if (isLoadMore) {
                        adapter.notifyDataSetChanged();
                        WeiboDialogUtils.closeDialog(loading);
                        try {
                            srl.setRefreshing(false);
                        } catch (Exception e) {
                        }
                    }else {
                        // A full load takes the server's list as res and builds a new adapter over
                        // it, instead of notifying the old one.
                        res = response.body().getRes();
                        setAdapter();
                        WeiboDialogUtils.closeDialog(loading);
                        try {
                            srl.setRefreshing(false);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
                    try {
                        srl.setRefreshing(false);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskRecommendList> call, Throwable t) {
                WeiboDialogUtils.closeDialog(loading);
                try {
                    srl.setRefreshing(false);
                } catch (Exception e) {
                }
            }
        });
    }

    //加载listview
    private void setAdapter() {
        try {
            // Any exception while creating or attaching the adapter is swallowed, so the list
            // simply stays as it was.
            adapter = new TaskAdapter();
            lvTask.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onUserVisible() {
        // Runs on every call, so the list reloads each time the page becomes visible, before or
        // after a location fix.
        loadData(false);
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_task_recommend;
    }

    @Override
    protected void initViewsAndEvents() {

        // The token must be in place before getLocation, since the first fix leads straight to a
        // request that sends it.
        token= new MyToken(getContext()).getToken();

        getLocation();
        setListeners();
    }

    /**
     * 抢单
     */
    private void setGet(final GetTaskRecommendList.TaskRecommendListRes item) {
        // The id sent is the field set by the button click, while item is kept only to remove its
        // row on success.
        Call<TaskGet> call = RetrofitService.getInstance().taskGet(token, id, "android");
        call.enqueue(new Callback<TaskGet>() {
            @Override
            public void onResponse(Call<TaskGet> call, Response<TaskGet> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else if (response.body().getStatus() == 0) {
                    // On success the row of the task grabbed is removed, unless the list has been
                    // reloaded since.
                    res.remove(item);
                    adapter.notifyDataSetChanged();
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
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

    /**
     * 定位功能
     */

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // On a null result the client is not stopped, so only a later non-null fix triggers
            // the load.
            if (bdLocation == null) {
                Toast.makeText(getContext(), "网络无法连接，定位失败！", Toast.LENGTH_SHORT).show();
            } else {
                // Numbers become strings by concatenation, for example 39.91 becomes "39.91".
                y = bdLocation.getLatitude() + "";
                x = bdLocation.getLongitude() + "";
                //定位成功后，发送消息给handler，进行后台的数据请求
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 定位功能
     */
    private void getLocation() {
        client = new LocationClient(getContext());
        client.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //设置使用gps
        option.setAddrType("all"); //返回的定位结果包含地址信息
        option.setCoorType("bd09ll");  //返回的定位结果是百度经纬度
        option.setScanSpan(600); //设置发起定位请求的间隔时间
        client.setLocOption(option);
        client.start();
    }


    /**
     * Handles message 0 from the location listener: loads the list once and stops the client, so
     * later fixes do not reload it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadData(false);
                    client.stop();
                    break;
            }
        }
    };

    /**
     * Reads the shared res on every call, so removals or replacements show up once
     * notifyDataSetChanged or a new adapter is applied.
     */
    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetTaskRecommendList.TaskRecommendListRes getItem(int position) {
            return res.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The task id is used as the row id.
            return res.get(position).getTaskID();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are looked up only when a row is first inflated; the holder stored as its tag
            // lets recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_orderlist, null);
                TaskHolder holder = new TaskHolder();
                holder.ivIsCOD = (TextView) convertView.findViewById(R.id.ivIsCOD);
                holder.tvTimeInfo = (TextView) convertView.findViewById(R.id.tvTimeInfo);
                holder.tvSendAddress = (TextView) convertView.findViewById(R.id.tvSendAddress);
                holder.tvSendDistance = (TextView) convertView.findViewById(R.id.tvSendDistance);
                holder.tvReceiveAddress = (TextView) convertView.findViewById(R.id.tvReceiveAddress);
                holder.tvReceiveDistance = (TextView) convertView.findViewById(R.id.tvReceiveDistance);
                holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tvOrderPrice);
                holder.tvSendName = (TextView) convertView.findViewById(R.id.tvSendName);
                holder.btnButtonText = (Button) convertView.findViewById(R.id.btnButtonText);

                convertView.setTag(holder);
            }
            TaskHolder holder = (TaskHolder) convertView.getTag();
            final GetTaskRecommendList.TaskRecommendListRes item = getItem(position);

            // 1 shows cash on delivery and 0 online payment; any other value leaves whatever text
            // the recycled row last showed.
            final int IsCoD = item.getIsCOD();
            if (IsCoD == 1) {
                holder.ivIsCOD.setText("货到付款");
            } else if (IsCoD == 0) {
                holder.ivIsCOD.setText("在线支付");
            }
            // Concatenating with "" turns a null field into the text null instead of throwing.
            holder.tvSendAddress.setText(item.getSendAddress() + "");
            holder.tvSendDistance.setText("距你：" + item.getSendDistance());
            holder.tvSendName.setText(item.getSendName()+"");
            holder.tvReceiveAddress.setText(item.getReceiveAddress() + "");
            holder.tvReceiveDistance.setText("距发货地：" + item.getReceiveDistance());
            holder.tvOrderPrice.setText("￥" + item.getOrderPrice());
            holder.btnButtonText.setText(item.getButtonText()+"");
            holder.tvTimeInfo.setText(item.getTimeInfo() + "");

            if (convertView != null) {
                // Listeners are set again on every bind so that a recycled row acts on the item it
                // shows now, not the one it was inflated for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The details screen receives the task id under the key taskid.
                        bundle.putInt("taskid", item.getTaskID());
                        readyGo(TaskInfoNoActivity.class, bundle);
                    }
                });
                holder.btnButtonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // id must be assigned before setGet, which reads the field rather than
                            // the item when building the request.
                            id = item.getTaskID();
                            setGet(item);
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the row's looked-up views, stored as the row view's tag.
         */
        class TaskHolder {
            TextView ivIsCOD, tvSendAddress, tvSendDistance, tvReceiveAddress,
                    tvReceiveDistance, tvOrderPrice, tvSendName, tvTimeInfo;
            Button btnButtonText;
        }
    }

    /**
     * Handles message 1 from the refresh thread by stopping the spinner on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    srl.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Location stops with the screen, also when no fix has arrived yet.
        client.stop();
        super.onDestroy();
    }
}
