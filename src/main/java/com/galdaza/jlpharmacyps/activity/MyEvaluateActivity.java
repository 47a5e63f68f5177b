/*
 * Lists the comments fetched with the stored token as a paged, pull-to-refresh list, with a header
 * link that opens RuleActivity. loadData opens its own loading dialog and enqueues page p with 10
 * rows; a first-page result replaces res and installs a new CommentAdapter, while a load-more
 * result is appended and the adapter notified. The scroll listener raises p when the list comes to
 * rest at its last row, the refresh listener resets p to 1, and a failed load-more lowers p so the
 * same page is asked for again. Each row shows name, text, date, two ratings and an avatar loaded
 * with Glide.
 */
package com.galdaza.jlpharmacyps.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.GetCommentList;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.galdaza.jlpharmacyps.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyEvaluateActivity extends BaseActivity {

    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.tvRule)
    TextView tvRule;
    @BindView(R.id.lvEvaluate)
    ListView lvEvaluate;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    private String token;
    private int p;
    private int size;
    /**
     * Read directly by CommentAdapter; null until the first successful load.
     */
    private List<GetCommentList.GetCommentListRes> res;
    private CommentAdapter commentAdapter;
    private Dialog loading;
    /**
     * Stops the refresh spinner on message 1; it belongs to the main thread that builds the
     * activity, so the background thread in onRefresh posts to it.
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
        return R.layout.activity_my_evaluate;
    }

    @Override
    protected void initViewsAndEvents() {
        // Read once; every page request reuses this value.
        token= new MyToken(MyEvaluateActivity.this).getToken();
        p=1;
        size=10;
        loadData(false);
        setListeners();
    }

    private void loadData(final boolean isLoadMore) {
        // Unlike the other list screens, the dialog is opened here, so each caller gets one
        // without creating it itself.
        loading = WeiboDialogUtils.createLoadingDialog(MyEvaluateActivity.this, "加载中...");
        // Example: p=2 with size 10 asks for comments 11 to 20.
        Call<GetCommentList> call= RetrofitService.getInstance().getCommentList(token,p,size,"android");
        call.enqueue(new Callback<GetCommentList>() {
            @Override
            public void onResponse(Call<GetCommentList> call, Response<GetCommentList> response) {
                // Retrofit leaves body() null for unsuccessful or undecodable responses.
                if(response==null||response.body()==null){
                    responseFail();
                    if (isLoadMore) {
                        p -= 1;
                    }
                    WeiboDialogUtils.closeDialog(loading);
                }else
                {
                    // Status 0 is success; otherwise the server's message is shown and the list is
                    // left as it was.
                    if(response.body().getStatus()==0)
                    {
                        if (isLoadMore) {
                            List<GetCommentList.GetCommentListRes> resAdd = response.body().getRes();
                            // Appended in place, so notifying the existing adapter shows the new
                            // rows.
                            res.addAll(resAdd);
                            commentAdapter.notifyDataSetChanged();
                        }else{
                            // A first-page result replaces the list and gets a new adapter.
                            res=response.body().getRes();
                            setAdapter();
                        }
                    }
                    else
                    {
                        showToast(response.body().getMes());
                        // A failed load-more asks for the same page next time.
                        if (isLoadMore) {
                            p -= 1;
                        }
                    }
                    // Closed once here for both the success and the error-status path.
                    WeiboDialogUtils.closeDialog(loading);
                }
            }

            @Override
            public void onFailure(Call<GetCommentList> call, Throwable t) {
                // Network failures show no toast; they only close the dialog and roll back a
                // load-more page.
                WeiboDialogUtils.closeDialog(loading);
                if (isLoadMore) {
                    p -= 1;
                }
            }
        });
    }

    private void setAdapter() {
        commentAdapter=new CommentAdapter();
        lvEvaluate.setAdapter(commentAdapter);
    }

    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rules screen with no extras.
                Intent rule=new Intent(MyEvaluateActivity.this,RuleActivity.class);
               startActivity(rule);
            }
        });
        lvEvaluate.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_IDLE:
                        if (isBottom) {
                            // Raised before loading; the callbacks lower it again if this page
                            // fails.
                            p += 1;
                            loadData(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // First visible plus visible count equals the total only when the last row shows,
                // e.g. 5 + 5 == 10; an empty list also passes with 0 + 0 == 0.
                if (i + i1 == i2) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the reload replaces the whole list.
                p=1;
                loadData(false);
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

    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetCommentList.GetCommentListRes getItem(int i) {
            return res.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A holder is built only for a newly inflated view; recycled views bring theirs in the
            // tag.
            if(view==null){
                view=LayoutInflater.from(MyEvaluateActivity.this).inflate(R.layout.item_my_evaluate,null);
                CommentHolder commentHolder=new CommentHolder();
                commentHolder.tvUserName= (TextView) view.findViewById(R.id.tvUserName);
                commentHolder.tvContent= (TextView) view.findViewById(R.id.tvContent);
                commentHolder.rbfuwutaidu= (RatingBar) view.findViewById(R.id.rbfuwutaidu);
                commentHolder.rbpeisongshixiao= (RatingBar) view.findViewById(R.id.rbpeisongshixiao);
                commentHolder.tvAddDate= (TextView) view.findViewById(R.id.tvAddDate);
                commentHolder.ivUserFace= (CircleImageView) view.findViewById(R.id.ivUserFace);

                view.setTag(commentHolder);
            }
            CommentHolder commentHolder= (CommentHolder) view.getTag();
            GetCommentList.GetCommentListRes CommentItem=getItem(i);
               commentHolder.tvUserName.setText(CommentItem.getUserName());
            commentHolder.tvContent.setText(CommentItem.getContent());
            // The two rating bars show the item's fuwutaidu and peisongshixiao values.
            commentHolder.rbfuwutaidu.setRating(CommentItem.getFuwutaidu());
            commentHolder.rbpeisongshixiao.setRating(CommentItem.getPeisongshixiao());
            commentHolder.tvAddDate.setText(CommentItem.getAddDate());
            // Using the application context ties the Glide request to the application rather than
            // to this activity.
            Glide.with(MyEvaluateActivity.this.getApplicationContext()).load(CommentItem.getUserFace()).into(commentHolder.ivUserFace);
            return view;
        }
        class  CommentHolder{
            TextView tvUserName;
            TextView tvContent;
            RatingBar rbfuwutaidu;
            RatingBar rbpeisongshixiao;
            TextView tvAddDate;
            CircleImageView ivUserFace;
        }
    }

}
