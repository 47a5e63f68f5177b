/*
 * Lists tasks for state "yqx" in pages of ten and sends the device position along with each
 * request. Startup only starts a location client. The first fix stores x and y and posts to
 * handler, which runs the first loadData(false) and stops the client, so nothing loads until a fix
 * arrives. Pull-to-refresh and onRestart reload page 1, while idle scrolling at the bottom
 * increments p and appends the next page. loadData closes any open loading dialog before opening
 * its own and closes it on every reply path. Each row opens TaskInfoYesActivity with its task id.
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
import android.widget.ImageView;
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

public class TaskCancelActivity extends BaseActivity {

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.lvTask)
    ListView lvTask;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.ivEmpty)
    ImageView ivEmpty;

    private Dialog loading;
    /**
     * Shared by TaskAdapter and loadData. A replacing load swaps in the new list, and a load-more
     * appends to it.
     */
    private List<GetTaskList.GetTaskListRes> res;
    private TaskAdapter adapter;
    private String state, token;
    /**
     * p is the 1-based page number and size is the page length, both sent to getTaskList.
     */
    private int p, size;
    /**
     * x holds the longitude and y the latitude as strings; both stay null until the first fix.
     */
    private String x, y;
    private LocationClient client;

    /**
     * Ends the refresh spinner on the main thread. Message 1 comes from the short-lived thread
     * started on each refresh.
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
    protected void initViewsAndEvents() {
        token = new MyToken(TaskCancelActivity.this).getToken();
        // Page 1, state "yqx" and page size 10 are set before any request, and the first request
        // waits for a location fix.
        p = 1;
        state = "yqx";
        size = 10;
        getLocation();
        setListeners();
    }

    private void getLocation() {
        client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // handler stops the client once the first fix has triggered a load, so later positions are
        // not used.
        option.setScanSpan(600);
        client.setLocOption(option);
        client.start();
    }

    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 so the reply replaces the list. The dialog created here is
                // closed and recreated at the start of loadData.
                p = 1;
                loading = WeiboDialogUtils.createLoadingDialog(TaskCancelActivity.this, "加载中...");
                loadData(false);
                // Stops the swipe spinner after about 200 ms from a background thread via
                // mHandler, whether or not the request has finished.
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
            private boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_IDLE:
                        // Loads the next page only when scrolling stops with the last row visible.
                        // For example, with 10 rows and rows 3 to 9 shown, 3 + 7 == 10, so p goes
                        // from 1 to 2.
                        if (isBottom) {
                            p++;
                            loadData(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    /**
     * Closes a dialog left open by a refresh or an earlier call before showing a new one, so only
     * the latest stays on screen.
     */
    private void loadData(final boolean isLoadMore) {
        WeiboDialogUtils.closeDialog(loading);
        loading = WeiboDialogUtils.createLoadingDialog(this, "加载中...");
        // Sends the current page, page size and the coordinates stored from the first fix.
        Call<GetTaskList> call = RetrofitService.getInstance().getTaskList(token, state, p, size, x, y, "android");
        call.enqueue(new Callback<GetTaskList>() {
            @Override
            public void onResponse(Call<GetTaskList> call, Response<GetTaskList> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    if (response.body().getStatus() == 0) {
                        // A load-more appends to res and refreshes the existing adapter. A first
                        // or refresh load replaces res, toggles the empty image and attaches a new
                        // adapter.
                        if (isLoadMore) {
                            List<GetTaskList.GetTaskListRes> proListAdd = response.body().getRes();
                            res.addAll(proListAdd);
                            adapter.notifyDataSetChanged();
                            WeiboDialogUtils.closeDialog(loading);
                        } else {
                            res = response.body().getRes();
                            // ivEmpty is shown only when a replacing load returns no rows.
                            if (res.isEmpty()) {
                                ivEmpty.setVisibility(View.VISIBLE);
                            } else {
                                ivEmpty.setVisibility(View.GONE);
                            }
                            setAdapter();
                            WeiboDialogUtils.closeDialog(loading);
                        }
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskList> call, Throwable t) {
                // A failed call only closes the dialog; the list keeps whatever it showed before.
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }

    private void setAdapter() {
        adapter = new TaskAdapter();
        lvTask.setAdapter(adapter);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_task_cancel;
    }

    /**
     * A null location only shows a toast. Otherwise the coordinates are stored as strings, and the
     * load is handed to handler so it runs on the main thread, where that handler was created.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                Toast.makeText(getApplicationContext(), "网络无法连接，定位失败！", Toast.LENGTH_SHORT).show();
            } else {
                y = "" + bdLocation.getLatitude();
                x = "" + bdLocation.getLongitude();
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Message 0 triggers the first page load and then stops location updates.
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

    private class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetTaskList.GetTaskListRes getItem(int i) {
            return res.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The server task id serves as the row id.
            return res.get(i).getTaskID();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(TaskCancelActivity.this).inflate(R.layout.item_orderlist, null);

                TaskHolder holder = new TaskHolder();
                holder.ivIsCOD = (TextView) view.findViewById(R.id.ivIsCOD);
                holder.tvTimeInfo = (TextView) view.findViewById(R.id.tvTimeInfo);
                holder.tvSendAddress = (TextView) view.findViewById(R.id.tvSendAddress);
                holder.tvSendDistance = (TextView) view.findViewById(R.id.tvSendDistance);
                holder.tvReceiveAddress = (TextView) view.findViewById(R.id.tvReceiveAddress);
                holder.tvReceiveDistance = (TextView) view.findViewById(R.id.tvReceiveDistance);
                holder.tvOrderPrice = (TextView) view.findViewById(R.id.tvOrderPrice);
                holder.tvSendName = (TextView) view.findViewById(R.id.tvSendName);
                holder.btnButtonText = (Button) view.findViewById(R.id.btnButtonText);
                view.setTag(holder);
            }
            TaskHolder holder = (TaskHolder) view.getTag();
            final GetTaskList.GetTaskListRes item = getItem(i);

            // IsCOD 1 and 0 select the two payment labels. Any other value leaves whatever text
            // the recycled row already had.
            int IsCoD = item.getIsCOD();
            if (IsCoD == 1) {
                holder.ivIsCOD.setText("货到付款");
            } else if (IsCoD == 0) {
                holder.ivIsCOD.setText("在线支付");
            }

            holder.tvSendAddress.setText("" + item.getSendAddress());
            holder.tvSendDistance.setText("距你：" + item.getSendDistance());
            holder.tvSendName.setText("" + item.getSendName());

            holder.tvReceiveAddress.setText("" + item.getReceiveAddress());
            holder.tvReceiveDistance.setText("距发货地：" + item.getReceiveDistance());
            holder.tvOrderPrice.setText("￥" + item.getOrderPrice());
            // The action button is hidden on every row in this list.
            holder.btnButtonText.setVisibility(View.GONE);
            holder.tvTimeInfo.setText("" + item.getTimeInfo());
            if (view != null) {
                // The listener is replaced on each bind and passes the row's task id under
                // "taskid".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("taskid", item.getTaskID());
                        readyGo(TaskInfoYesActivity.class, bundle);
                    }
                });
            }
            return view;
        }

        class TaskHolder {
            TextView ivIsCOD, tvTimeInfo, tvSendAddress, tvSendDistance, tvReceiveAddress, tvReceiveDistance, tvOrderPrice, tvSendName;
            Button btnButtonText;
        }
    }

    /**
     * Reloads the list from page 1 each time the activity restarts, with the last coordinates.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        p = 1;
        loadData(false);
    }

    @Override
    protected void onDestroy() {
        // Location stops with the screen, also when no fix has arrived yet.
        client.stop();
        super.onDestroy();
    }
}
