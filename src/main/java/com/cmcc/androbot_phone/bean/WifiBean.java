package com.cmcc.androbot_phone.bean;

/**
 * 扫描到的WiFi，level 1 信号最强、4 最弱，排序时强信号在前
 */
public class WifiBean implements Comparable<WifiBean> {
	private String wifiName;
	private String state;
	private String capabilities;
	private String level;

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public int compareTo(WifiBean o) {
		return Integer.parseInt(level) - Integer.parseInt(o.level);
	}
}
