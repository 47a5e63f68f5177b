/*
 * Lists help entries fetched from the server and opens the tapped one in RuleInfoActivity.
 * initViewsAndEvents starts the request with the platform argument "android". On status 0 the
 * response list is stored in res and a new RuleAdapter is attached, which reads res directly. A
 * null body or a failed call goes to responseFail, and any other status shows the server message
 * as a toast. Each row passes its link and title as the "url" and "tittle" extras that
 * RuleInfoActivity reads.
 */
package com.galdaza.jlpharmacyps.activity;

import android.os.Bundle;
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
import com.galdaza.jlpharmacyps.bean.GetHelpList;
import com.galdaza.jlpharmacyps.network.RetrofitService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RuleActivity extends BaseActivity {
    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.lvRule)
    ListView lvRule;

    /**
     * Backs RuleAdapter. It stays null until the first successful reply, and the adapter is only
     * created after it has been set.
     */
    private List<GetHelpList.GetHelpListRes> res;
    private RuleAdapter adapter;

    @Override
    protected void initViewsAndEvents() {
        loadData();
        setListeners();
    }

    private void loadData() {
        Call<GetHelpList> call = RetrofitService.getInstance().getHelpList("android");
        call.enqueue(new Callback<GetHelpList>() {
            @Override
            public void onResponse(Call<GetHelpList> call, Response<GetHelpList> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                } else {
                    if (response.body().getStatus() == 0) {
                        res = response.body().getRes();
                        setAdapter();
                    } else {
                        showToast(response.body().getMes());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetHelpList> call, Throwable t) {
                responseFail();
            }
        });
    }

    private void setAdapter() {
        // A fresh adapter is attached after each load, since it reads the res field that the reply
        // has just replaced.
        adapter = new RuleAdapter();
        lvRule.setAdapter(adapter);
    }

    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_rule;
    }

    private class RuleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetHelpList.GetHelpListRes getItem(int i) {
            return res.get(i);
        }

        @Override
        public long getItemId(int i) {
            return res.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is offered. The holder stored in the
            // tag avoids repeated findViewById calls on reuse.
            if (view == null) {
                view = LayoutInflater.from(RuleActivity.this).inflate(R.layout.item_rule, null);

                RuleHolder holder = new RuleHolder();
                holder.tvRule = (TextView) view.findViewById(R.id.tvRule);
                view.setTag(holder);
            }
            RuleHolder holder = (RuleHolder) view.getTag();
            final GetHelpList.GetHelpListRes item = getItem(i);
            holder.tvRule.setText("" + item.getTitle());
            if(view!=null){
                // The listener is replaced on every bind, so a recycled row always opens the item
                // it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        // The keys "url" and "tittle" must match those
                        // RuleInfoActivity.getBundleExtras reads.
                        bundle.putString("url",item.getLink());
                        bundle.putString("tittle",item.getTitle());
                        readyGo(RuleInfoActivity.class,bundle);
                    }
                });
            }
            return view;
        }

        class RuleHolder {
            TextView tvRule;
        }
    }
}
