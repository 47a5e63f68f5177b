/*
 * Shows a paged list of tasks fetched with the state code "psz", ten per page, and lets each row's
 * button mark its task finished. Loading follows a page counter p, a list res and a TaskAdapter
 * that reads res directly. Each reply path also stops the refresh spinner. The host MyTaskActivity
 * is asked to reload its messages when the list becomes visible, after each successful load and
 * after each successful finish. A finish flows from the button through the id field into
 * setFinish, which on success removes the row or, if none remain, reloads page 1.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.activity.MyTaskActivity;
import com.galdaza.jlpharmacyps.activity.TaskInfoYesActivity;
import com.galdaza.jlpharmacyps.base.BaseLazyFragment;
import com.galdaza.jlpharmacyps.bean.GetTaskList;
import com.galdaza.jlpharmacyps.bean.TaskFinish;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskDistributioningFragment extends BaseLazyFragment {

    @BindView(R.id.lvTask)
    ListView lvTask;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.ivEmpty)
    ImageView ivEmpty;

    private Dialog loading;
    private String token;
    private int p;
    private int size;
    private String x;
    private String y;
    private String state;
    private List<GetTaskList.GetTaskListRes> res;
    private TaskAdapter adapter;
    /**
     * Shared by all rows, so it holds only the id of the most recently tapped button's task.
     */
    private int id;

    /**
     * The host is cast to MyTaskActivity, so this fragment works only inside that activity; any
     * other host throws ClassCastException here.
     */
    @Override
    protected void onFirstUserVisible() {
        p = 1;
        loadData(false);

        MyTaskActivity myTaskActivity = (MyTaskActivity) getActivity();
        myTaskActivity.reLoadMsg();
    }

    @Override
    protected void onUserVisible() {
        p = 1;
        loadData(false);

        MyTaskActivity myTaskActivity = (MyTaskActivity) getActivity();
        myTaskActivity.reLoadMsg();
    }

    /**
     * Only the dialog is closed; a pending request still completes and its reply is still applied
     * to the list.
     */
    @Override
    protected void onUserInvisible() {
        WeiboDialogUtils.closeDialog(loading);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_task_distributioning;
    }

    /**
     * State code, page size, token and coordinates are fixed here and reused by every list
     * request.
     */
    @Override
    protected void initViewsAndEvents() {
        token = new MyToken(getContext()).getToken();
        p = 1;
        state = "psz";
        size = 10;
        x = new MyToken(getContext()).getLon();
        y = new MyToken(getContext()).getLat();
        setListeners();
    }

    /**
     * Runs on the main thread: what 1 stops the spinner, and what 0 reloads the current page p.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        loadData(false);
                    } catch (Exception e) {

                    }
                    break;
                case 1:
                    // The screen may have closed since the refresh began.
                    if (srl != null) {
                        srl.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    private void setListeners() {
        // The spinner is stopped both by this 200 ms timer and by each reply path in loadData, so
        // whichever comes first ends it.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                p = 1;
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

            // Last bottom state seen by onScroll; example: 12 rows with rows 5 to 11 visible gives
            // 5 + 7 = 12, so settling requests page p + 1.
            private boolean isBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (isBottom == true) {
                            //加载更多
                            p++;
                            loadData(true);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 根据 firstVisibleItem、visibleItemCount、totalItemCount值来判断
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    /**
     * A page-1 reply replaces res and rebuilds the adapter, and a load-more reply appends to res;
     * each outcome closes the dialog and stops the spinner, with setRefreshing wrapped so an
     * exception from it is swallowed.
     */
    private void loadData(final boolean isLoadMore) {
        WeiboDialogUtils.closeDialog(loading);
        loading = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...");
        Call<GetTaskList> call = RetrofitService.getInstance()
                .getTaskList(token, state, p, size, x, y, "android");
        call.enqueue(new Callback<GetTaskList>() {
            @Override
            public void onResponse(Call<GetTaskList> call, Response<GetTaskList> response) {
                // A reply that comes after the screen has closed is dropped.
                if (getActivity() == null) {
                    return;
                }
                // With no body, res and the adapter stay as they were.
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                    try {
                        srl.setRefreshing(false);
                    } catch (Exception e) {

                    }

                } else {
                    // Status 0 is success; any other status shows the server's message and leaves
                    // the list unchanged.
                    if (response.body().getStatus() == 0) {
                        if (isLoadMore) {
                            List<GetTaskList.GetTaskListRes> proListAdd = response.body().getRes();
                            // Appending in place needs res from an earlier page-1 load.
                            res.addAll(proListAdd);
                            adapter.notifyDataSetChanged();
                            WeiboDialogUtils.closeDialog(loading);
                            try {
                                srl.setRefreshing(false);
                            } catch (Exception e) {

                            }

                        } else {
                            res = response.body().getRes();
                            // The empty image reflects only page-1 results.
                            if (res.isEmpty()) {
                                ivEmpty.setVisibility(View.VISIBLE);
                            } else {
                                ivEmpty.setVisibility(View.GONE);
                            }
                            setAdapter();
                            WeiboDialogUtils.closeDialog(loading);
                            try {
                                srl.setRefreshing(false);
                            } catch (Exception e) {

                            }
                        }
                        // The host reloads its messages after either kind of successful load, in
                        // addition to each visibility change.
                        MyTaskActivity myTaskActivity = (MyTaskActivity) getActivity();
                        myTaskActivity.reLoadMsg();
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                        try {
                            srl.setRefreshing(false);
                        } catch (Exception e) {

                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskList> call, Throwable t) {
                // A network failure leaves res and the adapter unchanged.
                WeiboDialogUtils.closeDialog(loading);
                try {
                    srl.setRefreshing(false);
                } catch (Exception e) {

                }
            }
        });
    }

    private void setAdapter() {
        try {
            adapter = new TaskAdapter();
            lvTask.setAdapter(adapter);
        } catch (Exception e) {

        }
    }

    /**
     * Holds no copy of the data: every count and lookup reads the fragment's res field, which must
     * be non-null once the adapter is installed.
     */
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
            return res.get(i).getTaskID();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A row is inflated once and its child views are cached in a TaskHolder tag for reuse.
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

            final TaskHolder holder = (TaskHolder) view.getTag();

            final GetTaskList.GetTaskListRes item = getItem(i);

            // Only 1 and 0 set a payment label; another value keeps a recycled row's earlier text.
            int IsCoD = item.getIsCOD();
            if (IsCoD == 1) {
                holder.ivIsCOD.setText("货到付款");
            } else if (IsCoD == 0) {
                holder.ivIsCOD.setText("在线支付");
            }
            // Fields prefixed with a string show a null value as the text null.
            holder.tvSendAddress.setText("" + item.getSendAddress());
            holder.tvSendDistance.setText("距你：" + item.getSendDistance());
            holder.tvReceiveAddress.setText("" + item.getReceiveAddress());
            holder.tvReceiveDistance.setText("距发货地：" + item.getReceiveDistance());
            holder.tvOrderPrice.setText("￥" + item.getOrderPrice());
            holder.btnButtonText.setText(item.getButtonText());
            holder.tvSendName.setText(item.getSendName());
            holder.tvTimeInfo.setText(item.getTimeInfo());

            // The button and row listeners are rebound on every bind, so a recycled row acts on
            // the item it now shows. This item is captured at bind time, and id is written to the
            // field just before setFinish reads it.
            holder.btnButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    id = item.getTaskID();
                    setFinish(item);
                }
            });

            // Tapping the row opens the detail screen with this item's task id.
            if (view != null) {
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
            TextView ivIsCOD;
            TextView tvSendAddress;
            TextView tvSendDistance;
            TextView tvSendName;
            TextView tvReceiveAddress;
            TextView tvReceiveDistance;
            TextView tvOrderPrice;
            TextView tvTimeInfo;
            Button btnButtonText;
        }
    }

    /**
     * Completes the task held in id. On status 0 it removes that task's row from res, unless the
     * list has been reloaded since.
     */
    private void setFinish(final GetTaskList.GetTaskListRes item) {
        // The finish request carries only the token, the task id in id and the platform string; no
        // loading dialog is opened for it.
        Call<TaskFinish> call = RetrofitService.getInstance().taskFinish(token, id, "android");
        call.enqueue(new Callback<TaskFinish>() {
            @Override
            public void onResponse(Call<TaskFinish> call, Response<TaskFinish> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response == null || response.body() == null) {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else {
                    if (response.body().getStatus() == 0) {
                        // remove finds the row through equals, so it matches only while res still
                        // holds this object or one equal to it.
                        res.remove(item);
                        // When the last row goes, page 1 is fetched again rather than shown empty
                        // at once, so any remaining server tasks appear, and otherwise the empty
                        // image shows.
                        if (res.isEmpty()) {
                            p = 1;
                            loadData(false);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showToast("操作成功");
                        WeiboDialogUtils.closeDialog(loading);
                        // The host also reloads its messages after a successful finish.
                        MyTaskActivity myTaskActivity = (MyTaskActivity) getActivity();
                        myTaskActivity.reLoadMsg();
                    } else {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            // A failed finish leaves the row in place, so its button can be tapped again.
            @Override
            public void onFailure(Call<TaskFinish> call, Throwable t) {
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }

}
