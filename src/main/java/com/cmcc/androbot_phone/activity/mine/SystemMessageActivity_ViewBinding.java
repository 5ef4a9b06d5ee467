/*
 * Connects SystemMessageActivity's annotated fields and its onClick handler to views found by ID.
 * The constructor looks up each required view in the source view, failing if one is missing, and
 * routes clicks on tv_invite to target.onClick. unbind clears those fields and the listener, and
 * it may run only once.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class SystemMessageActivity_ViewBinding implements Unbinder {
  private SystemMessageActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View tvInviteView;

  @UiThread
  public SystemMessageActivity_ViewBinding(SystemMessageActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemMessageActivity_ViewBinding(final SystemMessageActivity target, View source) {
    this.target = target;

    View view;
    target.viewStub = Utils.findRequiredViewAsType(source, R.id.rel_grow_record, "field 'viewStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.tv_invite, "field 'mRightTxtTv' and method 'onClick'");
    target.mRightTxtTv = Utils.castView(view, R.id.tv_invite, "field 'mRightTxtTv'", TextView.class);
    tvInviteView = view;
    // The debouncing listener filters out rapid repeated clicks before passing a click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSystemMsgNullRel = Utils.findRequiredViewAsType(source, R.id.rel_grow_record_null, "field 'mSystemMsgNullRel'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMessageActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewStub = null;
    target.mRightTxtTv = null;
    target.mSystemMsgNullRel = null;

    tvInviteView.setOnClickListener(null);
    tvInviteView = null;
  }
}
