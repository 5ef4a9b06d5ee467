package com.cmcc.androbot_phone.base;

import android.os.Bundle;

/**
 * Hooks a page supplies: its layout, views, data, listeners and header title.
 */
public interface CreateInit {

	/** 返回当前Layout ID */
	int getContentLayout();

	void initViews(Bundle savedInstanceState);

	void initData(Bundle savedInstanceState);

	/** 初始化监听器，注册view各类监听事件 */
	void initListeners();

	/** 设置title 当前Activity */
	void setHeader(String pageTitle);

	/** 设置header title 当前Activity */
	void setHeader(int resId);

}
