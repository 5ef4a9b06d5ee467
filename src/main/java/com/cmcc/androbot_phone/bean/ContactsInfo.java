package com.cmcc.androbot_phone.bean;

import java.io.Serializable;

/**
 * 机器人通讯录联系人，isUrgent 1 为紧急联系人
 */
public class ContactsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String phone;
	private int isUrgent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIsUrgent() {
		return isUrgent;
	}

	public void setIsUrgent(int isUrgent) {
		this.isUrgent = isUrgent;
	}
}
