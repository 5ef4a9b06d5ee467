/*
 * Butter Knife view binding for FeedbackOpinionActivity. The constructor looks up the three
 * annotated views, stores them in the activity's fields, and attaches debounced click listeners to
 * the submit button and the title-bar icon, both forwarding to the activity's onClick. It keeps
 * those two views so that unbind can detach their listeners and clear every reference. Binding
 * must happen after the layout is set, and unbind may run only once.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class FeedbackOpinionActivity_ViewBinding implements Unbinder {
  private FeedbackOpinionActivity target;

  private View view2131231679;

  private View view2131231191;

  @UiThread
  public FeedbackOpinionActivity_ViewBinding(FeedbackOpinionActivity target) {
    // With no source view given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackOpinionActivity_ViewBinding(final FeedbackOpinionActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing or the view has the wrong type, so a layout
    // mismatch fails at bind time rather than later.
    target.mFeedbackOpinionEt = Utils.findRequiredViewAsType(source, R.id.et_feedback_opinion_txt, "field 'mFeedbackOpinionEt'", EditText.class);
    target.mOpinionCountTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_opinion_count, "field 'mOpinionCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_feedback_opinion_submit, "field 'mOpinionSubmitBut' and method 'onClick'");
    target.mOpinionSubmitBut = Utils.castView(view, R.id.tv_feedback_opinion_submit, "field 'mOpinionSubmitBut'", Button.class);
    view2131231679 = view;
    // The debouncing listener drops rapid repeat clicks, which keeps a double tap from sending the
    // feedback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_common_title_right, "method 'onClick'");
    view2131231191 = view;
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
    FeedbackOpinionActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedbackOpinionEt = null;
    target.mOpinionCountTv = null;
    target.mOpinionSubmitBut = null;

    view2131231679.setOnClickListener(null);
    view2131231679 = null;
    view2131231191.setOnClickListener(null);
    view2131231191 = null;
  }
}
