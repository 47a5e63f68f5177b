/*
 * Runs a feedback form where the user picks a category, types up to 200 characters and attaches up
 * to five images chosen with Matisse. Submitting decodes the images and posts them with token,
 * type and content through UploadUtil.post on a worker thread. The worker reports back through
 * handler on the main thread: message 111 when the response text contains the success marker,
 * which closes the screen, and 222 otherwise, which shows the response and re-enables the button.
 * lastSelect holds the chosen images and maxCount the free slots. The picker result and the grid's
 * delete buttons keep the two in step, and the grid always ends with an add cell.
 */
package com.galdaza.jlpharmacyps.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.galdaza.jlpharmacyps.R;
import com.galdaza.jlpharmacyps.base.BaseActivity;
import com.galdaza.jlpharmacyps.utils.MyToken;
import com.galdaza.jlpharmacyps.utils.SettingImage;
import com.galdaza.jlpharmacyps.utils.UploadUtil;
import com.bumptech.glide.Glide;
import com.wuxiaolong.androidutils.library.WeiboDialogUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.ibBack)
    ImageView ibBack;
    @BindView(R.id.etFeed)
    EditText etFeed;
    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.tvFeedNumber)
    TextView tvFeedNumber;
    @BindView(R.id.ivAddImg)
    ImageView ivAddImg;
    @BindView(R.id.gvImgs)
    GridView gvImgs;
    @BindView(R.id.rgFB)
    RadioGroup rgFB;
    /**
     * Created in the submit click and closed by handler once the worker reports back.
     */
    private Dialog loadDialog;
    private ImgsAdapter adapter;
    /**
     * Holds only the latest picker result; lastSelect holds the accumulated list.
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Free image slots, kept equal to 5 minus lastSelect.size() by onActivityResult and the delete
     * button, and passed to the picker as its selection limit.
     */
    private int maxCount = 5;
    /**
     * Every image to upload. It is read by the grid adapter and by the upload thread in submit.
     */
    private List<Uri> lastSelect= new ArrayList<Uri>();
    private String token;
    /**
     * Stays empty until a radio button is checked, which is what the submit check looks for.
     */
    private String type = "";
    /**
     * Written by the upload thread and read by handler. It keeps its previous value, null on a
     * first try, if the post throws.
     */
    private String request;


    @Override
    protected void initViewsAndEvents() {
        token=new MyToken(this).getToken();
        setListeners();
        setAdapter();
    }

    private void setListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etFeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over 200 characters only shows a warning; the text is not cut and the counter
                // keeps its last value. Within range it shows, for example, "37/200".
                if (s.length() > 200 || s.length() < 0) {
                    showToast("超出字数范围");
                } else {
                    tvFeedNumber.setText(s.length() + "/200");
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, category first and then content. Trimming rejects text made
                // only of spaces.
                if (type=="") {
                    showToast("请选择反馈类型");
                } else if (("" + etFeed.getText() ).trim().equals("")){
                    showToast("请输入遇到的问题");

                } else {
                    showToast("操作中,请稍等...");
                    // Disabled while submitting so a second tap cannot start another upload. A
                    // failed upload enables it again.
                    btnOK.setClickable(false);
                    loadDialog = WeiboDialogUtils.createLoadingDialog(FeedBackActivity.this, "请稍等...");
                    submit();
                }

            }
        });

        ivAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With five pictures chosen there is no slot left to pick into.
                if (maxCount > 0) {
                    addImg();
                }
            }
        });

        //反馈类型
        rgFB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // Each radio id maps to the category label sent as "type"; any other id leaves the
                // previous label in place.
                switch (checkedId) {
                    case R.id.rb01:
                        type = "功能异常";
                        break;

                    case R.id.rb02:
                        type = "体验问题";
                        break;

                    case R.id.rb03:
                        type = "新功能建议";
                        break;

                    case R.id.rb04:
                        type = "其他";
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 上传服务器
     */
    private void submit() {

        // The text fields are captured on the UI thread before the worker starts.
        Map<String, String> params =new HashMap<>();
        params.put("token",token);
        params.put("type", type);
        params.put("content",""+ etFeed.getText());

        // TreeMap orders the files by name, so for names from the same second the index suffix
        // decides the order.
        Map<String, File> files = new TreeMap<>();
        // Decoding bitmaps and the network post both run off the UI thread. The worker reports
        // only through handler and touches no views directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<lastSelect.size();i++){
                    Bitmap bitmap= getBitmapFromUri(lastSelect.get(i));
                    // index keeps names unique when several images share the same second
                    String imageName = "feedImage" + getTime() + "_" + i;
                    // The path SettingImage reports for the bitmap is the file uploaded under
                    // imageName.
                    SettingImage settingImage=new SettingImage(bitmap,imageName);
                    files.put( imageName, new File(settingImage.imagePath()));
                }

                try {
                    // The endpoint comes from the "delivery.feedback" system property and falls
                    // back to the built-in address when the property is unset.
                    request=UploadUtil.post(System.getProperty("delivery.feedback", "https://mapi.feedback.example/delivery/AddFeedBack.aspx"), params, files);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Concatenating with "" turns a null request into "null", which fails the check
                // and takes the 222 path. Success is decided only by whether the marker text
                // appears in the response.
                if (("" + request).contains("成功")){
                    Message message=new Message();
                    message.what=111;
                    handler.sendMessage(message);

                }else {
                    Message message=new Message();
                    message.what=222;
                    handler.sendMessage(message);
                }
            }
        }).start();



    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages there,
     * where dialogs, toasts and the button may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    WeiboDialogUtils.closeDialog(loadDialog);
                    showToast("上传成功");
                    finish();
                    break;
                case 222:
                    WeiboDialogUtils.closeDialog(loadDialog);
                    // Shows the raw response text, which reads "null" if the post threw before any
                    // response.
                    showToast("" + request);
                    btnOK.setClickable(true);
                    break;
            }
        }
    };
    /**
     * 从Uri获取图片Bitmap
     */
    private  Bitmap getBitmapFromUri(Uri selectedImage) {
        Bitmap bm = null;
        try {
            // Decodes the full image through the content resolver; any exception is logged with
            // the Uri and gives null.
            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            return bm;
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + selectedImage);
            e.printStackTrace();
            bm = null;
        }
        return bm;

    }

    public String getTime(){
        // Whole seconds since the epoch; for example 12345678 ms gives "12345".
        long diff = System.currentTimeMillis();
        String sTime= String.valueOf(diff/1000);
        return sTime;
    }

    /**
     * 选取图片
     */
    private void addImg() {
        // maxSelectable(maxCount) keeps a pick within the free slots. Request code 1010 is the one
        // onActivityResult matches.
        Matisse.from(FeedBackActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(maxCount)
                .gridExpectedSize(120)
                .gridExpectedSize(getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new GlideEngine())
                .forResult(1010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes change nothing.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            // The first pick takes the returned list as lastSelect and later picks append to it.
            // maxCount drops by each pick's size, for example 5, then 3 after two images, then 0
            // after three more.
            if (lastSelect.size() == 0) {
                lastSelect = mSelected;
                maxCount = maxCount - lastSelect.size();
            } else {
                lastSelect.addAll(mSelected);
                maxCount = maxCount - mSelected.size();
            }

            // A fresh adapter is installed so the grid rebinds with the new list.
            setAdapter();
        }
    }

    /**
     * Grideview适配器
     */
    class ImgsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the add button, so 6 means five images and no free slot.
            return lastSelect.size()+1;
        }

        @Override
        public Uri getItem(int i) {
            return lastSelect.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fb, null);
                ImgsHolder holder = new ImgsHolder();
                holder.ivImg = (ImageView) view.findViewById(R.id.ivImg);
                holder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                view.setTag(holder);
            }
            final ImgsHolder holder = (ImgsHolder) view.getTag();
            // The last position is always the add cell. It is hidden once five images are chosen,
            // so no further pick can start from the grid.
            if (i + 1 == getCount()) {
                if (getCount() == 6) {
                    //最后一个+图片隐藏
                    holder.ivImg.setVisibility(View.GONE);
                    holder.ivDelete.setVisibility(View.GONE);

                } else {
                    Glide.with(getApplicationContext()).load(R.mipmap.addtu).into(holder.ivImg);
                    //最后一个+
                    holder.ivDelete.setVisibility(View.GONE);
                    holder.ivImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addImg();
                        }
                    });
                }
            } else {

                Uri item = getItem(i);
                Glide.with(getApplicationContext()).load(item).into(holder.ivImg);
                // Removes the image at the position captured when this cell was bound and frees
                // one slot. notifyDataSetChanged rebinds every cell, so the captured positions
                // match the shortened list.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastSelect.remove(i);
                        maxCount++;

                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class ImgsHolder {
            ImageView ivImg;
            ImageView ivDelete;
        }
    }

    /**
     * Also replaces the adapter field that the delete listeners notify.
     */
    private void setAdapter() {
        adapter = new ImgsAdapter();
        gvImgs.setAdapter(adapter);
    }



    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_feedback;
    }

}
