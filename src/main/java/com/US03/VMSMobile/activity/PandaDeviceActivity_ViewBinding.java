/*
 * Connects the view fields of a PandaDeviceActivity to the views of its layout, and lets them go
 * again. The two-argument constructor looks up fifteen views by id under a root view, checks each
 * one's type and stores it in the matching activity field. The one-argument constructor uses the
 * activity window's decor view as that root. unbind clears the same fields and the stored target,
 * so a binding can be released only once, and a second call throws.
 */
package com.US03.VMSMobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.view.NoScrollViewPager;
import com.US03.VMSMobile.view.PandaGridViewPager;
import com.astuetz.PagerSlidingTabStrip;

public class PandaDeviceActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private PandaDeviceActivity target;

  public PandaDeviceActivity_ViewBinding(PandaDeviceActivity target) {
    // The decor view is the root of the whole window, so every view of the activity's layout is
    // reachable from it; the content must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public PandaDeviceActivity_ViewBinding(PandaDeviceActivity target, View source) {
    this.target = target;

    // Each required lookup fails at bind time when the id is missing or the view has another type;
    // the quoted text names the field in that error.
    target.panda_device_back = Utils.findRequiredViewAsType(source, R.id.panda_device_back, "field 'panda_device_back'", ImageView.class);
    target.panda_device_name = Utils.findRequiredViewAsType(source, R.id.panda_device_name, "field 'panda_device_name'", TextView.class);
    target.panda_viewPager = Utils.findRequiredViewAsType(source, R.id.panda_viewPager, "field 'panda_viewPager'", NoScrollViewPager.class);
    target.panda_pagerSliding = Utils.findRequiredViewAsType(source, R.id.panda_pagerSliding, "field 'panda_pagerSliding'", PagerSlidingTabStrip.class);
    target.panda_scroll_view = Utils.findRequiredViewAsType(source, R.id.panda_scroll_view, "field 'panda_scroll_view'", PandaGridViewPager.class);
    target.panda_device_pause_statrt_refresh = Utils.findRequiredViewAsType(source, R.id.panda_device_pause_statrt_refresh, "field 'panda_device_pause_statrt_refresh'", ImageView.class);
    target.panda_device_stream = Utils.findRequiredViewAsType(source, R.id.panda_device_stream, "field 'panda_device_stream'", ImageView.class);
    target.panda_device_stream_rg = Utils.findRequiredViewAsType(source, R.id.panda_device_stream_rg, "field 'panda_device_stream_rg'", RadioGroup.class);
    target.panda_device_stream_rb_3 = Utils.findRequiredViewAsType(source, R.id.panda_device_stream_rb_3, "field 'panda_device_stream_rb_3'", RadioButton.class);
    target.panda_device_stream_rb_2 = Utils.findRequiredViewAsType(source, R.id.panda_device_stream_rb_2, "field 'panda_device_stream_rb_2'", RadioButton.class);
    target.panda_device_stream_rb_1 = Utils.findRequiredViewAsType(source, R.id.panda_device_stream_rb_1, "field 'panda_device_stream_rb_1'", RadioButton.class);
    target.panda_point = Utils.findRequiredViewAsType(source, R.id.panda_point, "field 'panda_point'", LinearLayout.class);
    target.panda_fgm_title = Utils.findRequiredViewAsType(source, R.id.panda_fgm_title, "field 'panda_fgm_title'", TextView.class);
    target.panda_device_rl = Utils.findRequiredViewAsType(source, R.id.panda_device_rl, "field 'panda_device_rl'", RelativeLayout.class);
    target.panda_device_title_layout = Utils.findRequiredViewAsType(source, R.id.panda_device_title_layout, "field 'panda_device_title_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PandaDeviceActivity target = this.target;
    // A second unbind lands here, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding itself no longer refers to the
    // activity once unbind has begun.
    this.target = null;

    // Setting the fields to null drops the activity's references to the old views; any use of them
    // after unbind finds null.
    target.panda_device_back = null;
    target.panda_device_name = null;
    target.panda_viewPager = null;
    target.panda_pagerSliding = null;
    target.panda_scroll_view = null;
    target.panda_device_pause_statrt_refresh = null;
    target.panda_device_stream = null;
    target.panda_device_stream_rg = null;
    target.panda_device_stream_rb_3 = null;
    target.panda_device_stream_rb_2 = null;
    target.panda_device_stream_rb_1 = null;
    target.panda_point = null;
    target.panda_fgm_title = null;
    target.panda_device_rl = null;
    target.panda_device_title_layout = null;
  }
}
