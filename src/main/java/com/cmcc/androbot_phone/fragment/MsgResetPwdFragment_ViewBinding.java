/*
 * Connects MsgResetPwdFragment's view fields and listeners to an inflated layout and disconnects
 * them again in unbind. The constructor finds each required view in source and stores it on the
 * target. For the new-password field, its checkbox and the four clickable views, it also keeps the
 * view in a private field so unbind can detach the listener it attached. Every listener only
 * forwards to a method on the target: the text watcher to the three new-text callbacks, the
 * checkbox to OnCheckedChangeListener, and all four click views to the same onClick. unbind works
 * once; a second call throws.
 */
package com.cmcc.androbot_phone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cmcc.androbot_phone.R;

public class MsgResetPwdFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so null here means the bindings are already gone and makes a repeated
   * unbind fail.
   */
  private MsgResetPwdFragment target;

  /**
   * Views kept only so unbind can remove the listeners set on them; views that merely fill a field
   * need no copy here.
   */
  private View newPwdView;
  private TextWatcher newPwdTextWatcher;
  private View newPwdCheckBoxView;
  private View graphicalCodeImgView;
  private View graphicalCodeBtnView;
  private View msgCodeBtnView;
  private View resetBtnView;

  /**
   * Each findRequiredView call fails with a message naming the field when its id is absent from
   * source, so the layout must contain all eleven ids used below.
   */
  @UiThread
  public MsgResetPwdFragment_ViewBinding(final MsgResetPwdFragment target, View source) {
    this.target = target;

    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mPhoneTextView'", TextView.class);
    // The divider is stored as a plain View, with no cast to a narrower type.
    target.mDivider1 = Utils.findRequiredView(source, R.id.divider, "field 'mDivider1'");
    target.mPhoneHideEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneHideEt'", EditText.class);
    View view;
    // Looked up once and then both cast into the fragment field and kept raw in newPwdView,
    // because the listener code and unbind need the view itself; the description names the three
    // methods, so a missing id reports them too.
    view = Utils.findRequiredView(source, R.id.et_new_pwd, "field 'mNewPwdEditText', method 'beforeNewTextChanged', method 'onNewTextChanged', and method 'afterNewTextChanged'");
    target.mNewPwdEditText = Utils.castView(view, R.id.et_new_pwd, "field 'mNewPwdEditText'", EditText.class);
    newPwdView = view;
    // Held in a field because removeTextChangedListener needs this same instance at unbind.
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
    target.mMsgCodeEditText = Utils.findRequiredViewAsType(source, R.id.et_msg_code, "field 'mMsgCodeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ck_new_pwd, "field 'mNewPwdCheckBox' and method 'OnCheckedChangeListener'");
    target.mNewPwdCheckBox = Utils.castView(view, R.id.ck_new_pwd, "field 'mNewPwdCheckBox'", CheckBox.class);
    // The checkbox's changes go to OnCheckedChangeListener on the fragment, the same method name
    // other bindings may share for several boxes.
    newPwdCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
    target.mGraphicalCodeEt = Utils.findRequiredViewAsType(source, R.id.et_graphical_code, "field 'mGraphicalCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_graphical_code, "field 'mGraphicalCodeImg' and method 'onClick'");
    target.mGraphicalCodeImg = Utils.castView(view, R.id.img_graphical_code, "field 'mGraphicalCodeImg'", ImageView.class);
    graphicalCodeImgView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
    // rapid double tap normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_graphical_code, "field 'mGraphicalCodeBut' and method 'onClick'");
    target.mGraphicalCodeBut = Utils.castView(view, R.id.btn_graphical_code, "field 'mGraphicalCodeBut'", Button.class);
    graphicalCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_msg_code, "field 'mMsgCodeBut' and method 'onClick'");
    target.mMsgCodeBut = Utils.castView(view, R.id.btn_msg_code, "field 'mMsgCodeBut'", Button.class);
    msgCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the fourth view wired to the same onClick, after the graphical-code image, the
    // graphical-code button and the message-code button; the fragment must tell them apart by the
    // view passed in.
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mResetbut' and method 'onClick'");
    target.mResetbut = Utils.castView(view, R.id.btn_reset, "field 'mResetbut'", Button.class);
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reads target into a local and nulls the field before anything else, so a repeat call hits the
   * guard. It must follow a completed constructor, since the kept views below are dereferenced
   * without null checks.
   */
  @Override
  @CallSuper
  public void unbind() {
    MsgResetPwdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each fragment field drops the fragment's references to this view hierarchy.
    target.mPhoneTextView = null;
    target.mDivider1 = null;
    target.mPhoneHideEt = null;
    target.mNewPwdEditText = null;
    target.mMsgCodeEditText = null;
    target.mNewPwdCheckBox = null;
    target.mGraphicalCodeEt = null;
    target.mGraphicalCodeImg = null;
    target.mGraphicalCodeBut = null;
    target.mMsgCodeBut = null;
    target.mResetbut = null;

    ((TextView) newPwdView).removeTextChangedListener(newPwdTextWatcher);
    newPwdTextWatcher = null;
    newPwdView = null;
    ((CompoundButton) newPwdCheckBoxView).setOnCheckedChangeListener(null);
    newPwdCheckBoxView = null;
    // Setting the click listener to null releases the anonymous listener, and with it the captured
    // fragment reference.
    graphicalCodeImgView.setOnClickListener(null);
    graphicalCodeImgView = null;
    graphicalCodeBtnView.setOnClickListener(null);
    graphicalCodeBtnView = null;
    msgCodeBtnView.setOnClickListener(null);
    msgCodeBtnView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
  }
}
