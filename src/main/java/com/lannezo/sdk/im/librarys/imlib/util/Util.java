/*
 * Hashes a string with a named MessageDigest algorithm and renders the digest as lowercase hex,
 * and appends a timestamped line to a log file in a folder under /sdcard, returning that file's
 * name. The two shared formatters build both the file name and each written line.
 */
package com.lannezo.sdk.im.librarys.imlib.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
@SuppressLint("SimpleDateFormat")
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
	@SuppressLint("SimpleDateFormat")
	private static DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Hashes the platform-default-charset bytes of src and returns null if the algorithm name is
	 * unknown; "MD5", for example, gives 32 hex characters.
	 */
	public static String encode(String src,String encodeType) { 

		String s = null; 
		try { 
			MessageDigest sha = MessageDigest.getInstance(encodeType); 
			sha.update(src.getBytes()); 
			byte[] tmp = sha.digest(); 
			s = byte2hex(tmp); 
		} catch (NoSuchAlgorithmException e) { 
			e.printStackTrace(); 
		} 

		return s; 
	} 

	// byte转化为16进制字符表示 
	public static String byte2hex(byte[] b) { 
		String ret = ""; 
		for (int i = 0; i < b.length; i++) { 
			// Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff"; a single
			// digit such as "5" is padded to "05" so every byte takes two characters.
			String hex = Integer.toHexString(b[i] & 0xFF); 
			if (hex.length() == 1) { 
				hex = '0' + hex; 
			} 
			ret += hex; 
		} 
		return ret; 
	} 
	/**
	 * 将信息记录到文件中
	 * @param fileName	sdcard下的目录名
	 * @param df	true时日志文件名只按日期命名
	 * @return 日志文件名，出错时返回null
	 */
	public static String  saveInfo2File(String fileName,String tag,String info, boolean df){
		String fn = "my-"+tag+"-";
		try {
			if(df){
				fn += formatter2.format(new Date());
			}
			else{
				fn += formatter.format(new Date());
			}
			fn += ".log";
			// When storage is not mounted nothing is written, yet the file name is still returned.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				String path = "/sdcard/"+fileName+"/";
				File dirFile = new File(path);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}

				// Opened in append mode, so with df true every call on the same day adds a line to
				// one file.
				FileOutputStream fos = new FileOutputStream(path+fn,true);
				try {
					fos.write((formatter.format(new Date()) +"\t"+info + "\r\n").toString().getBytes());
				} finally {
					fos.close();
				}
			}			
		} 
		catch (Exception e) {
			return null;
		}		
		return fn;
	}

}
