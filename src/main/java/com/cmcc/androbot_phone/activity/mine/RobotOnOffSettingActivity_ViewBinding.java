/*
 * Connects RobotOnOffSettingActivity to its layout. It looks up each required view under a root
 * view and fills the activity's picker and text fields. Clicks on the two time texts and the
 * complete text go to onViewClicked, and check changes on the two check boxes go to
 * OnCheckedChangeListener. The views that carry listeners are kept here, so unbind can detach them
 * after clearing the fields. unbind may run only once.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.widget.loopview.LoopView;

/**
 * @description 机器人开关机设置页面的view注解
 */

public class RobotOnOffSettingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  private RobotOnOffSettingActivity target;

  /**
   * Kept here because unbind nulls the activity's fields before it detaches listeners, and the
   * check boxes have no activity field at all.
   */
  private View timeFromView;

  private View timeToView;

  private View completeView;

  private View onOffCheckView;

  private View onOffTimeCheckView;

  @UiThread
  public RobotOnOffSettingActivity_ViewBinding(RobotOnOffSettingActivity target) {
    // Uses the window's decor view as the root, so this must run after the content view is set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotOnOffSettingActivity_ViewBinding(final RobotOnOffSettingActivity target, View source) {
    this.target = target;

    View view;
    // Type-checked lookups for views that only fill fields. A missing id or a wrong class raises
    // an error that names the field.
    target.mTimeGroup = Utils.findRequiredViewAsType(source, R.id.group_time, "field 'mTimeGroup'", Group.class);
    target.mSetTimeConstraintLayout = Utils.findRequiredViewAsType(source, R.id.cl_set_time, "field 'mSetTimeConstraintLayout'", ConstraintLayout.class);
    target.mTimeConstranitLayout = Utils.findRequiredViewAsType(source, R.id.cl_time, "field 'mTimeConstranitLayout'", ConstraintLayout.class);
    target.mHourView = Utils.findRequiredViewAsType(source, R.id.lv_hour, "field 'mHourView'", LoopView.class);
    target.mMinuteView = Utils.findRequiredViewAsType(source, R.id.lv_minute, "field 'mMinuteView'", LoopView.class);
    view = Utils.findRequiredView(source, R.id.tv_time_from, "field 'mTimeFromTextView' and method 'onViewClicked'");
    target.mTimeFromTextView = Utils.castView(view, R.id.tv_time_from, "field 'mTimeFromTextView'", TextView.class);
    timeFromView = view;
    // A debouncing listener ignores a tap that arrives before the previous click has been handled
    // on the main thread, so rapid double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_to, "field 'mTimeToTextView' and method 'onViewClicked'");
    target.mTimeToTextView = Utils.castView(view, R.id.tv_time_to, "field 'mTimeToTextView'", TextView.class);
    timeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'mCompleteTextView' and method 'onViewClicked'");
    target.mCompleteTextView = Utils.castView(view, R.id.tv_complete, "field 'mCompleteTextView'", TextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The check boxes are only wired to the handler, not stored in the activity, so the
    // description names just the method. The cast requires the view to be a CompoundButton.
    view = Utils.findRequiredView(source, R.id.ck_robot_on_off, "method 'OnCheckedChangeListener'");
    onOffCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ck_robot_on_off_time, "method 'OnCheckedChangeListener'");
    onOffTimeCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotOnOffSettingActivity target = this.target;
    // Reading and nulling target first makes a second unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeGroup = null;
    target.mSetTimeConstraintLayout = null;
    target.mTimeConstranitLayout = null;
    target.mHourView = null;
    target.mMinuteView = null;
    target.mTimeFromTextView = null;
    target.mTimeToTextView = null;
    target.mCompleteTextView = null;

    // Each anonymous listener captures the activity. Detaching them before dropping the view
    // references keeps the views from holding the activity after unbind.
    timeFromView.setOnClickListener(null);
    timeFromView = null;
    timeToView.setOnClickListener(null);
    timeToView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    ((CompoundButton) onOffCheckView).setOnCheckedChangeListener(null);
    onOffCheckView = null;
    ((CompoundButton) onOffTimeCheckView).setOnCheckedChangeListener(null);
    onOffTimeCheckView = null;
  }
}
