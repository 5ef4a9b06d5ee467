/*
 * Binds the invite screen's views to MemberInviteActivity fields and connects its two clickable
 * views, the invite button and the role row, to the activity's onClick through debouncing
 * listeners. Constructing the binding does the work; unbind clears the fields and listeners and
 * may be called only once.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class MemberInviteActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as a sign of a repeated call.
   */
  private MemberInviteActivity target;

  /**
   * Holds the role row, and the next field holds the invite button, only so unbind can detach
   * their click listeners.
   */
  private View view2131231491;

  private View view2131231600;

  /**
   * Binds against the window's decor view, so the activity's content layout must be set first.
   */
  @UiThread
  public MemberInviteActivity_ViewBinding(MemberInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberInviteActivity_ViewBinding(final MemberInviteActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, with the quoted field description in the message, if the id is
    // missing or the view has another type.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.invite_code = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'invite_code'", TextView.class);
    // The invite button is both a field, which TextChangeStatus enables and restyles, and a click
    // source sent to onClick.
    view = Utils.findRequiredView(source, R.id.to_invite, "field 'to_invite' and method 'onClick'");
    target.to_invite = Utils.castView(view, R.id.to_invite, "field 'to_invite'", TextView.class);
    view2131231600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", ImageView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    target.code_ll = Utils.findRequiredViewAsType(source, R.id.code_ll, "field 'code_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.role_ly, "field 'role_ly' and method 'onClick'");
    target.role_ly = Utils.castView(view, R.id.role_ly, "field 'role_ly'", LinearLayout.class);
    view2131231491 = view;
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
    MemberInviteActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.invite_code = null;
    target.to_invite = null;
    target.code = null;
    target.role = null;
    target.code_ll = null;
    target.role_ly = null;

    // Listeners are removed because they capture target; clearing them lets the activity be
    // released even if a view outlives it.
    view2131231600.setOnClickListener(null);
    view2131231600 = null;
    view2131231491.setOnClickListener(null);
    view2131231491 = null;
  }
}
