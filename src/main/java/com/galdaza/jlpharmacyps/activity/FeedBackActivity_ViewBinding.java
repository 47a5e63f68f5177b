/*
 * Fills FeedBackActivity's seven view fields by looking up each id under a root view and checking
 * its type, and clears them again in unbind. The one-argument constructor uses the window's decor
 * view as the root, so it must run after the content view is set. unbind may be called once; a
 * second call throws IllegalStateException.
 */
package com.galdaza.jlpharmacyps.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaza.jlpharmacyps.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses it to detect a repeated call.
   */
  private FeedBackActivity target;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // The decor view contains the whole content layout, so every id below can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has another type.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'ibBack'", ImageView.class);
    target.etFeed = Utils.findRequiredViewAsType(source, R.id.etFeed, "field 'etFeed'", EditText.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    target.tvFeedNumber = Utils.findRequiredViewAsType(source, R.id.tvFeedNumber, "field 'tvFeedNumber'", TextView.class);
    target.ivAddImg = Utils.findRequiredViewAsType(source, R.id.ivAddImg, "field 'ivAddImg'", ImageView.class);
    target.gvImgs = Utils.findRequiredViewAsType(source, R.id.gvImgs, "field 'gvImgs'", GridView.class);
    target.rgFB = Utils.findRequiredViewAsType(source, R.id.rgFB, "field 'rgFB'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a later unbind fails fast instead of nulling
    // them again.
    this.target = null;

    // Nulling each field lets the destroyed views be garbage-collected even while the activity
    // object is still referenced.
    target.ibBack = null;
    target.etFeed = null;
    target.btnOK = null;
    target.tvFeedNumber = null;
    target.ivAddImg = null;
    target.gvImgs = null;
    target.rgFB = null;
  }
}
