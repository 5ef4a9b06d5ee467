/*
 * Provides toasts, a progress dialog and soft-keyboard control for a screen by passing each call
 * to ToastUtil, CustomProgressDialogUtils or the system InputMethodManager. All of these use the
 * context given to the constructor. hideSoftKeyboard casts that context to Activity, so the helper
 * must be built with an Activity before that method is called.
 */
package com.cmcc.androbot_phone.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.androbot_phone.util.CustomProgressDialogUtils;
import com.cmcc.androbot_phone.util.ToastUtil;

/**
 * 表现层处理工具类 如：Toast、Dialog等
 */
public class PresentationLayerFuncHelper implements PresentationLayerFunc {

	private Context context;
	private ToastUtil toastUtil;

	public PresentationLayerFuncHelper(Context context) {
		this.context = context;
		toastUtil = new ToastUtil();
	}

	@Override
	public void showToast(String content) {
		toastUtil.showToast(context, content);
	}

	@Override
	public void showProgressDialog() {
		CustomProgressDialogUtils.showProgressDialog(context);
	}

	@Override
	public void showProgressDialog(String title) {
		CustomProgressDialogUtils.showProgressDialog(context, title);
	}

	@Override
	public void hideProgressDialog() {
		CustomProgressDialogUtils.dismissProgressDialog();
	}

	@Override
	public void showSoftKeyboard(View editText) {
		InputMethodManager inputManager = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag value 2 is InputMethodManager.SHOW_FORCED, which shows the keyboard even when the
		// user did not ask for it.
		inputManager.showSoftInput(editText, 2);

	}

	@Override
	public void hideSoftKeyboard(View editText) {
		InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The window token comes from the stored activity's decor view; the passed view is only
		// used to look up the input service.
		m.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
				.getWindowToken(), 0);
	}

}
