/*
 * Plain holder for a robot's id, name and image id. It is filled either through setters after the
 * no-argument constructor or all at once by the three-argument constructor.
 */
package com.cmcc.androbot_phone.bean;

/**
 * 机器人实体
 */
public class Robot {
	/** 机器人id */
	private String ID;
	/** 机器人名称 */
	private String RobotName;
	/** 机器人图片Id */
	private String RobotImage;

	public Robot() {
		super();
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getRobotName() {
		return RobotName;
	}

	public void setRobotName(String robotName) {
		RobotName = robotName;
	}

	public String getRobotImage() {
		return RobotImage;
	}

	public void setRobotImage(String robotImage) {
		RobotImage = robotImage;
	}

	public Robot(String ID, String robotName, String robotImage) {
		super();
		this.ID = ID;
		RobotName = robotName;
		RobotImage = robotImage;
	}

}
