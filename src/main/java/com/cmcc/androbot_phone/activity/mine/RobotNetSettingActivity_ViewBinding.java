/*
 * Binds views from a RobotNetSettingActivity layout into that activity's fields, routes taps on
 * both switch buttons to its onClick, and later releases them. The one-argument constructor looks
 * views up under the window's decor view. The two-argument constructor does the lookups, casts and
 * listener wiring. unbind clears every field and listener and may run only once.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class RobotNetSettingActivity_ViewBinding implements Unbinder {
  private RobotNetSettingActivity target;

  /**
   * Kept so that unbind can detach the click listener of the button bound to btn_switch_wifi.
   */
  private View view2131230851;

  private View view2131230849;

  @UiThread
  public RobotNetSettingActivity_ViewBinding(RobotNetSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotNetSettingActivity_ViewBinding(final RobotNetSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mNetConnectedTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_net_connected, "field 'mNetConnectedTextView'", TextView.class);
    // The lookup fails with an error naming this field and method if the id is absent. The same
    // view serves as the field and as the handle for removing its listener.
    view = Utils.findRequiredView(source, R.id.btn_switch_wifi, "field 'mSwitchButtonWifi' and method 'onClick'");
    target.mSwitchButtonWifi = Utils.castView(view, R.id.btn_switch_wifi, "field 'mSwitchButtonWifi'", Button.class);
    view2131230851 = view;
    // The debouncing listener suppresses rapid repeat taps, so onClick is not called twice for one
    // burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_4g, "field 'mSwitchButton4G' and method 'onClick'");
    target.mSwitchButton4G = Utils.castView(view, R.id.btn_switch_4g, "field 'mSwitchButton4G'", Button.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotNetSettingActivity target = this.target;
    // A second unbind call throws rather than silently clearing references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetConnectedTextView = null;
    target.mSwitchButtonWifi = null;
    target.mSwitchButton4G = null;

    view2131230851.setOnClickListener(null);
    view2131230851 = null;
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
  }
}
