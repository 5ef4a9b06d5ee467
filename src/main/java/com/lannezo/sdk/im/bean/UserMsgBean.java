/*
 * Serializable holder of a user's id, description, nickname and image. One constructor copies
 * these four fields from a TeacherLoginResult; the empty constructor leaves them null.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.bean.teacher.TeacherLoginResult;

import java.io.Serializable;

public class UserMsgBean implements Serializable {

	public Integer userid;

	public String desc;
	public String nickname;
	public String image;


	public UserMsgBean(TeacherLoginResult teacherLoginResult) {
		this.desc = teacherLoginResult.desc;
		this.userid = teacherLoginResult.userid;
		this.nickname = teacherLoginResult.nickname;
		this.image = teacherLoginResult.image;
	}

	public UserMsgBean() {

	}
}
