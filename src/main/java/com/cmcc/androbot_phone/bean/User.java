package com.cmcc.androbot_phone.bean;

import android.text.TextUtils;

import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.RobotCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息表
 */
@Entity
public class User implements Serializable {
	/** 版本ID **/
	private static final long serialVersionUID = 7116778516633842324L;

	@Convert(converter = AddressBeanConverter.class, columnType = String.class)
	private UserHaveRobot.AddressBean address;

	/** 云信账号 */
	private String chatAccount;

	/** 云信密码 */
	private String chatPassword;

	@Id
	/** 用户Id */
	private long ID;

	/** 最后登入记录 */
	private long lastLoginTimestamp;

	/** 用户昵称 */
	private String nickName;

	/** 用户电话 */
	private String phone;

	/** 用户头像 */
	private String photoName;

	/** 注册记录 */
	private long registerTimestamp;

	/** 用户密码 */
	private String password;

	/** 登录令牌：调用云平台接口的密钥 */
	private String ydToken;

	@Convert(converter = UserHaveRobotConverter.class, columnType = String.class)
	/** 用户相关 **/
	private List<UserHaveRobot> userHaveRobotList;

	/** 用户登录状态 */
	private int loginStatus;
	private String role;
	/** 选择机器人ID */
	private String robotId;
	private String haveAppPermission;

	@Generated(hash = 1958034344)
	public User(UserHaveRobot.AddressBean address, String chatAccount, String chatPassword, long ID,
			long lastLoginTimestamp, String nickName, String phone, String photoName, long registerTimestamp,
			String password, String ydToken, List<UserHaveRobot> userHaveRobotList, int loginStatus, String robotId,
			String haveAppPermission, String role) {
		this.address = address;
		this.chatAccount = chatAccount;
		this.chatPassword = chatPassword;
		this.ID = ID;
		this.lastLoginTimestamp = lastLoginTimestamp;
		this.nickName = nickName;
		this.phone = phone;
		this.photoName = photoName;
		this.registerTimestamp = registerTimestamp;
		this.password = password;
		this.ydToken = ydToken;
		this.userHaveRobotList = userHaveRobotList;
		this.loginStatus = loginStatus;
		this.robotId = robotId;
		this.haveAppPermission = haveAppPermission;
		this.role = role;
	}

	@Generated(hash = 586692638)
	public User() {
	}

	public String getChatAccount() {
		return chatAccount;
	}

	public void setChatAccount(String chatAccount) {
		this.chatAccount = chatAccount;
	}

	public String getChatPassword() {
		return chatPassword;
	}

	public void setChatPassword(String chatPassword) {
		this.chatPassword = chatPassword;
	}

	public long getLastLoginTimestamp() {
		return lastLoginTimestamp;
	}

	public void setLastLoginTimestamp(long lastLoginTimestamp) {
		this.lastLoginTimestamp = lastLoginTimestamp;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public long getRegisterTimestamp() {
		return registerTimestamp;
	}

	public void setRegisterTimestamp(long registerTimestamp) {
		this.registerTimestamp = registerTimestamp;
	}

	public UserHaveRobot.AddressBean getAddress() {
		return address;
	}

	public void setAddress(UserHaveRobot.AddressBean address) {
		this.address = address;
	}

	public long getID() {
		return this.ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getYdToken() {
		return ydToken;
	}

	public void setYdToken(String ydToken) {
		this.ydToken = ydToken;
		RobotCache.setToken(ydToken);
	}

	public List<UserHaveRobot> getUserHaveRobotList() {
		return userHaveRobotList;
	}

	public void setUserHaveRobotList(List<UserHaveRobot> userHaveRobotList) {
		this.userHaveRobotList = userHaveRobotList;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getRobotId() {
		return robotId;
	}

	public void setRobotId(String robotId) {
		this.robotId = robotId;
	}

	public String getHaveAppPermission() {
		return haveAppPermission;
	}

	public void setHaveAppPermission(String haveAppPermission) {
		this.haveAppPermission = haveAppPermission;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * 从json数据中获取User对象
	 */
	public static User parseFromJSON(JSONObject jsonObj) {
		User u = new User();
		JSONObject appUserObj = jsonObj.optJSONObject("appUser");
		if (appUserObj != null) {
			u.setID(appUserObj.optLong("id"));
			u.setLastLoginTimestamp(appUserObj.optLong("lastLoginTimestamp"));
			u.setPhone(appUserObj.optString("phone"));
			u.setPhotoName(appUserObj.optString("photoName"));
			u.setRegisterTimestamp(appUserObj.optLong("registerTimestamp"));
			u.setNickName(appUserObj.optString("nickName"));
			u.setChatAccount(appUserObj.optString("chatAccount"));
			u.setChatPassword(appUserObj.optString("chatPassword"));
			JSONObject addObj = appUserObj.optJSONObject("address");
			if (addObj != null) {
				UserHaveRobot.AddressBean address = new Gson().fromJson(addObj.toString(),
						UserHaveRobot.AddressBean.class);
				u.setAddress(address);
			}
		}

		u.setLoginStatus(2);

		JSONArray jsonArr = null;
		jsonArr = jsonObj.optJSONArray("userHaveRobotList");
		if (jsonArr != null && jsonArr.length() > 0) {
			Type listType = new TypeToken<List<UserHaveRobot>>() {
			}.getType();
			List<UserHaveRobot> animals = new Gson().fromJson(jsonArr.toString(), listType);
			u.setUserHaveRobotList(animals);
		}
		// noinspection unchecked
		List<User> users = BaseApplication.getInstance().setDao(User.class).queryAll();
		if (users != null && users.size() > 0) {
			for (User user : users) {
				if (user.getID() == u.getID()) {
					u.setRobotId(user.getRobotId());
				}
			}
			if (u.getUserHaveRobotList() != null && u.getUserHaveRobotList().size() > 0) {
				boolean isExit = false;
				for (UserHaveRobot userHaveRobot : u.getUserHaveRobotList()) {
					if (userHaveRobot.getId().equals(u.getRobotId())) {
						RobotCache.setCurRob(userHaveRobot);
						isExit = true;
						break;
					}
				}
				if (!isExit) {
					u.setRobotId(u.getUserHaveRobotList().get(0).getId());
					RobotCache.setCurRob(u.getUserHaveRobotList().get(0));
				}
			}
		}

		if (TextUtils.isEmpty(u.getRobotId())) {
			if (u.getUserHaveRobotList() != null && u.getUserHaveRobotList().size() > 0) {
				u.setRobotId(u.getUserHaveRobotList().get(0).getId());
				RobotCache.setCurRob(u.getUserHaveRobotList().get(0));
			} else {
				u.setRobotId("");
			}
		}
		return u;
	}

}
