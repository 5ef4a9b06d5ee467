/*
 * Wraps android.util.Log so that every call is dropped while release mode is on. init sets that
 * mode, and if a fixed file exists on /sdcard it switches release mode off.
 */
package com.lannezo.sdk.im.librarys.loglib;

import android.text.TextUtils;

import java.io.File;

public class Log {
	private static String DebugKey = "/sdcard/LanneZo_kEy";
	private static boolean	 isRelease = true;
	
	/**
	 * Call this before logging: until then isRelease stays true and all output is suppressed. The
	 * resulting mode is always written to the error log, whatever it is.
	 */
	public static void init(boolean release){
		File kfile = new File(DebugKey);
		isRelease 	= release;
		if(isRelease && kfile.exists()){
			isRelease = false;
		}
		android.util.Log.e("Mr.Doe",""+isRelease);
	}
	
	public static void e(String tag, String msg){
		if(isRelease){
			return;
		}
		// TextUtils.isEmpty is true for both null and "", so such messages are skipped here and in
		// every other method.
		if( !TextUtils.isEmpty(msg) ){
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		if(isRelease){
			return;
		}
		if( !TextUtils.isEmpty(msg) ){
			android.util.Log.e(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if(isRelease){
			return;
		}
		if( !TextUtils.isEmpty(msg) ){
			android.util.Log.w(tag, msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		if(isRelease){
			return;
		}
		if( !TextUtils.isEmpty(msg) ){
			android.util.Log.w(tag, msg, tr);
		}
	}
	
	public static void d(String tag,String msg){
		if(isRelease){
			return;
		}
		if( !TextUtils.isEmpty(msg) ){
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void i(String tag,String msg){
		if(isRelease){
			return;
		}
		if( !TextUtils.isEmpty(msg) ){
			android.util.Log.i(tag, msg);
		}
	}
	
	public static void v(String tag,String msg){
		if(isRelease){
			return;
		}
		if( !TextUtils.isEmpty(msg) ){
			android.util.Log.v(tag, msg);
		}
	}
}
