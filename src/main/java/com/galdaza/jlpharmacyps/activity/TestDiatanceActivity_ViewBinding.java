/*
 * Connects the four Button fields of TestDiatanceActivity to the start_service, stop_service,
 * bind_service and unbind_service ids, and clears them again in unbind. Each lookup fails if its
 * id is missing or is not a Button.
 */
package com.galdaza.jlpharmacyps.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaza.jlpharmacyps.R;

public class TestDiatanceActivity_ViewBinding implements Unbinder {
  private TestDiatanceActivity target;

  @UiThread
  public TestDiatanceActivity_ViewBinding(TestDiatanceActivity target) {
    // The search root is the window's decor view, so this may run only after the activity's layout
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestDiatanceActivity_ViewBinding(TestDiatanceActivity target, View source) {
    this.target = target;

    target.startService = Utils.findRequiredViewAsType(source, R.id.start_service, "field 'startService'", Button.class);
    target.stopService = Utils.findRequiredViewAsType(source, R.id.stop_service, "field 'stopService'", Button.class);
    target.bindService = Utils.findRequiredViewAsType(source, R.id.bind_service, "field 'bindService'", Button.class);
    target.unbindService = Utils.findRequiredViewAsType(source, R.id.unbind_service, "field 'unbindService'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestDiatanceActivity target = this.target;
    // unbind can run only once. After the first call the target reference is null, and any later
    // call throws an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startService = null;
    target.stopService = null;
    target.bindService = null;
    target.unbindService = null;
  }
}
