/*
 * Result body with three lists: question entries keyed by subtag, main tags each with their
 * subtags, and activity entries with an id and image.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class BookTagsResult extends Result {

    public List<QuestionsBean> questions;
    public List<Tags> tags;
    public List<Activitys> activity;

    public static class QuestionsBean {
        public String subtag;
        public String question;
    }

    /**
     * Tags is the only nested type here that is Serializable, so it alone can go through Java
     * serialization.
     */
    public static class Tags implements Serializable{


        public String maintag;

        public List<String> subtag;

        @Override
        public String toString() {
            // Prints maintag followed by the subtag list's own toString.
            return "maintag  " + maintag + "  " + subtag;
        }
    }

    public static class Activitys {
        public int id;
        public String image;
    }
}
