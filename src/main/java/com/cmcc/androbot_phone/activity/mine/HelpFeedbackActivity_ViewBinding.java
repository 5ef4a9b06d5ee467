/*
 * Binds the help and feedback screen's views to fields of a HelpFeedbackActivity and sends their
 * clicks to its onClick. The constructor looks up each required view under the given root and
 * stores typed references on the target. It keeps the clickable views in its own fields and gives
 * each one a debouncing click listener, and all of these listeners call the same target.onClick.
 * unbind reverses this: it clears the target's fields, detaches each listener and drops the held
 * views, and it may run only once per binding instance.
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

public class HelpFeedbackActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; the constructor sets it and unbind nulls it, and unbind treats null
   * as a sign it has already run.
   */
  private HelpFeedbackActivity target;

  /**
   * The clickable views are kept in these fields only so unbind can remove their listeners; the
   * constructor sets each one and unbind clears it.
   */
  private View view2131231689;

  private View view2131231690;

  private View view2131231698;

  private View view2131231694;

  private View view2131231693;

  private View view2131231696;

  private View view2131231191;

  /**
   * Binds against the activity window's decor view, so the activity's content must be set before
   * this runs or the required lookups below throw.
   */
  @UiThread
  public HelpFeedbackActivity_ViewBinding(HelpFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpFeedbackActivity_ViewBinding(final HelpFeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Each of these six text views is both stored on the target and made clickable;
    // findRequiredView throws if the id is absent under source, and the quoted description names
    // the field and method in the error message.
    view = Utils.findRequiredView(source, R.id.tv_hf_handbook, "field 'mHandbookTv' and method 'onClick'");
    target.mHandbookTv = Utils.castView(view, R.id.tv_hf_handbook, "field 'mHandbookTv'", TextView.class);
    view2131231689 = view;
    // The debouncing listener filters out rapid repeated clicks, so a quick double tap reaches
    // target.onClick once; onClick must tell the views apart by id because all of them share it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hf_opinion, "field 'mOpinionTv' and method 'onClick'");
    target.mOpinionTv = Utils.castView(view, R.id.tv_hf_opinion, "field 'mOpinionTv'", TextView.class);
    view2131231690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hf_website_txt, "field 'mWebsiteTxtTv' and method 'onClick'");
    target.mWebsiteTxtTv = Utils.castView(view, R.id.tv_hf_website_txt, "field 'mWebsiteTxtTv'", TextView.class);
    view2131231698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hf_telephone_txt, "field 'mTelephoneTxtTv' and method 'onClick'");
    target.mTelephoneTxtTv = Utils.castView(view, R.id.tv_hf_telephone_txt, "field 'mTelephoneTxtTv'", TextView.class);
    view2131231694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hf_telephone_des, "field 'mTelephoneTxDestTv' and method 'onClick'");
    target.mTelephoneTxDestTv = Utils.castView(view, R.id.tv_hf_telephone_des, "field 'mTelephoneTxDestTv'", TextView.class);
    view2131231693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hf_weChatSubscription_txt, "field 'mWeChatSubscriptionTxtTv' and method 'onClick'");
    target.mWeChatSubscriptionTxtTv = Utils.castView(view, R.id.tv_hf_weChatSubscription_txt, "field 'mWeChatSubscriptionTxtTv'", TextView.class);
    view2131231696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The robot image and name are bound as fields only and get no listener, so unbind does
    // nothing with them except null the fields.
    target.mRobotImg = Utils.findRequiredViewAsType(source, R.id.iv_hf_robot, "field 'mRobotImg'", ImageView.class);
    target.mRobotNameTv = Utils.findRequiredViewAsType(source, R.id.tv_hf_robot_name, "field 'mRobotNameTv'", TextView.class);
    // The title bar's right-hand view is not stored on the target; the binding keeps it only so it
    // can attach and later remove the click listener.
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
    HelpFeedbackActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call nulls target just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops the activity's view references once the binding is undone.
    target.mHandbookTv = null;
    target.mOpinionTv = null;
    target.mWebsiteTxtTv = null;
    target.mTelephoneTxtTv = null;
    target.mTelephoneTxDestTv = null;
    target.mWeChatSubscriptionTxtTv = null;
    target.mRobotImg = null;
    target.mRobotNameTv = null;

    // Listeners are detached before the view fields are cleared, because each listener captures
    // target and would otherwise keep the activity reachable through the view.
    view2131231689.setOnClickListener(null);
    view2131231689 = null;
    view2131231690.setOnClickListener(null);
    view2131231690 = null;
    view2131231698.setOnClickListener(null);
    view2131231698 = null;
    view2131231694.setOnClickListener(null);
    view2131231694 = null;
    view2131231693.setOnClickListener(null);
    view2131231693 = null;
    view2131231696.setOnClickListener(null);
    view2131231696 = null;
    view2131231191.setOnClickListener(null);
    view2131231191 = null;
  }
}
