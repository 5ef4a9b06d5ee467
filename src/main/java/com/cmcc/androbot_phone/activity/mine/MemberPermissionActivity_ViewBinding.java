/*
 * Connects MemberPermissionActivity to its layout. The constructor looks up each view by id,
 * stores it in the activity's fields and hooks listeners that forward clicks to onClick and
 * checkbox changes to OnCheckedChangeListener. unbind reverses this by clearing the fields and
 * detaching those listeners, and it may run only once per binding.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class MemberPermissionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MemberPermissionActivity target;

  /**
   * The clickable and checkable views are kept here as well, because unbind nulls the activity's
   * fields first and needs these copies to detach the listeners afterwards.
   */
  private View moveAdminPermissionView;
  private View videoAdminPermissionView;
  private View ckAudioView;
  private View ckVideoView;
  private View ckMonitorView;
  private View delView;

  @UiThread
  public MemberPermissionActivity_ViewBinding(MemberPermissionActivity target) {
    // Uses the window's decor view as the search root, so it must run after the activity has set
    // its content view, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberPermissionActivity_ViewBinding(final MemberPermissionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is absent from the
    // layout or the view has the wrong type.
    target.head = Utils.findRequiredViewAsType(source, R.id.menber_head, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.member_phone, "field 'phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.moveAdminPermission, "field 'moveAdminPermission' and method 'onClick'");
    target.moveAdminPermission = Utils.castView(view, R.id.moveAdminPermission, "field 'moveAdminPermission'", LinearLayout.class);
    moveAdminPermissionView = view;
    // Clicks go through a debouncing listener, so a rapid repeat tap is dropped instead of calling
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoAdminPermission, "field 'videoAdminPermission' and method 'onClick'");
    target.videoAdminPermission = Utils.castView(view, R.id.videoAdminPermission, "field 'videoAdminPermission'", LinearLayout.class);
    videoAdminPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ly_video = Utils.findRequiredViewAsType(source, R.id.ly_video, "field 'ly_video'", LinearLayout.class);
    // Checkbox changes use plain listeners without debouncing. Programmatic setChecked calls from
    // the activity also reach OnCheckedChangeListener, which is why the activity keeps
    // showApplyFlag.
    view = Utils.findRequiredView(source, R.id.ck_audio, "field 'ck_audio' and method 'OnCheckedChangeListener'");
    target.ck_audio = Utils.castView(view, R.id.ck_audio, "field 'ck_audio'", CheckBox.class);
    ckAudioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.OnCheckedChangeListener(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ck_video, "field 'ck_video' and method 'OnCheckedChangeListener'");
    target.ck_video = Utils.castView(view, R.id.ck_video, "field 'ck_video'", CheckBox.class);
    ckVideoView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.OnCheckedChangeListener(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ck_monitor, "field 'ck_monitor' and method 'OnCheckedChangeListener'");
    target.ck_monitor = Utils.castView(view, R.id.ck_monitor, "field 'ck_monitor'", CheckBox.class);
    ckMonitorView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.OnCheckedChangeListener(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_del, "field 'del' and method 'onClick'");
    target.del = Utils.castView(view, R.id.ly_del, "field 'del'", LinearLayout.class);
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tomore = Utils.findRequiredViewAsType(source, R.id.tomore, "field 'tomore'", ImageView.class);
    target.rb_basic = Utils.findRequiredViewAsType(source, R.id.rb_basic, "field 'rb_basic'", LinearLayout.class);
    // Dividers are bound as plain View, with no type cast.
    target.view_div = Utils.findRequiredView(source, R.id.view_divider_del, "field 'view_div'");
    target.view_move = Utils.findRequiredView(source, R.id.view_divider_move, "field 'view_move'");
    target.mAdminSetTv = Utils.findRequiredViewAsType(source, R.id.tv_set_admin, "field 'mAdminSetTv'", TextView.class);
    target.mVideoDividerView = Utils.findRequiredView(source, R.id.view_video_divider, "field 'mVideoDividerView'");
    target.mTopDividerView = Utils.findRequiredView(source, R.id.view_top_divider, "field 'mTopDividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberPermissionActivity target = this.target;
    // Throws on a second call, since target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.name = null;
    target.phone = null;
    target.moveAdminPermission = null;
    target.videoAdminPermission = null;
    target.ly_video = null;
    target.ck_audio = null;
    target.ck_video = null;
    target.ck_monitor = null;
    target.del = null;
    target.tomore = null;
    target.rb_basic = null;
    target.view_div = null;
    target.view_move = null;
    target.mAdminSetTv = null;
    target.mVideoDividerView = null;
    target.mTopDividerView = null;

    // Listeners are removed from the kept views so the views no longer hold the activity after
    // unbind.
    moveAdminPermissionView.setOnClickListener(null);
    moveAdminPermissionView = null;
    videoAdminPermissionView.setOnClickListener(null);
    videoAdminPermissionView = null;
    ((CompoundButton) ckAudioView).setOnCheckedChangeListener(null);
    ckAudioView = null;
    ((CompoundButton) ckVideoView).setOnCheckedChangeListener(null);
    ckVideoView = null;
    ((CompoundButton) ckMonitorView).setOnCheckedChangeListener(null);
    ckMonitorView = null;
    delView.setOnClickListener(null);
    delView = null;
  }
}
