package com.lannezo.sdk.im.http;

import java.io.Serializable;

public class ChannelData implements Serializable {

    public String os;
    public String imei;//android 系统所有Id传SSAID
    public String model;//硬件型号（型号_Build： GR508_HWGR508
    public String brand;//品牌名称（品牌_制造商：HUAWEIhuawei
    public String name;//手机厂商昵称
    public String osversion;//系统版本
    public String imsi;
}
