/*
 * Connects BabyInfoActivity's annotated fields to views found by id under a root view, and sends
 * clicks on four views to the activity's onClick. Views are looked up through required-view
 * helpers from the Butter Knife library. unbind reverses everything: it clears the fields, removes
 * the listeners and drops the activity reference, and it may run only once.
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
import com.makeramen.roundedimageview.RoundedImageView;

public class BabyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind throw.
   */
  private BabyInfoActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View headView;
  private View sixView;
  private View nicknameView;
  private View birthView;

  @UiThread
  public BabyInfoActivity_ViewBinding(BabyInfoActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyInfoActivity_ViewBinding(final BabyInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mine_baby_head, "field 'head' and method 'onClick'");
    target.head = Utils.castView(view, R.id.mine_baby_head, "field 'head'", RoundedImageView.class);
    headView = view;
    // Debouncing listeners ignore rapid repeat taps before forwarding to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.mine_baby_account, "field 'name'", TextView.class);
    target.birth = Utils.findRequiredViewAsType(source, R.id.mine_baby_birth, "field 'birth'", TextView.class);
    target.six = Utils.findRequiredViewAsType(source, R.id.mine_baby_six, "field 'six'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.iv_common_title_right, "field 'right'", ImageView.class);
    target.mToHeadImageView = Utils.findRequiredViewAsType(source, R.id.tomore, "field 'mToHeadImageView'", ImageView.class);
    target.mToNameImageView = Utils.findRequiredViewAsType(source, R.id.iv_to_name, "field 'mToNameImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_six, "method 'onClick'");
    sixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_current_nickname, "method 'onClick'");
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_birth, "method 'onClick'");
    birthView = view;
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
    BabyInfoActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.name = null;
    target.birth = null;
    target.six = null;
    target.right = null;
    target.mToHeadImageView = null;
    target.mToNameImageView = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbinding.
    headView.setOnClickListener(null);
    headView = null;
    sixView.setOnClickListener(null);
    sixView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    birthView.setOnClickListener(null);
    birthView = null;
  }
}
