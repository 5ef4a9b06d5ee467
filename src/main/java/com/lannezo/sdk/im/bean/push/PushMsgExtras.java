/*
 * Serializable container of push notification entries. Each entry holds text, media references,
 * timing, authorship and a read flag, and the container also defines string codes for entry kinds.
 * The list starts empty, so getMsgs returns a list rather than null unless setMsgs is passed null.
 * Some accessors touch fields with other names: getUrl and setUrl use image, and getAuthorid and
 * setAuthorid use audioid.
 */
package com.lannezo.sdk.im.bean.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMsgExtras implements Serializable {

    public List<PushMsgExtra> getMsgs() {
        return msgs;
    }
    public void setMsgs(final List<PushMsgExtra> msgs) {
        this.msgs = msgs;
    }
    /**
     * Raw ArrayList assigned at construction; setMsgs stores the caller's list reference as it is.
     */
    private List<PushMsgExtra> msgs = new ArrayList();

    public static class PushMsgExtra implements Serializable{

        private String  content;  // 消息文字
        private String  image;    // 图片地址
        private String  audioid;   // 音频地址
        private String  bookid;
        private String  type;      // 类型
        private long time;         // 消息时间
        private String  author;    // 消息来自
        private String commentid;  // 留言板评论消息的id
        /**
         * Stays 0 until setNotifactionId is called.
         */
        private int notifactionId;
        /**
         * Starts false; only the boolean constructor or setRead changes it.
         */
        private boolean isRead = false;
        public String backgroud;
        public boolean result;
        public String message;
        public String status;
        public String name;
        public String day;

        public PushMsgExtra(boolean isRead){
            this.isRead = isRead;
      }
      public PushMsgExtra(){}


        public String getUrl() {
            return image;
        }

        public void setUrl(String url) {
            this.image = url;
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

        public void setTime(long time111222) {
            this.time = time111222;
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

        public void setBookid(String audioid) {
            this.bookid = audioid;
        }

        public String getAuthorid() {
            return audioid;
        }

        public void setAuthorid(String authorid) {
            this.audioid = authorid;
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

        @Override
        public String toString() {
            // Prints only type, content and time.
            return "   type " + getType() + "   content" + getContent() + "  time " + time;
        }
    }

    /**
     * Kind codes are Strings, some of them words and some digit strings such as "1", so compare
     * them with equals.
     */
    public interface Type{
        String SYSTEM = "system";
        String COMMENT = "comment";
        String LIKEAUDIO = "like";
        String READBOOK = "1";
        String REMINDREADBOOK = "2";
        String DIYRESULT = "3";
        String DOOBADOWNLOAD = "4";
        String LOGOUT = "logout";
    }




}
