/*
 * Shows the courier a list of recommended delivery tasks, lets them switch between taking and not
 * taking orders, and lets them claim a task or open its details. initView reads the stored
 * order-taking flag, sets the views and the DistanceService to match, then starts a location
 * client. The first fix fills x and y and posts message 0 to handler, which loads the task list
 * with those coordinates, loads the delivery-task settings and stops the client. The task list
 * lives in res and is read directly by TaskAdapter. Refreshes from the filter button, the swipe,
 * scrolling to the bottom, becoming visible again and a successful claim all go through loadData
 * and share the single loading dialog.
 */
package com.galdaza.jlpharmacyps.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.activity.TaskInfoNoActivity;
import com.galdaza.jlpharmacyps.bean.GetDeliveryTaskSet;
import com.galdaza.jlpharmacyps.bean.GetTaskCount;
import com.galdaza.jlpharmacyps.bean.GetTaskRecommendList;
import com.galdaza.jlpharmacyps.bean.TaskGet;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.service.DistanceService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {

    private ImageView ivLogo;
    private TextView tvName, tvKG, tvSG;
    private TextView tvSX;
    private ListView lvTask;
    private TaskAdapter adapter;
    /**
     * The list currently on screen; each successful loadData replaces it, and TaskAdapter reads
     * this field on every call rather than keeping its own copy.
     */
    private List<GetTaskRecommendList.TaskRecommendListRes> res;
    private SwipeRefreshLayout srl;
    /**
     * Longitude in x and latitude in y, as decimal strings set by MyLocationListener; both stay
     * null until a fix arrives and are sent to the server as they are.
     */
    private String x, y, token;
    private TextView tvTaskTotal;
    private String Url;
    private String Name;
    private LinearLayout llTD;
    /**
     * Order-taking flag from MyToken, read once in initView; "1" means taking orders and any other
     * value means not.
     */
    private String t;
    /**
     * Delivery-task settings from loadTD; its getTDMS value decides whether llTD is hidden.
     */
    private GetDeliveryTaskSet.GetDeliveryTaskSetRes td;
    private ImageView ivBG;
    /**
     * The one list-loading dialog; each reload closes the previous dialog before creating a new
     * one, so only one is referenced at a time.
     */
    private Dialog loading;
    /**
     * Created in getLocation and stopped both once a fix is handled and in onDestroy.
     */
    private LocationClient client;


    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_home, null);
        t = new MyToken(getContext()).getT();

        tvSG = (TextView) view.findViewById(R.id.tvSG);
        tvKG = (TextView) view.findViewById(R.id.tvKG);
        tvSX = (TextView) view.findViewById(R.id.tvSX);
        llTD = (LinearLayout) view.findViewById(R.id.llTD);
        lvTask = (ListView) view.findViewById(R.id.lvTask);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        ivBG = (ImageView) view.findViewById(R.id.ivBG);


        tvTaskTotal = (TextView) view.findViewById(R.id.tvTaskTotal);

        token = new MyToken(getContext()).getToken();


        Intent startIntent = new Intent(getContext(), DistanceService.class);
        // The service is started unconditionally here and stopped again in the branch below when
        // the flag is not "1", so only order-taking couriers keep it running.
        getActivity().startService(startIntent);//启动服务上传当前位置


        // t is dereferenced, so MyToken must return a non-null value here.
        if (!t.equals("1")) {//如果不接单
            tvKG.setVisibility(View.VISIBLE);
            tvSG.setVisibility(View.INVISIBLE);
            llTD.setVisibility(View.GONE);
            tvSX.setVisibility(View.GONE);
            // INVISIBLE keeps the views' space in the layout, whereas GONE on llTD and tvSX
            // removes theirs.
            lvTask.setVisibility(View.INVISIBLE);
            srl.setVisibility(View.INVISIBLE);

            Intent stopIntent = new Intent(getContext(), DistanceService.class);
            getActivity().stopService(stopIntent);//关闭服务,停止坐标上传

        } else {
            tvKG.setVisibility(View.GONE);
            tvSG.setVisibility(View.VISIBLE);
            tvSX.setVisibility(View.VISIBLE);
            lvTask.setVisibility(View.VISIBLE);
            srl.setVisibility(View.VISIBLE);

        }


        // getLocation only starts the client; the task list and delivery-task settings load later,
        // from handler, once a fix has filled x and y.
        getLocation();//获取当前位置loadTD();加载追单数据loadData();加载抢单列表数据
        // The count needs only the token, so it is requested at once without waiting for location.
        loadMsg();//加载抢单列表数目


        return view;
    }

    private void loadMsg() {

        Call<GetTaskCount> call = RetrofitService.getInstance().getTaskCount(token);
        call.enqueue(new Callback<GetTaskCount>() {
            @Override
            public void onResponse(Call<GetTaskCount> call, Response<GetTaskCount> response) {

                // A missing body or a failed call leaves total and the badge as they were.
                if (response == null || response.body() == null) {

                } else {
                    if (response.body().getStatus() == 0) {
                        total = response.body().getRes().getTotal();

                        setMsg();
                    }

                }

            }

            @Override
            public void onFailure(Call<GetTaskCount> call, Throwable t) {
            }
        });

    }

    private void setMsg() {

        // For example, a total of 0 hides the badge and a total of 3 shows "3".
        if (total == 0) {
            tvTaskTotal.setVisibility(View.GONE);
        } else {
            tvTaskTotal.setText(total + "");
            tvTaskTotal.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Last count from the server, starting at 0 and kept between requests.
     */
    private int total = 0;

    private void loadTD() {
        loading = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...");

        Call<GetDeliveryTaskSet> call = RetrofitService.getInstance().getDeliveryTaskSet(token, "android");
        call.enqueue(new Callback<GetDeliveryTaskSet>() {
            @Override
            public void onResponse(Call<GetDeliveryTaskSet> call, Response<GetDeliveryTaskSet> response) {

                if (response == null || response.body() == null) {


                } else {

                    if (response.body().getStatus() == 0) {

                        td = response.body().getRes();

                        // Only 0 hides llTD; 1 and any other value leave its visibility unchanged.
                        if (td.getTDMS() == 1) {


                        } else if (td.getTDMS() == 0) {
                            llTD.setVisibility(View.GONE);

                        }


                    }

                }


            }

            @Override
            public void onFailure(Call<GetDeliveryTaskSet> call, Throwable t) {

            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }


    @Override
    protected void setListener() {

        tvKG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same view state as the order-taking branch of initView.
                tvKG.setVisibility(View.GONE);
                tvSG.setVisibility(View.VISIBLE);
                tvSX.setVisibility(View.VISIBLE);
                lvTask.setVisibility(View.VISIBLE);
                srl.setVisibility(View.VISIBLE);

                // The local t shadows the field t, so the field keeps the value read in initView;
                // commit writes synchronously before the service is started.
                SharedPreferences t = getActivity().getSharedPreferences("jlppsT", getContext().MODE_PRIVATE); //私有数据
                SharedPreferences.Editor editor = t.edit();//获取编辑器
                editor.putString("jlpps_t", "1");
                editor.commit();


                Intent startIntent = new Intent(getContext(), DistanceService.class);
                getActivity().startService(startIntent);//启动服务上传当前位置
            }
        });

        tvSG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvKG.setVisibility(View.VISIBLE);
                tvSG.setVisibility(View.INVISIBLE);
                // llTD is hidden here, but switching back on does not show it again.
                llTD.setVisibility(View.GONE);
                tvSX.setVisibility(View.GONE);
                lvTask.setVisibility(View.INVISIBLE);
                srl.setVisibility(View.INVISIBLE);


                SharedPreferences t = getActivity().getSharedPreferences("jlppsT", getContext().MODE_PRIVATE); //私有数据
                SharedPreferences.Editor editor = t.edit();//获取编辑器
                editor.putString("jlpps_t", "0");
                editor.commit();

                Intent stopIntent = new Intent(getContext(), DistanceService.class);
                getActivity().stopService(stopIntent);//关闭服务,停止坐标上传


            }

        });


        tvSX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first keeps an older dialog from staying on screen once loading is
                // replaced.
                WeiboDialogUtils.closeDialog(loading);
                loading = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...");


                // A full reload, so the adapter is rebuilt and the empty-list image is updated;
                // the count is refreshed alongside.
                loadData(false);

                loadMsg();


                // After 200 ms a background thread posts message 1 to mHandler, which stops the
                // swipe spinner on the main thread whether or not the request has finished.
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


        // Same as the filter button, except the task count is not reloaded.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                WeiboDialogUtils.closeDialog(loading);
                loading = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...");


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
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // isBottom comes from the most recent onScroll, so a load-more fires only
                        // when scrolling stops with the last row visible.
                        if (isBottom) {
                            WeiboDialogUtils.closeDialog(loading);
                            loading = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...");

                            // Sends the same token, x and y as a full reload; only the handling of
                            // the result differs.
                            loadData(true);
                        }

                        break;
                }

            }

            private boolean isBottom;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // For example, first visible item 5 with 6 rows visible and 11 in total gives 5 +
                // 6 = 11, so the list is at the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }


            }
        });


    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment,
     * letting the sleep threads hand the spinner stop back to it.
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


    @Override
    protected void onUserVisible() {


        //每次在当前界面获取数据
        loadData(false);//更新抢单数据
        loadMsg();//更新抢单列表数目

        Log.i("onUserVisible", "CCConUserVisible=true");
    }

    @Override
    protected void onFirstUserVisible() {

        Log.i("onFirstUserVisible", "CCConFirstUserVisible=true");
    }

    @Override
    protected void onUserInvisible() {
        Log.i("onUserInvisible", "CCConUserInvisible=true");
    }


    /**
     * Enqueues the recommended-task request with the current token and coordinates. On status 0 it
     * replaces res; a full load also toggles the empty-list image and builds a new adapter. A
     * non-zero status shows the server message. Every outcome, including a failed call, closes the
     * loading dialog.
     */
    private void loadData(final boolean isLoadMore) {

        Log.i("loadData", "CCCloadData=true");


        Call<GetTaskRecommendList> call = RetrofitService.getInstance().getTaskRecommendList(token, x, y, "android");
        call.enqueue(new Callback<GetTaskRecommendList>() {
            @Override
            public void onResponse(Call<GetTaskRecommendList> call, Response<GetTaskRecommendList> response) {
                if (response == null || response.body() == null) {
                    Toast.makeText(getContext(), "数据获取失败,请重试", Toast.LENGTH_SHORT).show();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    if (response.body().getStatus() == 0) {
                        // On a load-more, res takes the fetched list and the adapter is only
                        // notified, so the scroll position stays.
                        if (isLoadMore) {
                            res = response.body().getRes();
                            adapter.notifyDataSetChanged();
                            WeiboDialogUtils.closeDialog(loading);

                        } else {

                            res = response.body().getRes();

                            // An empty result shows the background image but still attaches an
                            // empty adapter, so no old rows remain.
                            if (res.isEmpty()) {
                                ivBG.setVisibility(View.VISIBLE);
                            } else {
                                ivBG.setVisibility(View.GONE);
                            }

                            // A new adapter also puts the list back at its top.
                            setAdapter();
                            WeiboDialogUtils.closeDialog(loading);

                        }
                    } else {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of passing null to makeText.
                        Toast.makeText(getContext(), response.body().getMes() + "", Toast.LENGTH_SHORT).show();
                        WeiboDialogUtils.closeDialog(loading);

                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskRecommendList> call, Throwable t) {

                WeiboDialogUtils.closeDialog(loading);
            }
        });

    }


    /**
     * res must already be set before this runs, since the adapter reads it for getCount.
     */
    private void setAdapter() {

        adapter = new TaskAdapter();

        lvTask.setAdapter(adapter);

    }


    /**
     * Backed by the fragment's res field, so replacing res and notifying is enough for the list to
     * show new data.
     */
    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetTaskRecommendList.TaskRecommendListRes getItem(int i) {
            return res.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The task ID serves as the row ID.
            return res.get(i).getTaskID();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are inflated only when there is no recycled view; the holder caches the child
            // views so later binds skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_orderlist, null);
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
            final GetTaskRecommendList.TaskRecommendListRes item = getItem(i);
            int isCod = item.getIsCOD();
            // 1 shows cash on delivery and 0 shows online payment; any other value leaves the
            // label as set by the previous bind of this row.
            if (isCod == 1) {
                holder.ivIsCOD.setText("货到付款");
            } else if (isCod == 0) {
                holder.ivIsCOD.setText("在线支付");
            }
            holder.tvSendAddress.setText(item.getSendAddress() + "");
            holder.tvSendDistance.setText("距你：" + item.getSendDistance());
            holder.tvReceiveAddress.setText(item.getReceiveAddress() + "");
            holder.tvReceiveDistance.setText("距发货地：" + item.getReceiveDistance());//目的地
            holder.tvOrderPrice.setText("￥" + item.getOrderPrice());

            holder.btnButtonText.setText(item.getButtonText());
            // The listener is set again on every bind so the captured item matches the row's
            // current position.
            holder.btnButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    setGet(item.getTaskID());


                }
            });

            holder.tvSendName.setText(item.getSendName());
            holder.tvTimeInfo.setText(item.getTimeInfo());

            if (view != null) {
                // Tapping the row outside the button opens the task details, passing the ID under
                // "taskid".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("taskid", item.getTaskID());
                        readyGo(TaskInfoNoActivity.class, bundle);

                    }
                });
            }

            return view;
        }


        /**
         * Holds one row's child views, stored in the row's tag.
         */
        class TaskHolder {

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
     * Claims one task with its own dialog, separate from loading, so a list reload started on
     * success cannot close it early. Every outcome closes that dialog; only status 0 reloads the
     * list and count.
     */
    private void setGet(int taskID) {


        final Dialog getLoading = WeiboDialogUtils.createLoadingDialog(getContext(), "请稍等...");


        Call<TaskGet> call = RetrofitService.getInstance().taskGet(token, taskID, "android");
        call.enqueue(new Callback<TaskGet>() {
            @Override
            public void onResponse(Call<TaskGet> call, Response<TaskGet> response) {


                if (response == null || response.body() == null) {


                    WeiboDialogUtils.closeDialog(getLoading);

                } else {


                    if (response.body().getStatus() == 0) {


                        loadData(false);//抢单成功,更新数据
                        loadMsg();//更新数目
                        Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                        WeiboDialogUtils.closeDialog(getLoading);


                    } else {

                        // A non-zero status shows the server's message.
                        Toast.makeText(getContext(), response.body().getMes(), Toast.LENGTH_SHORT).show();

                        WeiboDialogUtils.closeDialog(getLoading);

                    }


                }


            }

            @Override
            public void onFailure(Call<TaskGet> call, Throwable t) {

                WeiboDialogUtils.closeDialog(getLoading);


            }
        });


    }


    /**
     * bundle is optional; with null no extras are added.
     */
    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Registers the listener, sets GPS, address and coordinate options, then starts the client.
     * The fix arrives in MyLocationListener.
     */
    private void getLocation() {
        //定位
        client = new LocationClient(getContext());
        client.registerLocationListener(new MyLocationListener());

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(600);

        client.setLocOption(option);

        client.start();


    }

    /**
     * Runs on the thread that created the fragment. Message 0 reloads the list with the new
     * coordinates, loads the delivery-task settings and stops the client, so no more fixes follow
     * once one has been handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    loadData(false);//更新抢单列表数据
                    loadTD();////加载追单数据
                    client.stop();
                    break;


            }
        }
    };

    /**
     * Receives each fix from the client; a null fix only shows a toast and leaves x and y as they
     * were.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation == null) {
                Toast.makeText(getContext(), "网络无法连接，定位失败！", Toast.LENGTH_SHORT).show();
            } else {


                // Stored as decimal strings, e.g. a latitude of 30.5 becomes "30.5".
                y = bdLocation.getLatitude() + "";

                x = bdLocation.getLongitude() + "";


                // Posting to handler moves the loading work onto handler's thread.
                handler.sendEmptyMessage(0);


            }
        }
    }

    @Override
    public void onDestroy() {
        // Location stops with the screen, also when no fix has arrived yet.
        client.stop();
        super.onDestroy();
    }
}
