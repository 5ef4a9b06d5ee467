/*
 * Binds SettingActivity's annotated fields to views under a root view and routes clicks on four of
 * those views to the activity's onClick through debouncing listeners. unbind nulls those fields,
 * detaches the listeners and refuses a second call.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener.
   */
  private View view2131231307;

  private View view2131230938;

  private View view2131231198;

  private View view2131230937;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field and method from this
    // description text.
    view = Utils.findRequiredView(source, R.id.login_out, "field 'login_out' and method 'onClick'");
    target.login_out = Utils.castView(view, R.id.login_out, "field 'login_out'", LinearLayout.class);
    view2131231307 = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before its posted re-enable
    // runs, and the flag is shared by all its listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update, "field 'check_updata' and method 'onClick'");
    target.check_updata = Utils.castView(view, R.id.check_update, "field 'check_updata'", LinearLayout.class);
    view2131230938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get type-checked lookups only and no click listener.
    target.mVersionNameTv = Utils.findRequiredViewAsType(source, R.id.tv_version_ame, "field 'mVersionNameTv'", TextView.class);
    target.mCurrentVersionTv = Utils.findRequiredViewAsType(source, R.id.tv_hf_robot_name, "field 'mCurrentVersionTv'", TextView.class);
    target.mAppUpdateFlag = Utils.findRequiredView(source, R.id.view_app_update_flag, "field 'mAppUpdateFlag'");
    view = Utils.findRequiredView(source, R.id.iv_hf_robot, "field 'mRobotImg' and method 'onClick'");
    target.mRobotImg = Utils.castView(view, R.id.iv_hf_robot, "field 'mRobotImg'", ImageView.class);
    view2131231198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // check_clean has no field in the activity, only a click handler.
    view = Utils.findRequiredView(source, R.id.check_clean, "method 'onClick'");
    view2131230937 = view;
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
    SettingActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login_out = null;
    target.check_updata = null;
    target.mVersionNameTv = null;
    target.mCurrentVersionTv = null;
    target.mAppUpdateFlag = null;
    target.mRobotImg = null;

    // Removing the listeners drops their references to the activity.
    view2131231307.setOnClickListener(null);
    view2131231307 = null;
    view2131230938.setOnClickListener(null);
    view2131230938 = null;
    view2131231198.setOnClickListener(null);
    view2131231198 = null;
    view2131230937.setOnClickListener(null);
    view2131230937 = null;
  }
}
