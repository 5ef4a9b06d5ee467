/*
 * Wraps WifiManager lookups from the given context, drops scan results with empty or repeated
 * SSIDs, and maps a signal reading to a level from 1 to 4.
 */
package com.cmcc.androbot_phone.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    private static final String TAG = "WifiUtil";


    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }


    public static List<ScanResult> getWifiScanResult(Context context) {
        WifiManager wifiManager =(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getScanResults();
    }

    public static WifiInfo getConnectedWifiInfo(Context context) {
        WifiManager mWifiManager =(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.getConnectionInfo();
    }

    /**
     * 校验wifi 打开没
     */
    public static boolean isOpenWifi(Context context){
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }
    /**
     * 默认加名称只显示同样名称的第一个Wi-Fi  wifi不重复
     */
    public static List<ScanResult> noSameName(List<ScanResult> listResult) {
        List<ScanResult> filterResult = new ArrayList<>();
        for (ScanResult result: listResult) {
            if (!TextUtils.isEmpty(result.SSID) && !containName(filterResult,result.SSID)){ //去掉那些空名称、重复名称
                filterResult.add(result);
            }
        }
        return filterResult;
    }

    /**
     * Returns true at the first kept result with an identical non-empty SSID; the comparison is
     * case-sensitive.
     */
    public static boolean containName(List<ScanResult> filterResult, String ssid) {
        boolean contain = false;
        for (ScanResult result: filterResult) {
            if (!TextUtils.isEmpty(result.SSID) && result.SSID.equals(ssid)){
                contain = true; //找到一个一样的结果
                return contain;
            }
        }
        return contain;
    }

    /***
     * @param levels
     *            : 信号强度
     * @return 信号强度等级
     */

    public static int getLevel(int levels) {
        // The sign is dropped, so -45 becomes 45 and gives level 1, -80 gives 3 and -95 gives 4; a
        // smaller level means a reading nearer zero.
        levels = Math.abs(levels);
        int currentLevel = 1;
        if (levels < 50) {
            currentLevel = 1;
        } else if (levels < 75) {
            currentLevel = 2;
        } else if (levels < 90) {
            currentLevel = 3;
        } else {

            currentLevel = 4;
        }
        return currentLevel;
    }

}
