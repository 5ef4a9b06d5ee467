/*
 * Reply holding a list of classes.
 */
package com.lannezo.sdk.im.bean.teacher;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class MyClassResult extends Result {

    public List<Recommond> classlist;

    /**
     * Static nested class that is itself a Result. toString joins name and image with a space, for
     * example "Math a.png", and prints "null" for a missing field.
     */
    public static class Recommond extends Result implements Serializable {
        public String classid;
        public String name;
        public String image;
        public String groupid;
        public String desc;

        @Override
        public String toString() {
            return name + " " + image;
        }
    }
}
