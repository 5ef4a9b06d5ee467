package com.cmcc.androbot_phone.util;

import java.util.regex.Pattern;

public class PhoneNumValidUtil {

    /** A mainland China mobile number: 11 digits starting with 13 to 19, as in "13900001111". */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && CHINA_PHONE.matcher(phone).matches();
    }
}
