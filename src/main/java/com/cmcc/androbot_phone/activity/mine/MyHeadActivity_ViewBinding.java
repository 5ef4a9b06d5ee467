/*
 * Connects MyHeadActivity to its layout. It finds mine_head and tv_gallery by id, stores them in
 * the activity's fields, and sends clicks on tv_gallery and iv_common_title_left to the activity's
 * onClick through debouncing listeners. unbind reverses all of it and can only run once.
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

public class MyHeadActivity_ViewBinding implements Unbinder {
  private MyHeadActivity target;

  /**
   * Holds the tv_gallery view so unbind can remove its click listener.
   */
  private View viewRoot;

  /**
   * Holds the title-left view, which has a click handler but no field.
   */
  private View view2;

  @UiThread
  public MyHeadActivity_ViewBinding(MyHeadActivity target) {
    // Without an explicit source view, the search runs over the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHeadActivity_ViewBinding(final MyHeadActivity target, View source) {
    this.target = target;

    View view;
    target.head = Utils.findRequiredViewAsType(source, R.id.mine_head, "field 'head'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_gallery, "field 'mRighTv' and method 'onClick'");
    target.mRighTv = Utils.castView(view, R.id.tv_gallery, "field 'mRighTv'", TextView.class);
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(source, R.id.iv_common_title_left, "method 'onClick'");
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHeadActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.mRighTv = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
