/*
 * Connects RobotManageActivity to its layout. The constructor looks up each view by id and assigns
 * it to the matching activity field. Five views (iv_switch, tv_net_setting,
 * tv_not_disturb_setting, tv_on_off_setting, tv_remove_bind) also get debouncing click listeners
 * that all forward to onViewClicked. The other views are lookups only. unbind nulls every field
 * and listener, and a second call throws.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class RobotManageActivity_ViewBinding implements Unbinder {
  private RobotManageActivity target;

  /**
   * The iv_switch view, kept so unbind can detach its listener; view2 to view5 hold
   * tv_net_setting, tv_not_disturb_setting, tv_on_off_setting and tv_remove_bind in that order.
   */
  private View viewRoot;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  @UiThread
  public RobotManageActivity_ViewBinding(RobotManageActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotManageActivity_ViewBinding(final RobotManageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the id is missing, and the message names the field
    // and method affected.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'mSwitchImageView' and method 'onViewClicked'");
    // castView checks the found view is an ImageView before it is assigned, so a layout type
    // mismatch fails here rather than later.
    target.mSwitchImageView = Utils.castView(view, R.id.iv_switch, "field 'mSwitchImageView'", ImageView.class);
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share onViewClicked, which has to tell them apart by view id.
        target.onViewClicked(p0);
      }
    });
    // The views from here on are plain lookups with no click handling.
    target.mRobImageView = Utils.findRequiredViewAsType(source, R.id.iv_robot, "field 'mRobImageView'", ImageView.class);
    target.mRobSwitchTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_switch, "field 'mRobSwitchTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_net_setting, "field 'mNetSettingTextView' and method 'onViewClicked'");
    target.mNetSettingTextView = Utils.castView(view, R.id.tv_net_setting, "field 'mNetSettingTextView'", TextView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_disturb_setting, "field 'mNotDisturbSettingTextView' and method 'onViewClicked'");
    target.mNotDisturbSettingTextView = Utils.castView(view, R.id.tv_not_disturb_setting, "field 'mNotDisturbSettingTextView'", TextView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_on_off_setting, "field 'mOnOffSettingTextView' and method 'onViewClicked'");
    target.mOnOffSettingTextView = Utils.castView(view, R.id.tv_on_off_setting, "field 'mOnOffSettingTextView'", TextView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove_bind, "field 'mRemoveBindTextView' and method 'onViewClicked'");
    target.mRemoveBindTextView = Utils.castView(view, R.id.tv_remove_bind, "field 'mRemoveBindTextView'", TextView.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRobotPowerTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_power, "field 'mRobotPowerTextView'", TextView.class);
    target.mRobotSerialNumTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_serial_num, "field 'mRobotSerialNumTextView'", TextView.class);
    target.mRobotFirmwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_firmware_version, "field 'mRobotFirmwareVersionTextView'", TextView.class);
    target.mRobotMACTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_MAC, "field 'mRobotMACTextView'", TextView.class);
    target.mRobotIPTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_IP, "field 'mRobotIPTextView'", TextView.class);
    // The two dividers are bound as plain View, with no cast, because only their generic View
    // behaviour is used.
    target.mRobotDataDivider = Utils.findRequiredView(source, R.id.divider4, "field 'mRobotDataDivider'");
    target.mRobotDataTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_robot_data_title, "field 'mRobotDataTitleTv'", TextView.class);
    target.mRobotDataTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_data, "field 'mRobotDataTextView'", TextView.class);
    target.mRobotPhoneDivider = Utils.findRequiredView(source, R.id.divider5, "field 'mRobotPhoneDivider'");
    target.mRobotPhoneTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_robot_phone_title, "field 'mRobotPhoneTitleTv'", TextView.class);
    target.mRobotPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_robot_phone, "field 'mRobotPhoneTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotManageActivity target = this.target;
    // target is nulled before the fields, so a repeated unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the activity stops pointing at views of a
    // layout that is no longer in use.
    target.mSwitchImageView = null;
    target.mRobImageView = null;
    target.mRobSwitchTextView = null;
    target.mNetSettingTextView = null;
    target.mNotDisturbSettingTextView = null;
    target.mOnOffSettingTextView = null;
    target.mRemoveBindTextView = null;
    target.mRobotPowerTextView = null;
    target.mRobotSerialNumTextView = null;
    target.mRobotFirmwareVersionTextView = null;
    target.mRobotMACTextView = null;
    target.mRobotIPTextView = null;
    target.mRobotDataDivider = null;
    target.mRobotDataTitleTv = null;
    target.mRobotDataTextView = null;
    target.mRobotPhoneDivider = null;
    target.mRobotPhoneTitleTv = null;
    target.mRobotPhoneTextView = null;

    // Each stored clickable view drops its listener, since each listener holds the final target
    // captured in the constructor.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
  }
}
