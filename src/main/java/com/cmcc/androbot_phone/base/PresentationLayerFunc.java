package com.cmcc.androbot_phone.base;

import android.view.View;

/**
 * Package-private; PresentationLayerFuncHelper implements every method here for callers.
 */
interface PresentationLayerFunc {
	/** 显示Toast **/
	void showToast(String message);

	/** 显示进度条 **/
	void showProgressDialog();

	/**
	 * 显示进度条
	 * 
	 * @param txtMsg
	 *            显示进度条的提示文字
	 */
	void showProgressDialog(String txtMsg);

	/** 隐藏进度条 **/
	void hideProgressDialog();

	/**
	 * 软键盘输入框自动获得焦点
	 * 
	 * @param editText
	 *            输入框控件
	 */
	void showSoftKeyboard(View editText);

	/**
	 * 隐藏软键盘
	 * 
	 * @param editText
	 *            输入框控件
	 */
	void hideSoftKeyboard(View editText);

}
