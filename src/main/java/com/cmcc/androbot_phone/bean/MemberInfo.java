/*
 * Serializable group-member record built from server JSON by parseFromJSON. It copies the role
 * name and permission flag from the top level and the id and phone from the nested appUser object.
 * It then picks an avatar drawable from the role name.
 */
package com.cmcc.androbot_phone.bean;

import com.cmcc.androbot_phone.R;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 机器人的群成员实体
 */
public class MemberInfo implements Serializable {

	public static final long serialVersionUID = 6247368131265958477L;
	private String phone;
	private String roleName;
	private String id;
	/**
	 * Holds a drawable resource id, not text; it stays -1 until parseFromJSON assigns one.
	 */
	private int headUrl = -1;
	private String haveAppPermission = "";

	public String getHaveAppPermission() {
		return haveAppPermission;
	}

	public void setHaveAppPermission(String haveAppPermission) {
		this.haveAppPermission = haveAppPermission;
	}

	public int getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(int headUrl) {
		this.headUrl = headUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public static MemberInfo parseFromJSON(JSONObject jsonObj) {
		MemberInfo obj = new MemberInfo();
		obj.setRoleName(jsonObj.optString("roleName"));
		JSONObject userObj = jsonObj.optJSONObject("appUser");
		// The input must contain an appUser object, because optJSONObject returns null otherwise
		// and this call would then throw.
		obj.setId(userObj.optString("id"));
		obj.setPhone(userObj.optString("phone"));
		obj.setHaveAppPermission(jsonObj.optString("haveAppPermission"));
		// 根据角色名称显示相应的角色头像
		if (obj.getRoleName().equals("爸爸")) {
			obj.setHeadUrl(R.mipmap.head_01);
		} else if (obj.getRoleName().equals("妈妈")) {
			obj.setHeadUrl(R.mipmap.head_02);
		} else if (obj.getRoleName().equals("爷爷")) {
			obj.setHeadUrl(R.mipmap.head_03);
		} else if (obj.getRoleName().equals("奶奶")) {
			obj.setHeadUrl(R.mipmap.head_04);
		} else if (obj.getRoleName().equals("姥爷")) {
			obj.setHeadUrl(R.mipmap.head_05);
		} else if (obj.getRoleName().equals("姥姥")) {
			obj.setHeadUrl(R.mipmap.head_06);
		} else {
			// Any role name other than the six matched exactly gets this default, including the
			// empty string optString returns when roleName is missing.
			obj.setHeadUrl(R.mipmap.default_head);
		}
		return obj;
	}

}
