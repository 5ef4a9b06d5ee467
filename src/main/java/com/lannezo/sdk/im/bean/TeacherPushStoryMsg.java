/*
 * Builds a message in one step: the constructor fills the album and track fields inherited from
 * BasePushStoryMsg and the sender and class fields declared here. toString passes the whole object
 * to JsonTricks.getSimpleString.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.utils.JsonTricks;

/**
 * 老师推送专辑消息
 */
public class TeacherPushStoryMsg extends BasePushStoryMsg {

	/**
	 * Arguments are assigned by position, so callers must keep the order; for example the tenth
	 * argument is mineID and the last is ClassID.
	 */
	public TeacherPushStoryMsg(String categoryid, String ablumid, String trackId, String albumName, String albumCover, String trackName, String url, String head, String name, String mineID, String ClassName, String Classhead, String ClassID) {
		this.categoryid = categoryid;
		this.ablumid = ablumid;
		this.trackId = trackId;
		this.albumName = albumName;
		this.albumCover = albumCover;
		this.trackName = trackName;
		this.url = url;
      this.head = head;
      this.name = name;
      this.mineID = mineID;
      this.ClassName = ClassName;
      this.Classhead = Classhead;
      this.ClassID = ClassID;
   }

   public String head;
   public String name;
   public String mineID;
   public String ClassName;
   public String Classhead;
   public String ClassID;

	@Override
	public String toString() {
		return JsonTricks.getSimpleString(this);
	}
}
