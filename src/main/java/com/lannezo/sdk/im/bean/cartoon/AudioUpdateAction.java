/*
 * Request payload updating the audios of one book; the list starts empty.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.ArrayList;
import java.util.List;

public class AudioUpdateAction extends BaseActionData {
    public List<Audio> audiolist = new ArrayList<>();
    public int bookid;

    /**
     * Non-static inner class, so each Audio needs an enclosing AudioUpdateAction instance to be
     * created.
     */
    public class Audio {
        public String url;
        public int id;
        public int status;
    }
}
