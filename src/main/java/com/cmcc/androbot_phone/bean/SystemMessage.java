package com.cmcc.androbot_phone.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 系统消息表，由推送消息接口获取后按用户保存
 */
@Entity
public class SystemMessage {
	/** 服务器消息ID */
	@Id
	private Long id;
	/** 所属用户ID */
	private long userId;
	/** 消息类型：8 活动链接，10 版本更新 */
	private int type;
	private String title;
	private String content;
	private String url;
	/** yyyy-MM-dd HH:mm:ss */
	private String time;
	/** 新获取的消息默认未读 */
	private boolean unread = true;

	public SystemMessage(Long id, long userId, int type, String title, String content, String url,
			String time, boolean unread) {
		this.id = id;
		this.userId = userId;
		this.type = type;
		this.title = title;
		this.content = content;
		this.url = url;
		this.time = time;
		this.unread = unread;
	}

	public SystemMessage() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
