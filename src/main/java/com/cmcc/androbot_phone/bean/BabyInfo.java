package com.cmcc.androbot_phone.bean;

import org.json.JSONObject;

/**
 * 宝宝资料，gender 1 男 2 女
 */
public class BabyInfo {
	private String id;
	private String name;
	private String birth;
	private int gender;

	public static BabyInfo parseFromJson(JSONObject jsonObj) {
		BabyInfo info = new BabyInfo();
		if (jsonObj != null) {
			info.id = jsonObj.optString("id");
			info.name = jsonObj.optString("name");
			info.birth = jsonObj.optString("birthday");
			info.gender = jsonObj.optInt("gender");
		}
		return info;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBirth() {
		return birth;
	}

	public int getGender() {
		return gender;
	}
}
