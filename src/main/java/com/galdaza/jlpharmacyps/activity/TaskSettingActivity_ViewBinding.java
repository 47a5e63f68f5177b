/*
 * Connects the @BindView fields of TaskSettingActivity to the views with matching ids, and later
 * clears them. Utils.findRequiredViewAsType fails if an id is missing or its view has another
 * type, so all seven views must exist in the layout. unbind nulls every field and may run only
 * once.
 */
package com.galdaza.jlpharmacyps.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaza.jlpharmacyps.R;

public class TaskSettingActivity_ViewBinding implements Unbinder {
  private TaskSettingActivity target;

  @UiThread
  public TaskSettingActivity_ViewBinding(TaskSettingActivity target) {
    // With no source view given, the ids are looked up in the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskSettingActivity_ViewBinding(TaskSettingActivity target, View source) {
    this.target = target;

    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'ibBack'", ImageView.class);
    target.llTD = Utils.findRequiredViewAsType(source, R.id.llTD, "field 'llTD'", LinearLayout.class);
    target.tvColse = Utils.findRequiredViewAsType(source, R.id.tvColse, "field 'tvColse'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tvOpen, "field 'tvOpen'", TextView.class);
    target.swTDZD = Utils.findRequiredViewAsType(source, R.id.swTDZD, "field 'swTDZD'", Switch.class);
    target.lvYXTJ = Utils.findRequiredViewAsType(source, R.id.lvYXTJ, "field 'lvYXTJ'", ListView.class);
    target.rvJTGJ = Utils.findRequiredViewAsType(source, R.id.rvJTGJ, "field 'rvJTGJ'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskSettingActivity target = this.target;
    // A second call throws an exception, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.llTD = null;
    target.tvColse = null;
    target.tvOpen = null;
    target.swTDZD = null;
    target.lvYXTJ = null;
    target.rvJTGJ = null;
  }
}
