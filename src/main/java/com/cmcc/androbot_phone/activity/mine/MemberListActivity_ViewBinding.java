/*
 * Wires MemberListActivity's three view fields from a root view, which by default is the window's
 * decor view, and sends clicks on the invite and call-remind views to the activity's onClick.
 * unbind then clears those fields and listeners, and it can run only once per binding.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class MemberListActivity_ViewBinding implements Unbinder {
  private MemberListActivity target;

  private View toInviteView;

  private View tvCallRemindView;

  @UiThread
  public MemberListActivity_ViewBinding(MemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberListActivity_ViewBinding(final MemberListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, naming the field in the message.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.to_invite, "field 'mInviteTextView' and method 'onClick'");
    target.mInviteTextView = Utils.castView(view, R.id.to_invite, "field 'mInviteTextView'", TextView.class);
    toInviteView = view;
    // The debouncing listener ignores further taps until the pending one has been handled, which
    // prevents opening the invite screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_call_remind, "field 'mCallRemind' and method 'onClick'");
    target.mCallRemind = Utils.castView(view, R.id.tv_call_remind, "field 'mCallRemind'", TextView.class);
    tvCallRemindView = view;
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
    MemberListActivity target = this.target;
    // target is nulled on the next line, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.mInviteTextView = null;
    target.mCallRemind = null;

    // Removing the listeners stops the views from keeping the activity reachable.
    toInviteView.setOnClickListener(null);
    toInviteView = null;
    tvCallRemindView.setOnClickListener(null);
    tvCallRemindView = null;
  }
}
