/*
 * Shows a paged list of tasks fetched from the server and lets the user take one.
 * initViewsAndEvents fills the request parameters and listeners, the visibility callbacks and
 * pull-to-refresh reload page 1 through loadData, and scrolling to the bottom fetches the next
 * page and appends it. The rows live in res, which both the network callbacks and TaskAdapter
 * read, and the adapter is rebuilt on each full reload. Taking a task goes through setTake, which
 * removes the row on success. Successful loads and takes call reLoadMsg on the host, so the
 * fragment must sit in a MyTaskActivity.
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
import com.galdaza.jlpharmacyps.bean.TaskTake;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 待接任务
 */

public class TaskWaitingFragment extends BaseLazyFragment
{
    @BindView(R.id.lvTask)
    ListView lvTask;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.ivEmpty)
    ImageView ivEmpty;
    /**
     * Request parameters filled in initViewsAndEvents: token, x and y come from MyToken, and state
     * and size are fixed values. Every loadData and setTake call reads them, so they must be set
     * before any request.
     */
    private String token;
    /**
     * Holds the most recently created loading dialog; each loadData call replaces it, and the
     * callbacks and onUserInvisible close whatever it refers to when they run.
     */
    private Dialog loading;
    /**
     * Page number sent to getTaskList, starting at 1. It is reset to 1 for full reloads, raised by
     * one before a load-more, and lowered again when that load-more fails or gets a non-zero
     * status.
     */
    private int p;
    private String state;
    private int size;
    /**
     * Task id of the most recently tapped take button, read by setTake when it builds its request.
     */
    private int id;
    private String x;
    private String y;
    /**
     * Rows shown by the list: a full reload replaces the list object, a load-more appends to it
     * and a successful take removes from it. It stays null until the first successful full load,
     * and TaskAdapter reads it directly.
     */
    private List<GetTaskList.GetTaskListRes> res;

    /**
     * Created anew in setAdapter on every full reload; load-more and take only call
     * notifyDataSetChanged on it, so they need an earlier full load.
     */
    private TaskAdapter adapter;
    @Override
    protected void onFirstUserVisible()
    {
        p = 1;
        loadData(false);
        MyTaskActivity myTaskActivity = (MyTaskActivity) getActivity();
        myTaskActivity.reLoadMsg();
    }

    private void setListeners()
    {
        // Pull-to-refresh reloads page 1. Separately, a worker thread waits 200 ms and posts
        // message 1 so the handler stops the spinner, which can therefore stop before the reply
        // arrives.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                p = 1;//重新加载第一页
                loadData(false);
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(200);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });

        // Load-more works in two steps: onScroll records whether the last item is on screen, and
        // when scrolling comes to rest with that flag set, the next page is requested.
        lvTask.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            private boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                switch (scrollState)
                {
                    case SCROLL_STATE_IDLE:
                        if (isBottom)
                        {
                            p++;//加载下一页
                            loadData(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Example: with 10 rows, first visible row 4 and 6 rows visible, 4 + 6 = 10, so
                // the list is at its end; a first visible row of 3 gives 9 and clears the flag.
                if (firstVisibleItem + visibleItemCount == totalItemCount)
                {
                    isBottom = true;

                } else
                {

                    isBottom = false;
                }
            }
        });
    }

    /**
     * Shows a loading dialog and requests page p with size rows. isLoadMore chooses between
     * appending the reply to res and replacing res under a new adapter; each response branch
     * closes the dialog and stops the refresh spinner.
     */
    private void loadData(final boolean isLoadMore)
    {
        loading = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...");
        Call<GetTaskList> call = RetrofitService.getInstance().getTaskList(token, state, p, size, x, y, "android");
        call.enqueue(new Callback<GetTaskList>()
        {
            @Override
            public void onResponse(Call<GetTaskList> call, Response<GetTaskList> response)
            {
                // A reply that comes after the screen has closed is dropped.
                if (getActivity() == null)
                {
                    return;
                }
                // An empty reply reports the failure through responseFail and leaves the list and
                // the page number unchanged.
                if (response == null || response.body() == null)
                {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                    try
                    {
                        srl.setRefreshing(false);
                    } catch (Exception e)
                    {

                    }
                } else if (response.body().getStatus() == 0)
                {
                    // Load-more keeps the adapter and the list object and only appends, so rows
                    // already shown stay in place.
                    if (isLoadMore)
                    {
                        List<GetTaskList.GetTaskListRes> proListAdd = response.body().getRes();
                        res.addAll(proListAdd);
                        adapter.notifyDataSetChanged();

                        WeiboDialogUtils.closeDialog(loading);
                        try
                        {
                            srl.setRefreshing(false);
                        } catch (Exception e)
                        {

                        }
                    } else
                    {
                        // A full load replaces res with the reply's list and shows the empty image
                        // when it has no rows; setAdapter then binds a new adapter over the new
                        // list.
                        res = response.body().getRes();
                        if (res.isEmpty())
                        {
                            ivEmpty.setVisibility(View.VISIBLE);
                        } else
                        {
                            ivEmpty.setVisibility(View.GONE);
                        }
                        try
                        {
                            setAdapter();
                        } catch (Exception e)
                        {

                        }

                        WeiboDialogUtils.closeDialog(loading);
                        try
                        {
                            srl.setRefreshing(false);
                        } catch (Exception e)
                        {

                        }
                    }
                    // After either kind of successful load, the host activity reloads its
                    // messages.
                    MyTaskActivity myTaskActivity = (MyTaskActivity) getActivity();
                    myTaskActivity.reLoadMsg();
                } else
                {
                    // A non-zero status shows the server's message and keeps the rows already
                    // shown.
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
                    // A failed load-more asks for the same page next time.
                    if (isLoadMore)
                    {
                        p--;
                    }
                    try
                    {
                        srl.setRefreshing(false);
                    } catch (Exception e)
                    {

                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskList> call, Throwable t)
            {
                WeiboDialogUtils.closeDialog(loading);
                if (isLoadMore)
                {
                    p--;
                }
                try
                {
                    srl.setRefreshing(false);
                } catch (Exception e)
                {

                }
            }
        });
    }

    /**
     * Built with no looper argument, so it runs on the thread that creates the fragment. Message 0
     * reloads page 1, and message 1 ends the refresh spinner for the worker thread started in
     * setListeners.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    try
                    {
                        loadData(false);

                    } catch (Exception e)
                    {
                    }
                    break;
                case 1:
                    // The screen may have closed since the refresh began.
                    if (srl != null)
                    {
                        srl.setRefreshing(false);
                    }
                    break;
            }

        }
    };

    /**
     * Builds a fresh TaskAdapter over the current res and attaches it to the list; any exception
     * here is swallowed.
     */
    private void setAdapter()
    {
        try
        {
            adapter = new TaskAdapter();
            lvTask.setAdapter(adapter);
        } catch (Exception e)
        {

        }
    }

    @Override
    protected void onUserVisible()
    {
        p = 1;
        loadData(false);
        MyTaskActivity myTaskActivity = (MyTaskActivity) getActivity();
        myTaskActivity.reLoadMsg();
    }

    @Override
    protected void onUserInvisible()
    {
        WeiboDialogUtils.closeDialog(loading);
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.fragment_task_waiting;
    }

    @Override
    protected void initViewsAndEvents()
    {
        token = new MyToken(getContext()).getToken();
        p = 1;
        state = "dqh";
        size = 10;
        x = new MyToken(getContext()).getLon();
        y = new MyToken(getContext()).getLat();
        setListeners();
    }

    /**
     * Asks the server to take the task whose id is in the id field; item is used only to find the
     * row to remove on success.
     */
    private void setTake(final GetTaskList.GetTaskListRes item)
    {
        Call<TaskTake> call = RetrofitService.getInstance().taskTake(token, id, "android");
        call.enqueue(new Callback<TaskTake>()
        {
            @Override
            public void onResponse(Call<TaskTake> call, Response<TaskTake> response)
            {
                if (getActivity() == null)
                {
                    return;
                }
                // A missing body only reports failure; the row stays in the list.
                if (response == null || response.body() == null)
                {
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                } else if (response.body().getStatus() == 0)
                {
                    // Drops the taken task locally rather than refetching; a list reloaded since
                    // the tap no longer holds it. If that empties the list, page 1 is reloaded so
                    // the empty image is shown or hidden from fresh data.
                    res.remove(item);
                    if (res.isEmpty())
                    {
                        p = 1;//重新加载第一页
                        loadData(false);
                    } else
                    {
                        adapter.notifyDataSetChanged();
                    }
                    showToast("操作成功");
                    WeiboDialogUtils.closeDialog(loading);
                    MyTaskActivity myTaskActivity = (MyTaskActivity) getActivity();
                    myTaskActivity.reLoadMsg();
                } else
                {
                    showToast(response.body().getMes());
                    WeiboDialogUtils.closeDialog(loading);
                }
            }

            @Override
            public void onFailure(Call<TaskTake> call, Throwable t)
            {
                WeiboDialogUtils.closeDialog(loading);
            }
        });
    }


    /**
     * Reads res directly, so getCount and getItem follow whatever list the fragment holds at the
     * time; item ids are the task ids.
     */
    private class TaskAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return res.size();
        }

        @Override
        public GetTaskList.GetTaskListRes getItem(int position)
        {
            return res.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return res.get(position).getTaskID();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {

            // Inflates a new row only when no recycled view is supplied, and caches its child
            // views in a TaskHolder tag so later binds skip findViewById.
            if (view == null)
            {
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
            final GetTaskList.GetTaskListRes item = getItem(position);

            //设置是否在线支付
            int IsCoD = item.getIsCOD();
            // Values 1 and 0 set the payment label; any other value leaves the text the recycled
            // row last held.
            if (IsCoD == 1)
            {
                holder.ivIsCOD.setText("货到付款");
            } else if (IsCoD == 0)
            {
                holder.ivIsCOD.setText("在线支付");
            }

            // The empty-string prefix turns each value into text, so a null field shows as the
            // word null.
            holder.tvSendAddress.setText("" + item.getSendAddress());
            holder.tvSendDistance.setText("距你：" + item.getSendDistance());
            holder.tvSendName.setText("" + item.getSendName());
            holder.tvReceiveAddress.setText("" + item.getReceiveAddress());
            holder.tvReceiveDistance.setText("距发货地：" + item.getReceiveDistance());
            holder.tvOrderPrice.setText("￥" + item.getOrderPrice());
            holder.btnButtonText.setText("" + item.getButtonText());
            holder.tvTimeInfo.setText("" + item.getTimeInfo());

            // Listeners are set on every bind so they capture the item now shown in this possibly
            // recycled row.
            holder.btnButtonText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    id = item.getTaskID();
                    // setTake reads the task id from the id field, so it must be set first.
                    // item is the row removed from res once the server accepts the take.
                    setTake(item);
                }
            });

            if (view != null)
            {
                // Tapping anywhere else on the row opens the task details, passing the task id
                // under the key taskid.
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putInt("taskid", item.getTaskID());
                        readyGo(TaskInfoYesActivity.class, bundle);
                    }
                });

            }
            return view;
        }

        /**
         * Holds the row's child views, found once per inflated row.
         */
        class TaskHolder
        {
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
}
