/*
 * Response with an image, a short intro and a list of audio entries.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class StartingLineResult extends Result {

    public String image;
    public String briefintro;
    public List<AudiolInfo> audiolist;

    /**
     * Inner class, so an AudiolInfo needs an enclosing StartingLineResult.
     */
    public class AudiolInfo implements Serializable {
        public int id;
        public String url;
        public String name;
        public long duration;
        public String detail;
        public String day;
    }
}
