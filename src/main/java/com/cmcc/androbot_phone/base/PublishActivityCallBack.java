package com.cmcc.androbot_phone.base;

import android.os.Bundle;

/**
 * 发布 startActivity 或 startActivityforResult 方法，实现者将调用相应的依附的Activity
 * 的startActivity 或 startActivityforResult
 */
public interface PublishActivityCallBack {
	/**
	 * Activity 调用systemStartActivity, 用startActivityforResult的形式调用
	 * 
	 * @param clazz
	 *            打开的Activity class
	 * @param requestCode
	 *            用于识别回调的code
	 * @param bundle
	 *            打开的Activity需要额外传递的信息包
	 */
	void openActivityForResult(Class<?> clazz, int requestCode, Bundle bundle);

	/**
	 * Activity 调用systemStartActivity
	 * 
	 * @param clazz
	 *            打开的Activity class
	 * @param bundle
	 *            打开的Activity需要额外传递的信息包
	 */
	void startActivity(Class<?> clazz, Bundle bundle);

	/**
	 * 设置当前Activity resultCode 、data并关闭当前Activity
	 * 必须用@openActivityforResult(Class<?> clazz, int requestCode, Bundle bundle)
	 */
	void setResultOk(Bundle resultData);

}
