/*
 * Binds the three LinearLayout fields of a TaskMoreFragment to views found by id under the given
 * root view, and clears them again in unbind. The constructor must run before unbind, and unbind
 * works once only: a second call finds target already null and throws.
 */
package com.galdaza.jlpharmacyps.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaza.jlpharmacyps.R;

public class TaskMoreFragment_ViewBinding implements Unbinder {
  private TaskMoreFragment target;

  @UiThread
  public TaskMoreFragment_ViewBinding(TaskMoreFragment target, View source) {
    this.target = target;

    target.llReturning = Utils.findRequiredViewAsType(source, R.id.llReturning, "field 'llReturning'", LinearLayout.class);
    target.llComplete = Utils.findRequiredViewAsType(source, R.id.llComplete, "field 'llComplete'", LinearLayout.class);
    target.llCancel = Utils.findRequiredViewAsType(source, R.id.llCancel, "field 'llCancel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskMoreFragment target = this.target;
    // Clearing target first is what makes a repeated unbind fail here instead of silently nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llReturning = null;
    target.llComplete = null;
    target.llCancel = null;
  }
}
