package com.cmcc.androbot_phone.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户行为事件表，上传成功后删除
 */
@Entity
public class AppEvent {
	/** 事件ID，如 app_event_0 */
	private String eventId;
	/** 手机系统，Android 为 "2" */
	private String phoneSystem;
	private String phoneBrand;
	/** 发生时间（毫秒），作为主键 */
	@Id
	private String timestamp;

	public AppEvent(String eventId, String phoneSystem, String phoneBrand, String timestamp) {
		this.eventId = eventId;
		this.phoneSystem = phoneSystem;
		this.phoneBrand = phoneBrand;
		this.timestamp = timestamp;
	}

	public AppEvent() {
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getPhoneSystem() {
		return phoneSystem;
	}

	public void setPhoneSystem(String phoneSystem) {
		this.phoneSystem = phoneSystem;
	}

	public String getPhoneBrand() {
		return phoneBrand;
	}

	public void setPhoneBrand(String phoneBrand) {
		this.phoneBrand = phoneBrand;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
