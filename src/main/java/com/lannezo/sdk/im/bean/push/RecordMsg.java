/*
 * Voice or text chat record. A record counts as text when its url is empty, and a nested class
 * carries plain text for chat subclasses.
 */
package com.lannezo.sdk.im.bean.push;

import android.text.TextUtils;

import com.lannezo.sdk.im.utils.DateUtil;

import java.io.Serializable;

public class RecordMsg implements Serializable {
    /**
     * {
     "url": ...,
     "seq": 1506750591,
     "duration": 2,
     "text": "你是谁"
     }
     */
    public long duration;
    public String  url;
    public long   time;
    public String text;

    public RecordMsg(){}

    public RecordMsg(long duration , String url, long time){
        this.duration = duration;
        this.url = url;
        this.time = time;

    }
    public RecordMsg(String text , long time){
        this.text = text;
        this.time = time;

    }

    @Override
    public String toString() {
        // Shows only url and time, with the time formatted by DateUtil.
        return "  url  "+ url + " time "+DateUtil.getDateSString(time);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so records from both the no-arg and the text
     * constructors are text records.
     */
    public boolean isTextMsg(){
        return TextUtils.isEmpty(url);
    }

    public static class RecordTextMsg implements Serializable{
        public String text;
        public RecordTextMsg(String text){
            this.text = text;

        }
    }
}
