/*
 * Connects the widget fields of a TaskInfoNoActivity to views in its layout by id, and later
 * releases them. A constructor finds each required view under a root view and stores it, cast to
 * its widget type, in the matching activity field. unbind then nulls every one of those fields and
 * drops the activity. Binding must happen before the activity reads the fields, and each binding
 * can be cleared only once.
 */
package com.galdaza.jlpharmacyps.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaza.jlpharmacyps.R;

public class TaskInfoNoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value means the bindings were already
     * cleared.
     */
    private TaskInfoNoActivity target;

    @UiThread
    public TaskInfoNoActivity_ViewBinding(TaskInfoNoActivity target) {
        // The window's decor view is used as the root, so ids are searched across the whole
        // window; the window's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskInfoNoActivity_ViewBinding(TaskInfoNoActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has another type, so the layout must provide all fourteen ids.
        target.ibBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'ibBack'", ImageButton.class);
        target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber, "field 'tvOrderNumber'", TextView.class);
        target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tvOrderPrice, "field 'tvOrderPrice'", TextView.class);
        target.tvIsCOD = Utils.findRequiredViewAsType(source, R.id.tvIsCOD, "field 'tvIsCOD'", TextView.class);
        target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
        target.tvSendName = Utils.findRequiredViewAsType(source, R.id.tvSendName, "field 'tvSendName'", TextView.class);
        target.tvStatusName = Utils.findRequiredViewAsType(source, R.id.tvStatusName, "field 'tvStatusName'", TextView.class);
        target.tvSendAddress = Utils.findRequiredViewAsType(source, R.id.tvSendAddress, "field 'tvSendAddress'", TextView.class);
        target.tvSendDistance = Utils.findRequiredViewAsType(source, R.id.tvSendDistance, "field 'tvSendDistance'", TextView.class);
        target.tvReceiveAddress = Utils.findRequiredViewAsType(source, R.id.tvReceiveAddress, "field 'tvReceiveAddress'", TextView.class);
        // The field DeliveryInfo is filled from id tvDeliveryInfo; the names differ, so a rename
        // on either side must be matched on the other.
        target.DeliveryInfo = Utils.findRequiredViewAsType(source, R.id.tvDeliveryInfo, "field 'DeliveryInfo'", TextView.class);
        target.btnTaskGet = Utils.findRequiredViewAsType(source, R.id.btnTaskGet, "field 'btnTaskGet'", Button.class);
        target.rvImgList = Utils.findRequiredViewAsType(source, R.id.rvImgList, "field 'rvImgList'", RecyclerView.class);
        target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskInfoNoActivity target = this.target;
        // A second call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity reference is dropped before the fields, so the binding no longer holds the
        // activity.
        this.target = null;

        // After this the activity must not touch these fields, since each one is null.
        target.ibBack = null;
        target.tvOrderNumber = null;
        target.tvOrderPrice = null;
        target.tvIsCOD = null;
        target.tvOrderDate = null;
        target.tvSendName = null;
        target.tvStatusName = null;
        target.tvSendAddress = null;
        target.tvSendDistance = null;
        target.tvReceiveAddress = null;
        target.DeliveryInfo = null;
        target.btnTaskGet = null;
        target.rvImgList = null;
        target.ivMap = null;
    }
}
