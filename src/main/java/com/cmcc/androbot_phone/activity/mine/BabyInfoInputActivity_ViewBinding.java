/*
 * Binds BabyInfoInputActivity's views and clicks. The two-argument constructor finds info_input
 * and tv_gallery in the given root, stores them in the activity's fields, and routes clicks on
 * tv_gallery and close to the activity's onClick through debouncing listeners that filter rapid
 * repeat clicks. The one-argument constructor uses the window's decor view as the root. unbind may
 * run only once; it clears the activity fields and detaches both listeners.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class BabyInfoInputActivity_ViewBinding implements Unbinder {
  private BabyInfoInputActivity target;

  /**
   * Views kept only so unbind can remove their click listeners: view2131231684 holds tv_gallery
   * and view2131230975 holds close.
   */
  private View view2131230975;

  private View view2131231684;

  @UiThread
  public BabyInfoInputActivity_ViewBinding(BabyInfoInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyInfoInputActivity_ViewBinding(final BabyInfoInputActivity target, View source) {
    this.target = target;

    View view;
    target.info_input = Utils.findRequiredViewAsType(source, R.id.info_input, "field 'info_input'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_gallery, "field 'mOkTextView' and method 'onClick'");
    target.mOkTextView = Utils.castView(view, R.id.tv_gallery, "field 'mOkTextView'", TextView.class);
    view2131231684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    view2131230975 = view;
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
    BabyInfoInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_input = null;
    target.mOkTextView = null;

    view2131231684.setOnClickListener(null);
    view2131231684 = null;
    view2131230975.setOnClickListener(null);
    view2131230975 = null;
  }
}
