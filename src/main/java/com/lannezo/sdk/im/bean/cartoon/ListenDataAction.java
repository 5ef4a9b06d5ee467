/*
 * Request data carrying a batch of listening records, each with an id, name, play count, duration,
 * read time and an upload flag.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.List;

public class ListenDataAction extends BaseActionData {


    public List<ListenDataBean> datas;


    public static class ListenDataBean{


        public int id;
        public String name;
        public int times;
        public int duration;
        public Long readtime;
        public boolean CanUpload;



        @Override
        public String toString() {
            // The printed form leaves out the CanUpload flag, and a null readtime prints as
            // "null".
            return "[" +
                    " id :" + id +
                    " name :" + name  +
                    " times :" + times  +
                    " duration :" + duration  +
                    " readtime :" + readtime  +
                    "]";
        }
    }




}
