/*
 * Binds MyTaskActivity's five view fields from a root view and clears them again, following
 * ButterKnife's Unbinder pattern. The one-argument constructor uses the window's decor view as the
 * root. The two-argument one looks up each id with findRequiredViewAsType, which fails when a view
 * is missing or has the wrong type. unbind nulls the fields and the stored target, so a second
 * call throws.
 */
package com.galdaza.jlpharmacyps.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaza.jlpharmacyps.R;

public class MyTaskActivity_ViewBinding implements Unbinder {
  private MyTaskActivity target;

  @UiThread
  public MyTaskActivity_ViewBinding(MyTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTaskActivity_ViewBinding(MyTaskActivity target, View source) {
    this.target = target;

    target.vpGoodsActivity = Utils.findRequiredViewAsType(source, R.id.vpGoodsActivity, "field 'vpGoodsActivity'", ViewPager.class);
    target.tlTask = Utils.findRequiredViewAsType(source, R.id.tlTask, "field 'tlTask'", TabLayout.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'ibBack'", ImageView.class);
    target.tvDqh = Utils.findRequiredViewAsType(source, R.id.tvDqh, "field 'tvDqh'", TextView.class);
    target.tvPsz = Utils.findRequiredViewAsType(source, R.id.tvPsz, "field 'tvPsz'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTaskActivity target = this.target;
    // A null target means the fields were already cleared, so a repeated unbind is rejected
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpGoodsActivity = null;
    target.tlTask = null;
    target.ibBack = null;
    target.tvDqh = null;
    target.tvPsz = null;
  }
}
