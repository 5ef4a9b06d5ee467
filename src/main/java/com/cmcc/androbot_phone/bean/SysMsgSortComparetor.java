/*
 * Sorts system messages newest first by parsing each time string as yyyy-MM-dd HH:mm:ss. Messages
 * whose time fails to parse go after all messages whose time parses.
 */
package com.cmcc.androbot_phone.bean;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class SysMsgSortComparetor implements Comparator<SystemMessage> {
	/**
	 * One SimpleDateFormat instance is shared by every compare call, and that class is not
	 * thread-safe, so a comparator should be used by one thread at a time.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public int compare(SystemMessage o1, SystemMessage o2) {
		Date date1;
		Date date2;
		try {
			date1 = format.parse(o1.getTime());
			date2 = format.parse(o2.getTime());
		} catch (ParseException e) {

			// An unparseable time sorts after every parseable one.
			boolean bad1 = !parses(o1.getTime());
			boolean bad2 = !parses(o2.getTime());
			// Example: a parseable o1 against an unparseable o2 gives bad1=false and bad2=true, so
			// -1 puts o1 first.
			return bad1 == bad2 ? 0 : (bad1 ? 1 : -1);
		}
		if (date1.getTime() > date2.getTime()) {
			return -1;
		} else if (date1.getTime() < date2.getTime()) {
			return 1;
		} else {
			return 0;
		}

	}

	private boolean parses(String time) {
		try {
			format.parse(time);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
