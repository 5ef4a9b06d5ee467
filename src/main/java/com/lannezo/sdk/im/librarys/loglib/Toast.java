/*
 * Wraps android.widget.Toast around one shared instance: each makeText replaces that instance's
 * toast and returns it, setText edits it, and the static show displays it once makeText has run.
 */
package com.lannezo.sdk.im.librarys.loglib;

import android.content.Context;
import android.content.res.Resources;

public class Toast {
	private android.widget.Toast toast;
	
	/**
	 * Starts false and is set true by every makeText, so show does nothing before the first
	 * makeText.
	 */
	private static boolean showToast = false;
	
	static Toast inst = new Toast();
	public static int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;
    public static int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;

	
	@SuppressWarnings("static-access")
	public static Toast makeText(Context context, CharSequence text){
		return makeText(context, text, inst.LENGTH_SHORT);
	}
	
	public static Toast makeText(Context context, CharSequence text, int duration) {
		Log.d("toast", context.getPackageName() + " showToast " + showToast);
		showToast = true;
		Log.d("toast", context.getPackageName() + " showToast " + showToast);

		inst.toast = android.widget.Toast.makeText(context, text, duration);
		return inst;
	}
	
	public static Toast makeText(Context context, int resId, int duration)throws Resources.NotFoundException{
		return makeText(context, context.getResources().getText(resId), duration);
	}
	
	/**
	 * Acts on the shared inst, whatever object it is called on.
	 */
	public void setText(int resId){
		if(inst.toast != null)
			inst.toast.setText(resId);
	}
	
	public void setText(CharSequence s){
		if(inst.toast != null)
			inst.toast.setText(s);
	}
	
	public static void show() {
		if(showToast && inst.toast != null){
			inst.toast.show();
		}
	}
}
