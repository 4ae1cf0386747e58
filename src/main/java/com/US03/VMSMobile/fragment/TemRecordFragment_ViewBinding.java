/*
 * Connects TemRecordFragment to its layout. The constructor finds the required RecyclerView by id
 * and stores it in the fragment's field, and unbind clears that field.
 */
package com.US03.VMSMobile.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.US03.VMSMobile.R;

public class TemRecordFragment_ViewBinding implements Unbinder {
  private TemRecordFragment target;

  public TemRecordFragment_ViewBinding(TemRecordFragment target, View source) {
    this.target = target;

    target.panda_device_temp_record = Utils.findRequiredViewAsType(source, R.id.panda_device_temp_record, "field 'panda_device_temp_record'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TemRecordFragment target = this.target;
    // A second unbind call throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panda_device_temp_record = null;
  }
}
