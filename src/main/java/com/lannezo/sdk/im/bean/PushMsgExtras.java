/*
 * Holds push-notification records: a list of PushMsgExtra entries. Each entry has a type from the
 * Type constants, content, related book, audio or comment ids, a read flag and a time. Most fields
 * sit behind getters and setters, while name, status, day, backgroud, result and message are
 * public. Both the container and its entries are Serializable, so the whole list can go through
 * Java serialization.
 */
package com.lannezo.sdk.im.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMsgExtras implements Serializable {

    /**
     * Starts as an empty ArrayList, so getMsgs is non-null unless setMsgs(null) was called; the
     * getter returns the live list, so adding to it changes this object.
     */
    private List<PushMsgExtra> msgs = new ArrayList<>();

    public List<PushMsgExtra> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<PushMsgExtra> msgs) {
        this.msgs = msgs;
    }

    public static class PushMsgExtra implements Serializable {

        private int notifactionId;
        private String type;
        private String image;
        private String content;
        private String author;
        private String bookid;//绘本id
        private String audioid;//音频id
        private String commentid;//评论id
        private boolean isRead = false;
        private long time;
        public  String name;
        public  String status;
        public  String day;
        public  String backgroud;
        public  boolean result;
        public  String message;

        /**
         * Lets a caller create an entry already marked read or unread; the no-argument form leaves
         * isRead false.
         */
        public  PushMsgExtra(boolean isRead){
            this.isRead = isRead;
        }
        public PushMsgExtra() {
        }

        /**
         * getUrl and setUrl read and write the image field.
         */
        public String getUrl() {
            return image;
        }

        public void setUrl(String image) {
            this.image = image;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBookid() {
            return bookid;
        }

        public void setBookid(String bookid) {
            this.bookid = bookid;
        }

        /**
         * getAuthorid and setAuthorid read and write audioid, not author.
         */
        public String getAuthorid() {
            return audioid;
        }

        public void setAuthorid(String audioid) {
            this.audioid = audioid;
        }

        public String getCommentid() {
            return commentid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        public void setNotifactionId(int notifactionId) {
            this.notifactionId = notifactionId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getNotifactionId() {
            return notifactionId;
        }


        /**
         * Shows only type, content and time.
         */
        @Override
        public String toString() {
            return "   type " + getType() + "   content" + getContent() + "  time " + time;
        }
    }


    /**
     * Values expected in PushMsgExtra.type; they are strings mixing digits and words, so compare
     * them with equals.
     */
    public interface Type {
        String READBOOK = "1";//阅读绘本
        String REMINDREADBOOK = "2";//亲子共读绘本提醒
        String DIYRESULT = "3";//时光绘本制作结果
        String DOOBADOWNLOAD = "4";
        String LOGOUT = "logout";// 注销账号
        String COMMENT = "comment";//评论
        String SYSTEM = "system";//系统消息
        String LIKEAUDIO = "like";//点赞专辑
    }

}
