/*
 * Connects OldPwdResetFragment's two password fields, their two reveal checkboxes and the reset
 * button to the fragment, and removes those links in unbind. Each field gets a TextWatcher that
 * forwards all three text events to the matching fragment methods. Both checkboxes feed the single
 * OnCheckedChangeListener method, and debounced clicks on the reset button go to onClick. Views
 * that carry a listener are kept in private fields so unbind can detach exactly the listeners
 * added; unbind works once and throws on a second call.
 */
package com.cmcc.androbot_phone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class OldPwdResetFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; null marks the bindings as already released.
   */
  private OldPwdResetFragment target;

  private View oldPwdView;
  private TextWatcher oldPwdTextWatcher;
  private View newPwdView;
  private TextWatcher newPwdTextWatcher;
  private View oldPwdCheckBoxView;
  private View newPwdCheckBoxView;
  private View resetBtnView;

  /**
   * Every id must exist in source, or the lookup fails with the field and method names in its
   * message.
   */
  @UiThread
  public OldPwdResetFragment_ViewBinding(final OldPwdResetFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_old_pwd, "field 'mOldPwdEditText', method 'beforeTextChanged', method 'onTextChanged', and method 'afterTextChanged'");
    target.mOldPwdEditText = Utils.castView(view, R.id.et_old_pwd, "field 'mOldPwdEditText'", EditText.class);
    oldPwdView = view;
    // Held so that the same instance can be removed later. The old field forwards to
    // onTextChanged, beforeTextChanged and afterTextChanged, and the new field to the New
    // variants, so crossing them would toggle the wrong checkbox.
    oldPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforeTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(oldPwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_new_pwd, "field 'mNewPwdEditText', method 'beforeNewTextChanged', method 'onNewTextChanged', and method 'afterNewTextChanged'");
    target.mNewPwdEditText = Utils.castView(view, R.id.et_new_pwd, "field 'mNewPwdEditText'", EditText.class);
    newPwdView = view;
    newPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNewTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforeNewTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterNewTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(newPwdTextWatcher);
    // Both checkboxes are wired to the same fragment method, which switches on the button id to
    // choose the field to reveal.
    view = Utils.findRequiredView(source, R.id.ck_old_pwd, "field 'mOldPwdCheckBox' and method 'OnCheckedChangeListener'");
    target.mOldPwdCheckBox = Utils.castView(view, R.id.ck_old_pwd, "field 'mOldPwdCheckBox'", CheckBox.class);
    oldPwdCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ck_new_pwd, "field 'mNewPwdCheckBox' and method 'OnCheckedChangeListener'");
    target.mNewPwdCheckBox = Utils.castView(view, R.id.ck_new_pwd, "field 'mNewPwdCheckBox'", CheckBox.class);
    newPwdCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    // Only the listener is bound here, since the fragment has no field for this button and unbind
    // has none to clear.
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onClick'");
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the fragment fields before detaching listeners. The kept views are dereferenced without
   * checks, so this relies on the constructor having finished.
   */
  @Override
  @CallSuper
  public void unbind() {
    OldPwdResetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPwdEditText = null;
    target.mNewPwdEditText = null;
    target.mOldPwdCheckBox = null;
    target.mNewPwdCheckBox = null;

    ((TextView) oldPwdView).removeTextChangedListener(oldPwdTextWatcher);
    oldPwdTextWatcher = null;
    oldPwdView = null;
    ((TextView) newPwdView).removeTextChangedListener(newPwdTextWatcher);
    newPwdTextWatcher = null;
    newPwdView = null;
    ((CompoundButton) oldPwdCheckBoxView).setOnCheckedChangeListener(null);
    oldPwdCheckBoxView = null;
    ((CompoundButton) newPwdCheckBoxView).setOnCheckedChangeListener(null);
    newPwdCheckBoxView = null;
    // Clearing the click listener releases the anonymous class that captured the target.
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
  }
}
