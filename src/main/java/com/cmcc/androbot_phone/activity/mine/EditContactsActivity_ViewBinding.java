/*
 * Binds EditContactsActivity's views. The two-argument constructor finds the nickname text, phone
 * input, save bar and complete button in the given root and writes them into the activity's
 * fields, then attaches a debouncing listener that forwards clicks on the complete button to the
 * activity's onClick. The one-argument form uses the window's decor view as the root. unbind
 * clears those fields and the listener and throws if it is called a second time.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class EditContactsActivity_ViewBinding implements Unbinder {
  private EditContactsActivity target;

  /**
   * Kept so unbind can detach the listener from the complete button.
   */
  private View view2131231675;

  @UiThread
  public EditContactsActivity_ViewBinding(EditContactsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditContactsActivity_ViewBinding(final EditContactsActivity target, View source) {
    this.target = target;

    View view;
    target.mContactsNickTv = Utils.findRequiredViewAsType(source, R.id.tv_contacts_nick, "field 'mContactsNickTv'", TextView.class);
    target.mContactsPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_contacts_phone, "field 'mContactsPhoneEt'", EditText.class);
    target.mSaveBarRel = Utils.findRequiredViewAsType(source, R.id.rel_save_bar, "field 'mSaveBarRel'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_complete, "field 'mEditCompleteTv' and method 'onClick'");
    target.mEditCompleteTv = Utils.castView(view, R.id.tv_edit_complete, "field 'mEditCompleteTv'", TextView.class);
    view2131231675 = view;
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
    EditContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactsNickTv = null;
    target.mContactsPhoneEt = null;
    target.mSaveBarRel = null;
    target.mEditCompleteTv = null;

    view2131231675.setOnClickListener(null);
    view2131231675 = null;
  }
}
