/*
 * Reply carrying a list of Audio records; each record's int status is compared with the type value
 * of a Status constant.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class SearchAudioResult extends Result {
    public List<Audio> audiolist;

    /**
     * Audio is a non-static inner class, so each instance belongs to an enclosing
     * SearchAudioResult.
     */
    public class Audio {
        public int audioid;
        public int bookid;
        public int type;
        public String name;
        public String description;
        public String url;
        public int readtimes;
        public int status;//取值见 Status
        public String image;
        public Long updatetime;
    }

    public enum Status {
        DELETE(0),
        SUBSCRIBE(1),
        DRAFT(2),
        DIY(3);

        private int type;

        /**
         * Each constant stores its int code, for example DRAFT holds 2.
         */
        Status(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

}
