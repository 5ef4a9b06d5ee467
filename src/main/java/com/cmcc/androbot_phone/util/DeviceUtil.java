package com.cmcc.androbot_phone.util;

import android.os.Build;

public class DeviceUtil {

    /** The phone's brand, as in "HUAWEI" or "Xiaomi". */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
