/*
 * Shows the messages fetched with the stored token as a paged, pull-to-refresh list in which
 * tapping a row expands or collapses its content. initViewsAndEvents reads the token, starts at
 * page 1 with 10 rows per page, opens a loading dialog and calls loadData, which enqueues the list
 * request and a mark-all-read request. A first-page result replaces res and installs a new
 * MessageAdapter, while a load-more result is appended to res. Every caller opens the loading
 * dialog before calling loadData, because loadData only closes it. The page counter p is shared by
 * the refresh and scroll listeners: refresh resets it to 1, coming to rest at the bottom raises it
 * by one, and a failed load-more lowers it again.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.GetMessageList;
import com.galdaza.jlpharmacyps.bean.SetMessageReadAll;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.lvMessage)
    ListView lvMessage;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Rows shown by the adapter, which reads this field directly; it is null until the first
     * successful load, replaced by a first-page result and appended to by a load-more result.
     */
    private List<GetMessageList.GetMessageListRes> res;
    private String state;
    private String x;
    private String y;
    private String token;
    /**
     * One-based page number sent with each request; with size 10, p=3 asks for rows 21 to 30.
     */
    private int p;
    private int size;
    private MessageAdapter adapter;
    private int id;
    private Dialog loading;
    /**
     * Stops the refresh spinner when message 1 arrives; the no-argument Handler binds to the
     * thread that builds the activity, the main thread, so the background thread in onRefresh can
     * reach the view through it.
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
        return R.layout.activity_message;
    }

    @Override
    protected void initViewsAndEvents() {
        // Read once here; every later list request reuses this token.
        token= new MyToken(MessageActivity.this).getToken();
        p=1;
        size=10;
        // Opened here because loadData closes the dialog but never opens one.
        loading = WeiboDialogUtils.createLoadingDialog(MessageActivity.this, "加载中...");
        loadData(false);
        setListeners();

    }
    private void loadData(final boolean isLoadMore) {

        // Sends the current page and page size; the result is applied on the main thread by the
        // callback below.
        Call<GetMessageList> call= RetrofitService.getInstance().getMessageList(token,p,size,"android");
            call.enqueue(new Callback<GetMessageList>() {
                @Override
                public void onResponse(Call<GetMessageList> call, Response<GetMessageList> response) {
                    // Retrofit leaves body() null for unsuccessful or undecodable responses, so
                    // this branch covers both.
                    if(response==null||response.body()==null){
                        responseFail();
                        // A failed load-more asks for the same page next time.
                        if (isLoadMore) {
                            p -= 1;
                        }
                        WeiboDialogUtils.closeDialog(loading);
                    }else
                    {
                        // Status 0 means success; any other status shows the server's message
                        // instead of touching the list.
                        if(response.body().getStatus()==0)
                        {
                            if (isLoadMore) {
                                List<GetMessageList.GetMessageListRes> proListAdd = response.body().getRes();
                                // Appending keeps the existing adapter, so notifying it is enough
                                // to show the new rows.
                                res.addAll(proListAdd);
                                adapter.notifyDataSetChanged();
                                WeiboDialogUtils.closeDialog(loading);
                            }else{
                        // A first-page load drops the old rows and builds a fresh adapter over the
                        // new list.
                        res=response.body().getRes();
                        setAdapter();
                        WeiboDialogUtils.closeDialog(loading);
                            }
                        }
                        else
                        {
                            showToast(response.body().getMes());
                            WeiboDialogUtils.closeDialog(loading);
                            if (isLoadMore) {
                                p -= 1;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetMessageList> call, Throwable t) {
                    // A network failure shows no toast; it only closes the dialog and rolls back a
                    // load-more page.
                    WeiboDialogUtils.closeDialog(loading);
                    if (isLoadMore) {
                        p -= 1;
                    }
                }
            });
        // Enqueued on every loadData call, including refresh and load-more, independently of the
        // list request; its result is ignored on both success and failure.
        Call<SetMessageReadAll> call1=RetrofitService.getInstance().setMessageReadAll("android");
        call1.enqueue(new Callback<SetMessageReadAll>() {
            @Override
            public void onResponse(Call<SetMessageReadAll> call, Response<SetMessageReadAll> response) {
            }

            @Override
            public void onFailure(Call<SetMessageReadAll> call, Throwable t) {

            }
        });

    }




    /**
     * A new adapter is created on every first-page load rather than notifying the old one.
     */
    private void setAdapter() {
        adapter=new MessageAdapter();
        lvMessage.setAdapter(adapter);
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
                // Back to page 1 so loadData(false) replaces the whole list.
                p = 1;
                loading = WeiboDialogUtils.createLoadingDialog(MessageActivity.this, "加载中...");
                loadData(false);
                // The spinner is stopped about 200 ms later by posting message 1, whether or not
                // the request has finished; the loading dialog shows the actual progress.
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

        lvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll and read when scrolling stops, so a page is requested only once the
            // list comes to rest at the bottom.
            private boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_IDLE:
                        if (isBottom) {
                            // The page is raised before the call; the callbacks lower it again if
                            // this load fails.
                            p += 1;
                            loading = WeiboDialogUtils.createLoadingDialog(MessageActivity.this, "加载中...");
                           loadData(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The last row is visible when first plus visible count equals the total, e.g. 5 +
                // 5 == 10; an empty list also passes, since 0 + 0 == 0.
                if (i + i1 == i2) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    /**
     * Binds message rows and keeps at most one row, selectItem, toggled between expanded and
     * collapsed.
     */
    private class MessageAdapter extends BaseAdapter {
        MessageHolder holder=null;

        /**
         * -1 means no row has been tapped yet, so every row binds collapsed.
         */
        private int selectItem=-1;
        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetMessageList.GetMessageListRes getItem(int position) {
            return res.get(position);
        }

        @Override
        public long getItemId(int position) {
            return res.size();
        }

        @Override
        public View getView( final int i, View view, ViewGroup viewGroup) {
            // A holder is built only for a newly inflated view; recycled views carry theirs in the
            // tag.
            if(view==null){
                view=LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message,null);
                holder=new MessageHolder();
                holder.tvContent= (TextView) view.findViewById(R.id.tvContent);
                holder.tvTime= (TextView) view.findViewById(R.id.tvTime);
                holder.tvTittle= (TextView) view.findViewById(R.id.tvTittle);
                holder.ivAdd= (ImageView) view.findViewById(R.id.ivAdd);
                holder.ivIsRead= (ImageView) view.findViewById(R.id.ivIsRead);
                holder.viewline=  view.findViewById(R.id.viewline);
                view.setTag(holder);
            }
            holder= (MessageHolder) view.getTag();
            GetMessageList.GetMessageListRes item=getItem(i);
            // Concatenating with "" turns a null field into the text "null" instead of failing.
            holder.tvContent.setText(item.getContent()+"");
            holder.tvTime.setText(item.getTime()+"");
            holder.tvTittle.setText(item.getTitle()+"");
            // isRead 0 shows the unread marker; INVISIBLE rather than GONE keeps its space so read
            // and unread rows line up.
            if(item.getIsRead()==0){
                holder.ivIsRead.setVisibility(View.VISIBLE);
            }else {
                holder.ivIsRead.setVisibility(View.INVISIBLE);
            }
            // The selected row flips against the visibility the view currently has: collapsed
            // becomes expanded with the shang icon, expanded becomes collapsed with the xia icon;
            // every other row is forced collapsed.
            if(i==selectItem && holder.tvContent.getVisibility()==View.GONE){
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.viewline.setVisibility(View.VISIBLE);
                holder.ivAdd.setImageResource(R.mipmap.shang);
            } else if(i==selectItem &&  holder.tvContent.getVisibility()==View.VISIBLE ){
                holder.tvContent.setVisibility(View.GONE);
                holder.viewline.setVisibility(View.GONE);
                holder.ivAdd.setImageResource(R.mipmap.xia);
            }else {
                holder.tvContent.setVisibility(View.GONE);
                holder.viewline.setVisibility(View.GONE);
                holder.ivAdd.setImageResource(R.mipmap.xia);
            }
            // The click listener is attached only when the row has ended up collapsed; view is
            // always non-null at this point.
            if(view!=null && holder.tvContent.getVisibility()==View.GONE){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Goes through the activity's adapter field, which is this adapter once
                        // setAdapter has run.
                        adapter.setSelectPosition(i);
                    }
                });
            }

            return view;
        }

        public void setSelectPosition(int position){
            // Positions outside the range are ignored; an accepted position rebinds all rows so
            // the toggle in getView runs.
            if(position>=0 && position<=res.size()){
                selectItem=position;
                notifyDataSetChanged();
            }
        }
        class  MessageHolder{
            TextView tvContent;
            TextView tvTime;
            TextView tvTittle;
            ImageView ivAdd;
            ImageView ivIsRead;
            View viewline;

        }
    }
}
