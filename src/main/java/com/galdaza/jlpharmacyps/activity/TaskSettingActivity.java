/*
 * Shows and edits the delivery task settings. On start it reads the saved token and sends three
 * asynchronous requests: one for the current settings, one for the recommend-type list and one for
 * the vehicle list. As each reply arrives it fills the mode buttons, the TDZD switch, a ListView
 * and a horizontal RecyclerView. Every user change writes the shared type and value fields and
 * then calls UpData, which posts that one key/value pair and redraws both lists on success.
 * YXTJPosition and JTGJPosition hold the checked row indexes, which the settings reply, the
 * adapters' draw code and the row clicks all share.
 */
package com.galdaza.jlpharmacyps.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.bean.GetDeliveryTaskRecommendTypeList;
import com.galdaza.jlpharmacyps.bean.GetDeliveryTaskSet;
import com.galdaza.jlpharmacyps.bean.GetDeliveryTaskVehicleList;
import com.galdaza.jlpharmacyps.bean.UpdateDeliveryTaskSet;
import com.galdaza.jlpharmacyps.network.RetrofitService;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.bumptech.glide.Glide;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 任务设置
 */
public class TaskSettingActivity extends BaseActivity {
    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.tvColse)
    TextView tvColse;
    @BindView(R.id.tvOpen)
    TextView tvOpen;
    @BindView(R.id.swTDZD)
    Switch swTDZD;
    @BindView(R.id.lvYXTJ)
    ListView lvYXTJ;
    @BindView(R.id.rvJTGJ)
    RecyclerView rvJTGJ;
    @BindView(R.id.llTD)
    LinearLayout llTD;
    /**
     * Index of the checked row in lvYXTJ. It starts at 0 and is overwritten by the YXTJ value of
     * the settings reply and by row clicks, and it is sent back as the YXTJ value. The server
     * value is therefore used directly as a list index: a value of 2 checks the third row.
     */
    private int YXTJPosition = 0;
    /**
     * Index of the checked vehicle row. It is filled and sent the same way as YXTJPosition, using
     * the JTGJ key.
     */
    private int JTGJPosition = 0;
    /**
     * Value of the next update. Each listener writes type and value just before calling UpData,
     * which reads both when it builds the request.
     */
    private int value;
    private String type;
    private String token;
    private boolean isFirst = true;
    /**
     * Recommend-type rows, null until the second request in loadData succeeds. YXTJAdapter is
     * created only after this is set, so its getCount and getItem have a list to read.
     */
    private List<GetDeliveryTaskRecommendTypeList.GetDeliveryTaskRecommendTypeListRes> res;
    /**
     * Vehicle rows, set by the third request just before setAdapter2 hands them to JTGJAdapter.
     */
    private List<GetDeliveryTaskVehicleList.GetDeliveryTaskVehicleListRes> productList;
    private YXTJAdapter yxtjAdapter;
    private JTGJAdapter jtgjAdapter;
    /**
     * Last settings reply. setData reads TDMS and TDZD from it.
     */
    private GetDeliveryTaskSet.GetDeliveryTaskSetRes up;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_task_setting;
    }

    @Override
    protected void initViewsAndEvents() {
        // The token has to be read before loadData, because the settings request and every update
        // send it.
        token = new MyToken(this).getToken();
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The replies are delivered asynchronously, so the click and switch listeners are in place
        // before any reply is handled.
        setListeners();
    }

    /**
     * Starts three independent requests whose replies can come back in any order, and each success
     * branch fills only its own part of the screen. A reply without a body calls responseFail, and
     * a non-zero status shows the server message. On a transport failure the callbacks do nothing,
     * so that part of the screen stays as laid out.
     */
    private void loadData() {
        //外卖任务设置接口
        Call<GetDeliveryTaskSet> call = RetrofitService.getInstance().getDeliveryTaskSet(token, "android");
        call.enqueue(new Callback<GetDeliveryTaskSet>() {
            @Override
            public void onResponse(Call<GetDeliveryTaskSet> call, Response<GetDeliveryTaskSet> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                } else {
                    // Status 0 means success. The two indexes are copied here so that any later
                    // row draw checks the stored selection.
                    if (response.body().getStatus() == 0) {
                        up = response.body().getRes();
                        YXTJPosition = up.getYXTJ();
                        JTGJPosition = up.getJTGJ();
                        try {
                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(response.body().getMes());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDeliveryTaskSet> call, Throwable t) {
            }
        });
        //外卖任务类型接口
        Call<GetDeliveryTaskRecommendTypeList> call2 = RetrofitService.getInstance().getDeliveryTaskRecommendTypeList("android");
        call2.enqueue(new Callback<GetDeliveryTaskRecommendTypeList>() {
            @Override
            public void onResponse(Call<GetDeliveryTaskRecommendTypeList> call, Response<GetDeliveryTaskRecommendTypeList> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                } else {
                    if (response.body().getStatus() == 0) {
                        // The list must be stored before setAdapter runs, because the adapter
                        // reads this field rather than holding a copy.
                        res = response.body().getRes();
                        try {
                            setAdapter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(response.body().getMes());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDeliveryTaskRecommendTypeList> call, Throwable t) {
            }
        });
        //外卖任务配送交通工具接口
        Call<GetDeliveryTaskVehicleList> call3 = RetrofitService.getInstance().getDeliveryTaskVehicleList("android");
        call3.enqueue(new Callback<GetDeliveryTaskVehicleList>() {
            @Override
            public void onResponse(Call<GetDeliveryTaskVehicleList> call, Response<GetDeliveryTaskVehicleList> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                } else {
                    if (response.body().getStatus() == 0) {
                        productList = response.body().getRes();
                        try {
                            setAdapter2();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(response.body().getMes());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDeliveryTaskVehicleList> call, Throwable t) {
            }
        });

    }

    private void setAdapter() {
        yxtjAdapter = new YXTJAdapter();
        lvYXTJ.setAdapter(yxtjAdapter);
    }

    private void setAdapter2() {
        // The vehicle rows are laid out side by side. The orientation is set on the manager after
        // it is attached to rvJTGJ.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvJTGJ.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jtgjAdapter = new JTGJAdapter(productList);
        rvJTGJ.setAdapter(jtgjAdapter);
    }

    /**
     * Draws the TDMS buttons from the settings reply. A value of 1 shows llTD and highlights
     * tvOpen, and 0 hides llTD and highlights tvColse. Any other value leaves the views as the
     * layout drew them. TDZD maps 1 and 0 to the switch state in the same way, and other values
     * leave the switch unchanged.
     */
    private void setData() {
        if (up.getTDMS() == 1) {
            llTD.setVisibility(View.VISIBLE);
            tvOpen.setBackgroundResource(R.drawable.bg_borderyuan100_5ce29b);
            tvOpen.setTextColor(Color.parseColor("#5ce29b"));
            tvColse.setBackground(null);
            tvColse.setTextColor(Color.parseColor("#666666"));
        } else if (up.getTDMS() == 0) {
            llTD.setVisibility(View.GONE);
            tvColse.setBackgroundResource(R.drawable.bg_borderyuan100_5ce29b);
            tvColse.setTextColor(Color.parseColor("#5ce29b"));
            tvOpen.setBackground(null);
            tvOpen.setTextColor(Color.parseColor("#666666"));
        }
        if (up.getTDZD() == 1) {
            swTDZD.setChecked(true);
        } else if (up.getTDZD() == 0) {
            swTDZD.setChecked(false);
        }

    }

    private void setListeners() {
        //返回
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //推单模式关
        tvColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view changes at once, before the server answers, using the same styling
                // setData applies for TDMS 0.
                llTD.setVisibility(View.GONE);
                tvColse.setBackgroundResource(R.drawable.bg_borderyuan100_5ce29b);
                tvColse.setTextColor(Color.parseColor("#5ce29b"));
                tvOpen.setBackground(null);
                tvOpen.setTextColor(Color.parseColor("#666666"));
                //修改外卖任务设置接口
                type = "TDMS";
                value = 0;
                try {
                    UpData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //推单模式开
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the TDMS 1 branch of setData: llTD is shown and tvOpen is
                // highlighted before the update is sent.
                llTD.setVisibility(View.VISIBLE);
                tvOpen.setBackgroundResource(R.drawable.bg_borderyuan100_5ce29b);
                tvOpen.setTextColor(Color.parseColor("#5ce29b"));
                tvColse.setBackground(null);
                tvColse.setTextColor(Color.parseColor("#666666"));
                //修改外卖任务设置接口
                type = "TDMS";
                value = 1;
                try {
                    UpData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //推单自动接单开关按钮
        swTDZD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches send the TDZD key, with value 1 when checked and 0 when unchecked.
                if (isChecked) {
                    //修改外卖任务设置接口
                    type = "TDZD";
                    value = 1;
                    try {
                        UpData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //修改外卖任务设置接口
                    type = "TDZD";
                    value = 0;
                    try {
                        UpData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the current type/value pair. Because these are fields, the request carries whatever
     * the last listener stored. On status 0 both adapters are redrawn so the check marks follow
     * the updated indexes. A missing body or a transport failure calls responseFail, and a
     * non-zero status shows the server message.
     */
    private void UpData() {
        Call<UpdateDeliveryTaskSet> call = RetrofitService.getInstance().updateDeliveryTaskSet(token, type, value, "android");
        call.enqueue(new Callback<UpdateDeliveryTaskSet>() {
            @Override
            public void onResponse(Call<UpdateDeliveryTaskSet> call, Response<UpdateDeliveryTaskSet> response) {
                if (response == null || response.body() == null) {
                    responseFail();
                } else {
                    if (response.body().getStatus() == 0) {
                        // A list whose reply has not come yet has no adapter to redraw.
                        if (yxtjAdapter != null) {
                            yxtjAdapter.notifyDataSetChanged();
                        }
                        if (jtgjAdapter != null) {
                            jtgjAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(response.body().getMes());
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateDeliveryTaskSet> call, Throwable t) {
                responseFail();
            }
        });
    }

    /*优先推荐*/
    private class YXTJAdapter extends BaseAdapter {
        ResHolder holder = null;

        @Override
        public int getCount() {
            return res.size();
        }

        @Override
        public GetDeliveryTaskRecommendTypeList.GetDeliveryTaskRecommendTypeListRes getItem(int position) {
            return res.get(position);
        }

        @Override
        public long getItemId(int position) {
            return res.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no view to reuse. The holder is stored as the
            // view's tag, so a recycled row skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskSettingActivity.this).inflate(R.layout.item_lv_yxtj, null);
                holder = new ResHolder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivCheck = convertView.findViewById(R.id.ivCheck);
                convertView.setTag(holder);
            }
            holder = (ResHolder) convertView.getTag();
            GetDeliveryTaskRecommendTypeList.GetDeliveryTaskRecommendTypeListRes pur = getItem(position);
            holder.tvName.setText("" + pur.getName());
            // Only the row at YXTJPosition shows its check. INVISIBLE keeps the space of the
            // hidden check in every other row.
            if (position == YXTJPosition) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.INVISIBLE);
            }
            // The listener is replaced each time the row is drawn, so it captures the current
            // position. A click sets the index and sends it as the YXTJ value, and the check mark
            // moves only when UpData redraws the list after a successful reply.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YXTJPosition = position;
                    //修改外卖任务设置接口
                    type = "YXTJ";
                    value = YXTJPosition;
                    UpData();
                }
            });

            return convertView;
        }

        class ResHolder {
            TextView tvName;
            ImageView ivCheck;
        }
    }

    /*交通工具*/
    private class JTGJAdapter extends RecyclerView.Adapter<JTGJAdapter.RecHolder> {
        /**
         * This is the same list object the activity passed in, not a copy.
         */
        private List<GetDeliveryTaskVehicleList.GetDeliveryTaskVehicleListRes> productList;
        private int selectItem1 = -1;

        public JTGJAdapter(List<GetDeliveryTaskVehicleList.GetDeliveryTaskVehicleListRes> productList) {
            this.productList = productList;
        }

        @Override
        public RecHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_task_setting, parent, false);
            RecHolder recHolder = new RecHolder(view);
            return recHolder;
        }

        @Override
        public void onBindViewHolder(final RecHolder holder, final int i) {
            // Glide loads each row's icon into ivIcon using the application context.
            Glide.with(TaskSettingActivity.this.getApplicationContext()).load(productList.get(i).getIcon()).into(holder.ivIcon);
            holder.tvName.setText("" + productList.get(i).getName());
            // Only the row whose index equals JTGJPosition shows tvCheck.
            if (JTGJPosition == i) {
                holder.tvCheck.setVisibility(View.VISIBLE);
            } else {
                holder.tvCheck.setVisibility(View.INVISIBLE);
            }
            // A click on llGo stores this row's index and sends it as the JTGJ value. The redraw
            // comes from UpData on success.
            holder.llGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JTGJPosition = i;
                    //修改外卖任务设置接口
                    type = "JTGJ";
                    value = JTGJPosition;
                    UpData();
                }
            });
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        /**
         * Holds the four views looked up once per inflated row, so that binding only fills them.
         */
        class RecHolder extends RecyclerView.ViewHolder {

            public ImageView ivIcon;
            public TextView tvName;
            public TextView tvCheck;
            public LinearLayout llGo;


            public RecHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvName = itemView.findViewById(R.id.tvName);
                tvCheck = itemView.findViewById(R.id.tvCheck);
                llGo = itemView.findViewById(R.id.llGo);
            }
        }
    }
}
