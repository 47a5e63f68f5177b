/*
 * Connects the widget fields of a TaskInfoYesActivity to views in its layout by id, and releases
 * them again. A constructor looks up each required view under a root, casts it to its expected
 * widget type, and assigns it to the activity's field. unbind nulls all of those fields and
 * forgets the activity. The fields are valid only between construction and unbind, and unbind may
 * run only once per binding.
 */
package com.galdaza.jlpharmacyps.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaza.jlpharmacyps.R;

public class TaskInfoYesActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; unbind uses null as its already-cleared marker.
     */
    private TaskInfoYesActivity target;

    @UiThread
    public TaskInfoYesActivity_ViewBinding(TaskInfoYesActivity target) {
        // Takes the window's decor view as the search root, so any id in the window can be found;
        // the content view has to be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskInfoYesActivity_ViewBinding(TaskInfoYesActivity target, View source) {
        // Stored first so that unbind can later reach the same activity.
        this.target = target;

        // If any of the twenty-three ids is absent or has another view type, construction stops
        // with an exception whose message names the field.
        target.ibBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'ibBack'", ImageButton.class);
        target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber, "field 'tvOrderNumber'", TextView.class);
        target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tvOrderPrice, "field 'tvOrderPrice'", TextView.class);
        target.tvIsCOD = Utils.findRequiredViewAsType(source, R.id.tvIsCOD, "field 'tvIsCOD'", TextView.class);
        target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
        target.tvSendName = Utils.findRequiredViewAsType(source, R.id.tvSendName, "field 'tvSendName'", TextView.class);
        target.tvStatusName = Utils.findRequiredViewAsType(source, R.id.tvStatusName, "field 'tvStatusName'", TextView.class);
        target.tvSendAddress = Utils.findRequiredViewAsType(source, R.id.tvSendAddress, "field 'tvSendAddress'", TextView.class);
        target.tvSendDistance = Utils.findRequiredViewAsType(source, R.id.tvSendDistance, "field 'tvSendDistance'", TextView.class);
        target.tvReceiveName = Utils.findRequiredViewAsType(source, R.id.tvReceiveName, "field 'tvReceiveName'", TextView.class);
        target.tvReceiveAddress = Utils.findRequiredViewAsType(source, R.id.tvReceiveAddress, "field 'tvReceiveAddress'", TextView.class);
        // Two fields have names unlike their ids: ReceivePhone comes from tvReceivePhone, and
        // DeliveryInfo below comes from tvDeliveryInfo.
        target.ReceivePhone = Utils.findRequiredViewAsType(source, R.id.tvReceivePhone, "field 'ReceivePhone'", TextView.class);
        target.DeliveryInfo = Utils.findRequiredViewAsType(source, R.id.tvDeliveryInfo, "field 'DeliveryInfo'", TextView.class);
        // Every action button here is looked up, so each id must be in the layout even if the
        // screen later hides the button.
        target.btnHasFH = Utils.findRequiredViewAsType(source, R.id.btnHasFH, "field 'btnHasFH'", Button.class);
        target.btnHasFHQX = Utils.findRequiredViewAsType(source, R.id.btnHasFHQX, "field 'btnHasFHQX'", Button.class);
        target.btnHasQX = Utils.findRequiredViewAsType(source, R.id.btnHasQX, "field 'btnHasQX'", Button.class);
        target.btnHasSD = Utils.findRequiredViewAsType(source, R.id.btnHasSD, "field 'btnHasSD'", Button.class);
        target.btnHasQH = Utils.findRequiredViewAsType(source, R.id.btnHasQH, "field 'btnHasQH'", Button.class);
        target.btnTaskGetPayQrCode = Utils.findRequiredViewAsType(source, R.id.btnTaskGetPayQrCode, "field 'btnTaskGetPayQrCode'", Button.class);
        target.btnTaskGetWxPayParam = Utils.findRequiredViewAsType(source, R.id.btnTaskGetWxPayParam, "field 'btnTaskGetWxPayParam'", Button.class);
        // A container rather than a text view, so its id must belong to a LinearLayout or the
        // typed lookup fails.
        target.llHasPay = Utils.findRequiredViewAsType(source, R.id.llHasPay, "field 'llHasPay'", LinearLayout.class);
        target.rvImgList = Utils.findRequiredViewAsType(source, R.id.rvImgList, "field 'rvImgList'", RecyclerView.class);
        target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskInfoYesActivity target = this.target;
        // Guards against clearing twice: a repeated unbind throws instead of silently returning.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping this reference first stops the binding from holding the activity.
        this.target = null;

        // The widget fields are cleared in declaration order; once nulled, the activity can no
        // longer use them.
        target.ibBack = null;
        target.tvOrderNumber = null;
        target.tvOrderPrice = null;
        target.tvIsCOD = null;
        target.tvOrderDate = null;
        target.tvSendName = null;
        target.tvStatusName = null;
        target.tvSendAddress = null;
        target.tvSendDistance = null;
        target.tvReceiveName = null;
        target.tvReceiveAddress = null;
        target.ReceivePhone = null;
        target.DeliveryInfo = null;
        target.btnHasFH = null;
        target.btnHasFHQX = null;
        target.btnHasQX = null;
        target.btnHasSD = null;
        target.btnHasQH = null;
        target.btnTaskGetPayQrCode = null;
        target.btnTaskGetWxPayParam = null;
        target.llHasPay = null;
        target.rvImgList = null;
        target.ivMap = null;
    }
}
