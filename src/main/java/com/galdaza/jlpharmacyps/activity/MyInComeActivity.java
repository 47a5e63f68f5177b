/*
 * Shows a revenue total and a list of dated groups, each group holding its own nested list of
 * titled prices. One unpaged request loads everything: on status 0 the whole body is kept in bean
 * for the total, and its res list drives ResAdapter, whose rows each get a fresh ResListAdapter
 * over that group's entries. Pull-to-refresh reopens the loading dialog and repeats the same
 * request, replacing bean, res and the outer adapter. The loading dialog is opened by each caller
 * before loadData, which only closes it.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.GetMonthRevenueList;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyInComeActivity extends BaseActivity {

    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.lvMyInCome)
    ListView lvMyInCome;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * The whole response is kept because the total is read from it, not from the rows.
     */
    private GetMonthRevenueList bean;
    /**
     * Outer rows, one per dated group; read directly by ResAdapter and null until the first
     * successful load.
     */
    private List<GetMonthRevenueList.GetMonthRevenueListRes> res;
    private String token;
    private ResAdapter resAdapter;
    private ResListAdapter listAdapter;
    private Dialog loading;
    /**
     * Stops the refresh spinner on message 1; it runs on the main thread, so the background thread
     * in onRefresh posts to it.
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
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_income;
    }

    @Override
    protected void initViewsAndEvents() {
        // Opened before loadData, which closes the dialog but never opens one.
        loading = WeiboDialogUtils.createLoadingDialog(MyInComeActivity.this, "加载中...");
        token= new MyToken(MyInComeActivity.this).getToken();
        loadData();
        setListeners();
    }

    private void loadData() {
        // No page arguments: one call returns every group.
        Call<GetMonthRevenueList> call= RetrofitService.getInstance().getMonthRevenueList(token,"android");
        call.enqueue(new Callback<GetMonthRevenueList>() {
            @Override
            public void onResponse(Call<GetMonthRevenueList> call, Response<GetMonthRevenueList> response) {
                // Retrofit leaves body() null for unsuccessful or undecodable responses.
                if(response==null||response.body()==null){
                    responseFail();
                    WeiboDialogUtils.closeDialog(loading);
                }else
                {
                    // Status 0 is success; setData must run after bean is set and setAdapter after
                    // res is set.
                    if(response.body().getStatus()==0)
                    {
                       bean=response.body();
                       res=response.body().getRes();
                        setData();
                        setAdapter();
                        WeiboDialogUtils.closeDialog(loading);
                    }
                    else
                    {
                        showToast(response.body().getMes());
                        WeiboDialogUtils.closeDialog(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMonthRevenueList> call, Throwable t) {
                // This screen shows the failure message on network errors as well as on empty
                // responses.
                responseFail();
                WeiboDialogUtils.closeDialog(loading);

            }
        });
    }

    private void setData() {
        // Concatenating with "" turns the total into text, or into "null" when it is missing.
        tvTotal.setText(bean.getTotal()+"");
    }

    /**
     * A new outer adapter on every successful load, so a refresh rebuilds every group.
     */
    private void setAdapter() {
        resAdapter=new ResAdapter();
        lvMyInCome.setAdapter(resAdapter);
    }

    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View view) {
                finish();
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reopened because the previous dialog was closed by the last load's callback.
                loading = WeiboDialogUtils.createLoadingDialog(MyInComeActivity.this, "加载中...");
                loadData();
                // The spinner stops about 200 ms later via message 1, whether or not the request
                // has finished.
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
    }

    /**
     * Binds one dated group per row, each carrying a nested ListView for its entries.
     */
    private class ResAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetMonthRevenueList.GetMonthRevenueListRes getItem(int i) {
            return res.get(i);
        }

        @Override
        public long getItemId(int i) {
            return res.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view=LayoutInflater.from(MyInComeActivity.this).inflate(R.layout.item_top_myincome,null);
                ResHolder holder=new ResHolder();
                holder.tvDate= (TextView) view.findViewById(R.id.tvDate);
                holder.lvRes= (ListView) view.findViewById(R.id.lvRes);
                view.setTag(holder);
            }
            ResHolder holder= (ResHolder) view.getTag();
           GetMonthRevenueList.GetMonthRevenueListRes item=getItem(i);
            holder.tvDate.setText(item.getDate()+"");
            // A fresh ResListAdapter is built on every bind, so a recycled row always shows the
            // entries of the group now at position i.
            holder.lvRes.setAdapter(new ResListAdapter(res.get(i).getList()));
            return view;
        }
        class ResHolder{
            TextView tvDate;
            ListView lvRes;
        }
    }
/**
 * Binds the entries of one group; the list it receives is the one held by that group in res.
 */
private class ResListAdapter extends BaseAdapter{

    private List<GetMonthRevenueList.GetMonthRevenueListRes.GetMonthRevenueListResList> list;

    public ResListAdapter(List<GetMonthRevenueList.GetMonthRevenueListRes.GetMonthRevenueListResList> list) {

        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GetMonthRevenueList.GetMonthRevenueListRes.GetMonthRevenueListResList getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return list.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view=LayoutInflater.from(MyInComeActivity.this).inflate(R.layout.item_my_income,null);
            ListHolder holder=new ListHolder();
            holder.tvTitle= (TextView) view.findViewById(R.id.tvTitle);
            holder.tvPrice= (TextView) view.findViewById(R.id.tvPrice);
            view.setTag(holder);
        }
        ListHolder holder= (ListHolder) view.getTag();
       GetMonthRevenueList.GetMonthRevenueListRes.GetMonthRevenueListResList item= getItem(i);
        holder.tvTitle.setText(item.getTitle()+"");
        // The price is prefixed with a plus sign, so 12.5 shows as "+12.5".
        holder.tvPrice.setText("+"+item.getPrice());
        return view;
    }
    class ListHolder{
        TextView tvTitle;
        TextView tvPrice;
    }
}
}
