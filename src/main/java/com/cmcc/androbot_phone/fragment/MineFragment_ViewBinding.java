/*
 * Connects a MineFragment to its inflated layout for ButterKnife. The constructor looks up four
 * views into the fragment's fields. It also wires eleven clickable views to the fragment's single
 * onClick(View) and keeps its own reference to each one so unbind can detach them later. Every
 * lookup is required, so a layout missing any of these ids fails at binding time with an error
 * naming the field or method. unbind may run only once, and after it the fragment's bound fields
 * are null.
 */
package com.cmcc.androbot_phone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the views and clicks; unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private MineFragment target;

  /**
   * Click-bound views are held here rather than in the fragment, so unbind can later remove their
   * listeners; none of them is assigned to a fragment field.
   */
  private View clMyInfoView;
  private View tvBabyInfoView;
  private View tvSettingView;
  private View tvMessageView;
  private View tvRobotManageView;
  private View tvFamilyRecordView;
  private View tvGrowthRecordView;
  private View tvAddressView;
  private View tvHelpView;
  private View tvReadRecordView;
  private View tvReportBooksView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text only appears in that error message.
    target.nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'nickname'", TextView.class);
    target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tv_account'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'head'", RoundedImageView.class);
    target.viewAppUpdate = Utils.findRequiredView(source, R.id.view_setting_app_update_flag, "field 'viewAppUpdate'");
    // All eleven click views call the same onClick(View), so the fragment has to tell them apart
    // by the View it is passed.
    view = Utils.findRequiredView(source, R.id.cl_my_info, "method 'onClick'");
    clMyInfoView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has run
    // once more after a click, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_info, "method 'onClick'");
    tvBabyInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "method 'onClick'");
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_message, "method 'onClick'");
    tvMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_robot_manage, "method 'onClick'");
    tvRobotManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_family_record, "method 'onClick'");
    tvFamilyRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_growth_record, "method 'onClick'");
    tvGrowthRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_address, "method 'onClick'");
    tvAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onClick'");
    tvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_record, "method 'onClick'");
    tvReadRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_report_books, "method 'onClick'");
    tvReportBooksView = view;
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
    // The field is read into a local and nulled before anything else, so a repeated call throws
    // IllegalStateException instead of clearing the bindings twice.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickname = null;
    target.tv_account = null;
    target.head = null;
    target.viewAppUpdate = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, so the
    // views stop holding it once bindings are cleared.
    clMyInfoView.setOnClickListener(null);
    clMyInfoView = null;
    tvBabyInfoView.setOnClickListener(null);
    tvBabyInfoView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
    tvMessageView.setOnClickListener(null);
    tvMessageView = null;
    tvRobotManageView.setOnClickListener(null);
    tvRobotManageView = null;
    tvFamilyRecordView.setOnClickListener(null);
    tvFamilyRecordView = null;
    tvGrowthRecordView.setOnClickListener(null);
    tvGrowthRecordView = null;
    tvAddressView.setOnClickListener(null);
    tvAddressView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
    tvReadRecordView.setOnClickListener(null);
    tvReadRecordView = null;
    tvReportBooksView.setOnClickListener(null);
    tvReportBooksView = null;
  }
}
