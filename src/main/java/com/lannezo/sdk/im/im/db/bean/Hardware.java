package com.lannezo.sdk.im.im.db.bean;

import com.lannezo.sdk.im.im.db.dao.DaoSession;

/**
 * The bound robot: id, model and its last battery, wifi and use status.
 */
public class Hardware {
    private long hardware_id;
    private String hardware_type;
    private Integer battery_status;
    private Integer wifi_status;
    private Integer use_status;

    /** Session of the DAO that loaded this row; set by HardwareDao. */
    private transient DaoSession daoSession;

    public Hardware() {
    }

    public Hardware(long hardware_id, String hardware_type) {
        this.hardware_id = hardware_id;
        this.hardware_type = hardware_type;
    }

    public Hardware(long hardware_id, String hardware_type, Integer battery_status,
                    Integer wifi_status, Integer use_status) {
        this.hardware_id = hardware_id;
        this.hardware_type = hardware_type;
        this.battery_status = battery_status;
        this.wifi_status = wifi_status;
        this.use_status = use_status;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public String getHardware_type() {
        return hardware_type;
    }

    public void setHardware_type(String hardware_type) {
        this.hardware_type = hardware_type;
    }

    public Integer getBattery_status() {
        return battery_status;
    }

    public void setBattery_status(Integer battery_status) {
        this.battery_status = battery_status;
    }

    public Integer getWifi_status() {
        return wifi_status;
    }

    public void setWifi_status(Integer wifi_status) {
        this.wifi_status = wifi_status;
    }

    public Integer getUse_status() {
        return use_status;
    }

    public void setUse_status(Integer use_status) {
        this.use_status = use_status;
    }
}
