package com.cmcc.androbot_phone.bean;

import java.io.Serializable;

/**
 * A robot the user is bound to, as sent in userHaveRobotList and parsed by Gson.
 */
public class UserHaveRobot implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 机器人ID */
	private String id;
	/** 宝宝名称 */
	private String babyName;
	/** 序列号 */
	private String serialNumber;
	/** 固件版本 */
	private String firmwareVersion;
	private RobotTypeBean robotType;

	public String getId() {
		return id;
	}

	public String getBabyName() {
		return babyName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public RobotTypeBean getRobotType() {
		return robotType;
	}

	/**
	 * 机器人型号：id 如 XB11/XB12/XB21/XB22，robotLevel 1 为基础版
	 */
	public static class RobotTypeBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private int robotLevel;

		public String getId() {
			return id;
		}

		public int getRobotLevel() {
			return robotLevel;
		}
	}

	/**
	 * 用户地址，User 以 JSON 存储；应用不读取其中的字段
	 */
	public static class AddressBean implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
