/*
 * Shows a paged list of the courier's tasks in state "yfh", loaded once the device location is
 * known. Start-up only starts the location client; the first fix stores x and y and posts to
 * handler, which loads page 1 and stops the client. loadData keeps the shared page counter p, the
 * list res, the adapter and the loading dialog in step for swipe refresh, scroll-to-bottom
 * load-more and reloads on restart. Each row's button sends a cancel request for that task and
 * closes the screen on success, while tapping the row opens TaskInfoYesActivity with the task id.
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
import com.galdaza.jlpharmacyps.bean.DefaultBean;
import com.galdaza.jlpharmacyps.bean.GetTaskList;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskReturningActivity extends BaseActivity {


    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.ivEmpty)
    ImageView ivEmpty;
    @BindView(R.id.lvTask)
    ListView lvTask;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Read once at start and sent with every request.
     */
    private String token;
    /**
     * Page counter sent with each list request: reset to 1 for a fresh load, raised by one before
     * a load-more, and lowered back if that load-more fails.
     */
    private int p;
    private int size;
    /**
     * Fixed list filter sent as the state argument of getTaskList.
     */
    private String state;
    /**
     * Null until the first successful load; a fresh load replaces it and a load-more appends to
     * it, and the adapter reads this field directly.
     */
    private List<GetTaskList.GetTaskListRes> res;
    private TaskAdapter adapter;
    /**
     * The one loading dialog the screen tracks; loadData closes the previous one before opening
     * another.
     */
    private Dialog loading;
    /**
     * Task id from the last row button tapped, read by QX.
     */
    private int id;
    private LocationClient client;
    /**
     * Longitude (x) and latitude (y) as text from a location fix; they stay null until a fix
     * arrives, and any earlier request sends them as null.
     */
    private String x;
    private String y;

    @Override
    protected void initViewsAndEvents() {
        token = new MyToken(TaskReturningActivity.this).getToken();
        p = 1;
        state = "yfh";
        size = 10;
        // No list request is made here; the first one waits for the location fix.
        getLocation();
        setListeners();


    }

    private void getLocation() {
        client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new MyLocationListener());//注册一个实现了该接口的实例
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");//设置所需地址类型
        option.setCoorType("bd09ll");//设置坐标类型
        option.setScanSpan(600);//设置扫描间隔
        // The client keeps running until handler stops it after the first fix, or until onDestroy.
        client.setLocOption(option);
        client.start();

    }

    /**
     * Runs on the main thread; message 1 only hides the swipe-refresh spinner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    srl.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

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
                // A fresh load starts at page 1 so the list is replaced rather than appended to.
                p = 1;
                // loadData closes this dialog at once and opens its own.
                loading = WeiboDialogUtils.createLoadingDialog(TaskReturningActivity.this, "加载中...");
                loadData(false);
                // Waits 200 ms on a background thread, then asks the main thread to hide the
                // spinner, whether or not the request has finished.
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
            // Set by onScroll and read when scrolling stops.
            private boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_IDLE:
                        // Loads the next page only when the list comes to rest with its last row
                        // showing; for example, after page 1 p becomes 2.
                        if (isBottom) {
                            p++;
                            loadData(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first 5 plus 5 visible equals a total of 10, so the list is at the
                // bottom; an empty list (0 + 0 == 0) also counts as the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    private void loadData(final boolean isLoadMore) {
        WeiboDialogUtils.closeDialog(loading);
        loading = WeiboDialogUtils.createLoadingDialog(TaskReturningActivity.this, "加载中...");
        Call<GetTaskList> call = RetrofitService.getInstance().getTaskList(
                token, state, p, size, x, y, "android");
        call.enqueue(new Callback<GetTaskList>() {
            @Override
            public void onResponse(Call<GetTaskList> call, Response<GetTaskList> response) {
                // A missing body is treated like a failed request.
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    // Status 0 means success; any other status shows the server's message.
                    if (response.body().getStatus() == 0) {

                        if (isLoadMore) {
                            List<GetTaskList.GetTaskListRes> proListAdd = response.body().getRes();

                            // Appends to the list the current adapter is showing, then tells it to
                            // redraw.
                            res.addAll(proListAdd);

                            adapter.notifyDataSetChanged();

                            WeiboDialogUtils.closeDialog(loading);
                        } else {

                            res = response.body().getRes();

                            // The empty image is updated only on a fresh load; load-more leaves it
                            // as it is.
                            if (res.isEmpty()) {
                                ivEmpty.setVisibility(View.VISIBLE);
                            } else {
                                ivEmpty.setVisibility(View.GONE);
                            }

                            // A new adapter is attached after every fresh load.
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
                responseFail();
                WeiboDialogUtils.closeDialog(loading);
                // A failed load-more asks for the same page next time.
                if (isLoadMore) {
                    p -= 1;
                }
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

    private class TaskAdapter extends BaseAdapter {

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
            // Uses the task id as the row id.
            return res.get(position).getTaskID();
        }

        //每次自定义一次，替换layout文件中的内容。
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final TaskHolder holder;

            // Rows are recycled: the child views are looked up only when a row is first inflated,
            // then kept in the tag.
            if (view == null) {
                view = LayoutInflater.from(TaskReturningActivity.this).inflate(R.layout.item_orderlist, null);
                holder = new TaskHolder();

                holder.ivIsCOD = (TextView) view.findViewById(R.id.ivIsCOD);//是否货到付款0，1
                holder.tvTimeInfo = (TextView) view.findViewById(R.id.tvTimeInfo);//时间信息
                holder.tvSendAddress = (TextView) view.findViewById(R.id.tvSendAddress);//发货地址
                holder.tvSendDistance = (TextView) view.findViewById(R.id.tvSendDistance);//距离起点距离
                holder.tvReceiveAddress = (TextView) view.findViewById(R.id.tvReceiveAddress);//派送地址
                holder.tvReceiveDistance = (TextView) view.findViewById(R.id.tvReceiveDistance);//距离起点与终点的距离
                holder.tvOrderPrice = (TextView) view.findViewById(R.id.tvOrderPrice);//订单价格
                holder.btnButtonText = (Button) view.findViewById(R.id.btnButtonText);//按钮说明
                holder.tvSendName = (TextView) view.findViewById(R.id.tvSendName);//起点名字
                view.setTag(holder);
            } else {
                holder = (TaskHolder) view.getTag();
            }
            final GetTaskList.GetTaskListRes item = getItem(position);
            int IsCoD = item.getIsCOD();
            // Only 1 and 0 set a label; any other value leaves the text from the recycled row.
            if (IsCoD == 1) {
                holder.ivIsCOD.setText("货到付款");
            } else if (IsCoD == 0) {
                holder.ivIsCOD.setText("在线支付");
            }

            // Concatenating with "" turns a null value into the text "null" instead of failing.
            holder.tvSendAddress.setText(item.getSendAddress() + "");
            holder.tvSendDistance.setText("距你：" + item.getSendDistance());
            holder.tvSendName.setText(item.getSendName() + "");
            holder.tvReceiveAddress.setText(item.getReceiveAddress() + "");
            holder.tvReceiveDistance.setText("距发货地：" + item.getReceiveDistance());
            holder.tvOrderPrice.setText("￥" + item.getOrderPrice());
            holder.btnButtonText.setText(item.getButtonText() + "");
            holder.tvTimeInfo.setText(item.getTimeInfo() + "");

            // The listener is set again on each bind so that it points at this row's task.
            holder.btnButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id = item.getTaskID();
                    QX();
                }
            });

            if (view != null) {
                // Opens the detail screen with the task id under the key "taskid".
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

        //定义控件
        class TaskHolder {
            TextView ivIsCOD;
            TextView tvTimeInfo;
            TextView tvSendAddress;
            TextView tvSendDistance;
            TextView tvReceiveAddress;
            TextView tvReceiveDistance;
            TextView tvOrderPrice;
            Button btnButtonText;
            TextView tvSendName;
        }
    }

    /**
     * Sends taskReturnCancel for id. On status 0 it shows a success toast and closes the activity;
     * otherwise it shows the server's message. closeDialog gets whatever dialog the last load left
     * in loading.
     */
    private void QX() {
        Call<DefaultBean> call = RetrofitService.getInstance().taskReturnCancel(
                token, id, "android");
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
                // A network failure only closes the dialog, with no message.
                WeiboDialogUtils.closeDialog(loading);
            }
        });

    }

    @Override
    public int getContentView() {
        return R.layout.activity_task_returning;
    }

    /**
     * Message 0 comes from a location fix: it loads page 1 with the current x and y, then stops
     * the location client.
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
                default:
                    break;
            }
        }
    };

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // With no fix, only a toast appears; nothing loads until the user pulls to refresh.
            if (bdLocation == null) {
                Toast.makeText(getApplicationContext(), "网络无法连接，定位失败！", Toast.LENGTH_SHORT).show();
            } else {
                // Stored as decimal text by concatenation before the main thread is told to load.
                y = bdLocation.getLatitude() + "";
                x = bdLocation.getLongitude() + "";
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1, so the list and later load-more start over.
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
