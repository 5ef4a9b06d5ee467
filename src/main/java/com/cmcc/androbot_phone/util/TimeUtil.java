/*
 * Formats a server timestamp relative to the current time: today gives only hours and minutes, an
 * earlier day this year gives month, day and time, and another year gives the full date.
 */
package com.cmcc.androbot_phone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat sdf_noyear = new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat hhmm=new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat sdformat=new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * "T" becomes a space so ISO-style text fits the "yyyy-MM-dd HH:mm" pattern; parse reads only
	 * the leading match, so trailing seconds are ignored. Unparseable text comes back after that
	 * replacement, and null yields "".
	 */
	public static String getTime(String time){
        if(time==null){
            return "";
        }
        time = time.replace("T"," ");
        Date date=null;
        try{
        	date=sdf.parse(time);
        }catch(ParseException e){
        	return time;
        }
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        int y = cd.get(Calendar.YEAR);
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        int yn = now.get(Calendar.YEAR);
        // Day-of-year is compared only within the same year, so equal numbers mean the same
        // calendar day.
        if(y==yn){
            int nd = now.get(Calendar.DAY_OF_YEAR);
            int d = cd.get(Calendar.DAY_OF_YEAR);
            if(nd==d){
                return hhmm.format(date);
            }else{
                return sdf_noyear.format(date);
            }
        }else{
            return sdf.format(date);
        }
    }
}
